/*
 * Caches resolved addresses for one network as a map from an ISP key to a map from address string
 * to CacheEntry. The put methods check each address with StringUtil.isValidAddress, add or refresh
 * entries, and return how many they accepted. getEntries reads a bucket, drops expired entries in
 * place and returns copies. Reads and writes of the host maps run under the instance lock, while
 * the local resolver address is held separately in an atomic reference.
 */
package com.privonix.smartdns.cache2;

import android.util.Log;

import com.privonix.smartdns.DnsConstants;
import com.privonix.smartdns.request.DnsResponse;
import com.privonix.smartdns.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class DnsCache {
	
	/**
	 * A copy of the network info given at construction, or null when none was given.
	 */
	public DnsConstants.NetworkInfo2 config = null;
    public HashMap<String, HashMap<String, CacheEntry> > hosts;
    public AtomicReference<String> localDns = new AtomicReference<String>(null);

    public DnsCache(DnsConstants.NetworkInfo2 networkInfo) {

        if (networkInfo != null) {
            this.config =  new DnsConstants.NetworkInfo2(networkInfo.name, networkInfo.netType, networkInfo.isp);
        } else {
            this.config = null;
        }

        hosts = new HashMap<String, HashMap<String,CacheEntry> >();

    }

    public void setLocalDns(String localDns) {

        // Invalid values are ignored, and the previous address is kept.
        if (StringUtil.isValidAddress(localDns)) {
            this.localDns.set(localDns);
        }
    }

    public String getLocalDns() {
        return localDns.get();
    }


    /** Takes what the server told of the client; "localdns" is its resolver's address. */
    public void updateExtraInfo(Map<String, String> extraInfo) {
        if (extraInfo != null) {
            setLocalDns(extraInfo.get("localdns"));
        }
    }

    /** One line per cached host: "host ip1,ip2". */
    public synchronized String getSummary() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, HashMap<String, CacheEntry>> host : hosts.entrySet()) {
            // Lines follow HashMap iteration order, which is not defined.
            sb.append(host.getKey()).append(' ');
            String sep = "";
            for (String ip : host.getValue().keySet()) {
                sb.append(sep).append(ip);
                sep = ",";
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    public void onNetStateChanged() {

        Log.i(DnsConstants.TAG, "smartDataBase" + "  onNetStateChanged!!!");

    }


    public synchronized void removeHost(String hostName) {
        if (hostName != null) {
            hosts.remove(hostName);
        }
    }

    public synchronized void clearAll() {
           hosts.clear();
    }

    private HashMap<String, CacheEntry> getOrCreateHosts(String ISP, boolean create) {
        // With create false, a missing bucket yields null and the map is left unchanged.
        HashMap<String, CacheEntry> result = hosts.get(ISP);
        if (create && (result == null)) {
            result = new HashMap<String, CacheEntry>();
            hosts.put(ISP, result);
        }
        return result;
    }

    public synchronized ArrayList<CacheEntry> getEntries(String ISP) {
        ArrayList<CacheEntry> entries = null;
        HashMap<String, CacheEntry> list = getOrCreateHosts(ISP, false);
        if (list != null) {
            entries = new ArrayList<CacheEntry>();
            Iterator<Map.Entry<String, CacheEntry>> iter = list.entrySet().iterator();
            long curTime = System.currentTimeMillis();
            // The TTL limit is looked up by the ISP key and applies only to entries whose own ttl
            // is -1.
            long ttl = CacheManager.getTtl(ISP);
            while (iter.hasNext()) {
                Map.Entry<String, CacheEntry> entry = iter.next();
                CacheEntry ce = entry.getValue();
                if (ce.isExpired(curTime, ttl)) {
                    // Expired entries are removed from the cache itself, not just skipped.
                    iter.remove();
                    continue;
                }
                // Copies are returned so callers cannot change cached entries.
                entries.add(new CacheEntry(ce));
            }
            // An ISP bucket that pruning leaves empty is dropped, so a later read returns null
            // without scanning.
            if (list.isEmpty()) {
                hosts.remove(ISP);
            }
        }

        // An empty result is reported as null, the same as a missing bucket.
        if (entries != null && entries.size() == 0) {
            entries = null;
        }
        return entries;
    }

    /**
     * Walks ISP key, then group key, then addresses. Each valid address updates or creates an
     * entry in that ISP's bucket, taking the group key as its isp along with the server TTL and
     * weight, and the HTTP flag is set. count counts each valid address, so an address listed
     * twice counts twice.
     */
    public synchronized int putResponse(DnsResponse.DnsResult response) {
        int count = 0;
        Iterator<Map.Entry<String, DnsResponse.HostResult>> iter = response.results.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DnsResponse.HostResult> entry = iter.next();
            String ISP = entry.getKey();
            DnsResponse.HostResult hr = entry.getValue();
            HashMap<String, CacheEntry> list = getOrCreateHosts(ISP, true);
            Iterator<Map.Entry<String, DnsResponse.IpGroup> > it = hr.groups.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DnsResponse.IpGroup> en = it.next();
                String hostIsp = en.getKey();
                DnsResponse.IpGroup ig = en.getValue();
                ArrayList<DnsResponse.IpEntry> php = ig.entries;
                for (DnsResponse.IpEntry ret : php) {
                    if (StringUtil.isValidAddress(ret.ip)) {
                        CacheEntry entry2 = list.get(ret.ip);
                        if (entry2 != null) {
                            // Refreshing resets updateTime, so the TTL clock restarts.
                            entry2.updateTime = System.currentTimeMillis();
                            entry2.ttl = ret.ttl;
                            entry2.weight = ret.weight;
                            entry2.isp = hostIsp;
                            entry2.setHttpFlag(true);
                        } else {
                            entry2 = new CacheEntry(ret.ip, System.currentTimeMillis(), true, hostIsp);
                            list.put(ret.ip, entry2);
                            entry2.weight = ret.weight;
                            entry2.ttl = ret.ttl;
                        }
                        ++count;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Existing entries only get a new time and HTTP flag and keep their isp; new ones take hostISP
     * and a ttl of -1, so they expire by the ISP's TTL.
     */
    public synchronized int putHosts(String ISP, ArrayList<String> host, boolean httpFlag, String hostISP) {
        int count = 0;
        HashMap<String, CacheEntry> list = getOrCreateHosts(ISP, true);
        for (String hostName : host) {
            if (StringUtil.isValidAddress(hostName)) {
                CacheEntry entry = list.get(hostName);
                if (entry != null) {
                    entry.updateTime = System.currentTimeMillis();
                    entry.setHttpFlag(httpFlag);
                } else {
                    entry = new CacheEntry(hostName, System.currentTimeMillis(), httpFlag, hostISP);
                    list.put(hostName, entry);
                }
                ++count;
            }
        }
        return count;
    }

    public synchronized int putTtls(String ISP, HashMap<String, Integer> ttls, int flags) {
        int count = 0;
        HashMap<String, CacheEntry> list = getOrCreateHosts(ISP, true);
        Iterator<Map.Entry<String, Integer>> iter = ttls.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String hostName = entry.getKey();
            Integer ttl = entry.getValue();

            if (StringUtil.isValidAddress(hostName)) {
                CacheEntry entry2 = list.get(hostName);
                if (entry2 != null) {
                    entry2.updateTime = System.currentTimeMillis();
                    // Flags are replaced outright, not merged, so earlier HTTP or CDN bits are
                    // lost.
                    entry2.flags = flags;
                    entry2.ttl = ttl;
                } else {
                    // The two-argument constructor labels the isp "ISP_UNKNWON".
                    entry2 = new CacheEntry(hostName, System.currentTimeMillis());
                    entry2.ttl = ttl;
                    entry2.flags = flags;
                    list.put(hostName, entry2);

                }
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns 1 if Host was a valid address and was stored or refreshed, otherwise 0.
     */
    public synchronized int putHost(String ISP, String Host, boolean httpFlag, String hostISP, String flag) {
        int count = 0;
        if (StringUtil.isValidAddress(Host)) {
            HashMap<String, CacheEntry> list = getOrCreateHosts(ISP, true);
            CacheEntry entry2 = list.get(Host);
            if (entry2 != null) {
                entry2.updateTime = System.currentTimeMillis();
                entry2.setHttpFlag(httpFlag);
                // Unlike putHosts, a refresh here also replaces the isp.
                entry2.isp = new String(hostISP);
            } else {
                CacheEntry entry = new CacheEntry(Host, System.currentTimeMillis(), httpFlag, hostISP);
                list.put(Host, entry);
            }
            ++count;
        }
        return count;
    }
}
