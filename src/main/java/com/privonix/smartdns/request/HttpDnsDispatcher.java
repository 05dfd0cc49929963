/*
 * Runs HTTP DNS lookups on the core's task executor. submitQuery wraps the host, server and
 * request id in an HttpDnsQueryTask and queues it. runQuery then issues a GET, parses the reply,
 * stores usable answers in the DNS cache and reports the outcome to the query dispatcher. The
 * waiter object is shared with the caller: usable results wake threads waiting on it, and failures
 * are handed to the registry together with it. The core is reached through the NetworkProbe passed
 * to the constructor.
 */
package com.privonix.smartdns.request;

import android.util.Log;

import com.privonix.smartdns.DnsConstants;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.StatsReporter;
import com.privonix.smartdns.util.HttpReporter;

import java.util.concurrent.RejectedExecutionException;

public class HttpDnsDispatcher{

    public static class HttpDnsQueryTask {
        /**
         * Per-query report whose status, detail and cost runQuery fills in before handing it to
         * appendReqDetail.
         */
        StatsReporter.ReqDetail result = null;

        private String domain;
        private int requestId;
        private String httpDnsServer;
        private Integer waiter;
        private HttpDnsDispatcher owner;
        
        public HttpDnsQueryTask(String host, String httpDnsServer, int requestId, Integer waiter, HttpDnsDispatcher owner){
            this.domain = host;
            result = new StatsReporter.ReqDetail();
            this.setRequestId(requestId);
            this.httpDnsServer = httpDnsServer;
            this.waiter = waiter;
            this.owner = owner;
        }
        
        /**
         * Runs on an executor thread. Every path, including a null response, ends with
         * appendReqDetail and SmartDnsRegistry.onQueryFinished.
         */
        public void runQuery(){
            long begin = System.currentTimeMillis();
            
            SmartDnsImpl core = owner.getCore();
            result.protocol = "yyhttp";
            result.server = this.httpDnsServer;

            Log.i(DnsConstants.TAG, "queryByHttpDns.run begin, time=" + System.currentTimeMillis()
                             + " tid=" + Thread.currentThread().getId() + " rid =" + this.getRequestId()
                             + " httpDns=" + this.httpDnsServer);
            
            // Called before the network request, ahead of the updateRecord and appendReqDetail
            // calls for the same requestId.
            core.getQueryDispatcher().startRecord(requestId);
            String response = HttpReporter.doGet("http://" + this.httpDnsServer + ":15189/dns_query", "?dns=" + this.domain, null);
            // A null response is reported as unres_timeout with detail 0. On that path no RTT
            // update is made and the registry is not told of a failure.
            if (response == null) {
                result.status = "unres_timeout";
                result.detail = "" + "0";
            }
            else {
                Log.i(DnsConstants.TAG, "HttpDnsRequest res: "+response+" host=" + this.domain +" httpdns=" + this.httpDnsServer + " rid="+this.getRequestId());
                long cost = System.currentTimeMillis() - begin;

                boolean isUsable=true;
                DnsResponse.DnsResult dnsRes = new DnsResponse.DnsResult();
                
                // detail encodes the outcome. It is EParse for unparsable text, EParse plus the
                // server code for a nonzero code, and EIPS when the cache returns a negative ttl.
                // Otherwise it is the ttl itself.
                if (!dnsRes.parse(response)) {
                    result.detail = "EParse"; //parse error
                    isUsable = false;
                } else if (dnsRes.code != 0) {
                    result.detail = "EParse"+dnsRes.code; //server send error code
                    isUsable = false;
                } else {
                    int ttl = core.getDnsCache().getCache().putResponse(dnsRes);
                    if (ttl < 0) {
                        result.detail = "EIPS";
                        isUsable = false;
                    } else {
                        result.detail = "" + ttl; //normally
                        isUsable = true;
                    }
                }

                if (isUsable) {
                    core.setIsp(dnsRes.isp);
                    core.getDnsCache().getCache().updateExtraInfo(dnsRes.extraInfo);
                    result.status = "res_sucess";

                    if (cost != -1) {
                        core.getQueryDispatcher().updateRecord(requestId, this.httpDnsServer, cost, "yyhttp", 1);
                    }

                    // Only usable results wake callers waiting on the shared waiter object.
                    synchronized (waiter) {
                        Log.i(DnsConstants.TAG, "queryByHttpDns.run notify , time=" + System.currentTimeMillis());
                        waiter.notifyAll();
                    }
                }
                else {
                    result.status = "res_fail";
                    owner.probe.registry.onQueryFailed(domain, requestId, waiter, false);
                }
                result.cost = cost;
                // Runs for usable and failed replies alike and passes half the measured time. For
                // example, a reply after 120 ms sets result.cost to 120 and updates the server RTT
                // with 60.
                core.getServerSelector().updateRtt(core.getNetworkInfo(), this.httpDnsServer, cost/2);
            }
            core.getQueryDispatcher().appendReqDetail(this.getRequestId(), result);
            SmartDnsRegistry.onQueryFinished();
        }

        public int getRequestId() {
            return requestId;
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }
    }    
    
    public NetworkProbe probe;
    
    public HttpDnsDispatcher(NetworkProbe context){
        this.probe = context;
    }

    /**
     * Returns false only when the executor rejects the task; runQuery then never runs, and nothing
     * is recorded for this request.
     */
    public boolean submitQuery(String host, int requestId, String httpDnsServer, Integer waiter){
        
        final HttpDnsQueryTask task = new HttpDnsQueryTask(host, httpDnsServer, requestId, waiter, this);

        boolean bSucc = true;
        try {
            getCore().getTaskExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    task.runQuery();
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            bSucc = false;
            Log.i(DnsConstants.TAG, "onSendTimer, thread pool reject, poolSize=" + getCore().getTaskExecutor().getPoolSize2() + " activeCount="
                    + getCore().getTaskExecutor().getActiveCount2() + " ts=" + System.currentTimeMillis());
        }

        return bSucc;
    }
    
    SmartDnsImpl getCore(){
        return probe.core;
    }
}
