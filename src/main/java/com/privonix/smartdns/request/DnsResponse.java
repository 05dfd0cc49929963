/*
 * Builds the UDP request bytes and parses the JSON answer into nested maps: host to ISP group name
 * to a list of ip, ttl and weight entries, plus the answer code, echoed sequence id, ISP and the
 * string pairs under extra. DnsRequest.toBytes serialises a request, and DnsResult.parse fills one
 * result object in place.
 */
package com.privonix.smartdns.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The smart DNS wire format, JSON in both directions.
 * Request (UDP): {"seq":7,"hosts":["a.example"]}; over HTTP the host goes in "?dns=".
 * Answer: {"code":0,"seq":7,"isp":"dianxin","extra":{"localdns":"10.0.0.1"},
 * "dns":{"a.example":{"ISP_DianXin":[{"ip":"192.0.2.1","ttl":60,"weight":10}]}}}
 * "seq" echoes the request's (absent over HTTP), "isp" is the client's ISP as the server sees it,
 * "ttl" counts seconds.
 */
public class DnsResponse {

    public static class DnsRequest {
        public long seqId;
        public ArrayList<String> hosts;

        public DnsRequest(long seqId, ArrayList<String> hosts) {
            this.seqId = seqId;
            this.hosts = hosts;
        }

        public byte[] toBytes() {
            try {
                JSONObject json = new JSONObject();
                json.put("seq", seqId);
                json.put("hosts", new JSONArray(hosts));
                // The compact JSON text as UTF-8 bytes; any failure returns null instead of
                // throwing.
                return json.toString().getBytes("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static class IpEntry {
        public String ip;
        public int ttl;
        public int weight;
    }

    public static class IpGroup {
        public ArrayList<IpEntry> entries = new ArrayList<IpEntry>();
    }

    public static class HostResult {
        public HashMap<String, IpGroup> groups = new HashMap<String, IpGroup>();
    }

    public static class DnsResult {
        /**
         * -1 in code and seqId marks a field not read; seq is absent over HTTP, so seqId stays -1
         * there.
         */
        public int code = -1;
        public long seqId = -1;
        public String isp = null;
        public HashMap<String, String> extraInfo = new HashMap<String, String>();
        public HashMap<String, HostResult> results = new HashMap<String, HostResult>();

        /** False when the text is not an answer; the fields read up to the fault stay. */
        public boolean parse(String text) {
            try {
                JSONObject json = new JSONObject(text);
                seqId = json.optLong("seq", -1);
                // code is read with getInt, so an answer without it fails the parse with seqId
                // already set.
                code = json.getInt("code");
                // With null as the fallback, isp stays null when the answer has no isp.
                isp = json.optString("isp", null);
                JSONObject extra = json.optJSONObject("extra");
                if (extra != null) {
                    for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                        String key = it.next();
                        extraInfo.put(key, extra.getString(key));
                    }
                }
                JSONObject dns = json.optJSONObject("dns");
                if (dns != null) {
                    for (Iterator<String> it = dns.keys(); it.hasNext(); ) {
                        String host = it.next();
                        // parse never clears the maps, so calling it twice on one DnsResult merges
                        // both answers, with later hosts overwriting earlier ones.
                        results.put(host, parseHost(dns.getJSONObject(host)));
                    }
                }
                return true;
            } catch (JSONException e) {
                return false;
            }
        }

        private static HostResult parseHost(JSONObject json) throws JSONException {
            HostResult hr = new HostResult();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String isp = it.next();
                // Each key under a host names an ISP group, e.g. ISP_DianXin, whose value has to
                // be an array of objects or the whole parse fails.
                JSONArray arr = json.getJSONArray(isp);
                IpGroup group = new IpGroup();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    IpEntry entry = new IpEntry();
                    entry.ip = o.getString("ip");
                    // A missing ttl becomes -1 and a missing weight 0, while a missing ip fails
                    // the whole parse.
                    entry.ttl = o.optInt("ttl", -1);
                    entry.weight = o.optInt("weight", 0);
                    group.entries.add(entry);
                }
                hr.groups.put(isp, group);
            }
            return hr;
        }
    }
}
