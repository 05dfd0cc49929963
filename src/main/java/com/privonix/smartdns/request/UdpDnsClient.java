/*
 * Sends DNS queries over UDP to port 15189 of each server and matches replies to pending requests
 * by sequence id. UdpLinkPool keeps one native UDP link per server address, created through
 * LibraryLoader on first use or by preconnect. Data arriving on a link goes to onData2, which
 * parses it on the task executor and hands it to the UdpDnsRequest with the same seqId. Each query
 * stays in pendingRequests from queryByName until removeExpired collects it once done. Nothing in
 * this class calls checkTimeouts or removeExpired, so retries and cleanup happen only when they
 * are invoked from outside.
 */
package com.privonix.smartdns.request;

import android.util.Log;

import com.privonix.smartdns.DnsConstants;
import com.privonix.smartdns.DnsThreadPool;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.StatsReporter;
import com.privonix.smartdns.net.LibraryLoader;
import com.privonix.smartdns.net.SocketListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class UdpDnsClient{
    public static class UdpLinkPool {
        public static final short PORT = 15189;
        public UdpDnsClient manager = null;
        /**
         * One link per server address, keyed by the same address string callers pass to sendData.
         */
        private ConcurrentHashMap<String, UdpLink> links = new ConcurrentHashMap<String, UdpLink>();
        
        /**
         * Listener for one native UDP socket. Only onData does work: it forwards each non-empty
         * buffer together with the server address, so replies can be attributed.
         */
        public static class UdpLink implements SocketListener {
            public int fd = 0;
            public String srvAddr = null;
            public UdpLinkPool pool = null;

            public UdpLink(UdpLinkPool pool, String ip) {
                this.pool = pool;
                this.srvAddr = ip;
            }

            public int getFd() {
                return fd;
            }

            public void setFd(int fd) {
                this.fd = fd;
            }

            @Override
            public void onConnected(int socketId) {

            }

            @Override
            public void onData(ByteBuffer data) {
                if (data.remaining() > 0) {
                    int ret = pool.forwardData(data, srvAddr);
                }
            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onTimer(int now) {

            }

            @Override
            public SocketListener onAccept() {
                return null;
            }

        }
        
        public UdpLinkPool(UdpDnsClient udpClient) {
            this.manager = udpClient;
        }

        /**
         * Creates the link on demand. Returns the length of the data handed to send, or -1 when no
         * link could be made; the value does not reflect what send itself did.
         */
        public int sendData(byte[] data, String ip) {
            int ret = -1;
            int fd = getOrCreateLink(ip, true);
            if (fd != -1) {
                LibraryLoader.getInstance().send(fd, data);
                ret = data.length;
            } else {
                Log.i("smartdns", "sendData failed! cann't find the udp link");
            }

            return ret;
        }

        public int forwardData(ByteBuffer data, String ip) {
            int ret = -1;
            ret = manager.onData2(data, ip);

            return ret;
        }

        /**
         * Disconnects and releases each link's fd under the pool lock, the same lock
         * getOrCreateLink takes when creating links.
         */
        public void closeAll() {
            synchronized (this) {
                Iterator<Map.Entry<String, UdpLink>> iterator = links.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, UdpLink> ent = (Map.Entry<String, UdpLink>)iterator.next();

                    UdpLink link = (UdpLink)ent.getValue();
                    int fd = link.getFd();
                    LibraryLoader.getInstance().disconnect(fd);
                    LibraryLoader.getInstance().release(fd);
                }
            }
        }

        /**
         * The fast path reads the map without locking. Creation is rechecked under the pool lock,
         * so two threads asking for a new address open only one socket. A link whose creation
         * returns -1 is not stored, so the next call tries again. With create false, an unknown
         * address yields -1.
         */
        public int getOrCreateLink(String ip, boolean create) {
            int fd = -1;
            if (links.containsKey(ip)) {
                UdpLink link = (UdpLink)links.get(ip);
                fd = link.getFd();
            } else if (create) {
                synchronized (this) {
                    UdpLink existing = links.get(ip);
                    if (existing != null) {
                        return existing.getFd();
                    }
                    UdpLink link = new UdpLink(this, ip);
                    fd = LibraryLoader.getInstance().createUdpLink(false, link);
                    if (fd == -1) {
                        Log.i("smartdns", "YYUdpDns fail to create udp link");
                    } else {
                        Log.i("smartdns", "YYUDPRequest, query, link created");
                        LibraryLoader.getInstance().connectDirect(fd, ip,PORT);
                        Log.i("smartdns", "YYUDPRequest, query, link connectDirect!");
                        link.setFd(fd);
                        links.put(ip, link);
                    }
                }
            }

            return fd;
        }
    }

    public static class UdpDnsRequest {
        /**
         * Wait in ms before each resend, counted from the latest send rather than from the start.
         * The first resend comes after more than 80 ms without an answer and the second more than
         * 160 ms after that. After the fifth resend the next check marks the request done, roughly
         * 9.2 s plus sweep delay after start.
         */
        private static final int[] RETRY_INTERVALS = new int[]{80, 160, 1000, 3000, 5000};
        StatsReporter.ReqDetail result = null;
        public String domain;
        public int requestId;
        public String srvAddr;
        public Integer qtype;

        private UdpDnsClient owner;
        private int retryCount = 0;
        private long startTime = 0;
        private long seqId = 0;
        private long lastSendTime = 0;
        /**
         * done stops resending and lets removeExpired collect the request. answered ensures only
         * the first reply is handled, since resends share one seqId and may draw several replies.
         */
        AtomicBoolean done = new AtomicBoolean(false);
        private final AtomicBoolean answered = new AtomicBoolean(false);

        public UdpDnsRequest(UdpDnsClient ownerRef, String host, int requestId, long seqId, String srvAddr,
                             Integer qtype) {
            this.domain = host;
            this.requestId = requestId;
            this.srvAddr = srvAddr;
            this.qtype = qtype;
            this.owner = ownerRef;
            this.result = new StatsReporter.ReqDetail();
            this.seqId = seqId;
        }

        public boolean isDone() {
            return done.get();
        }

        /**
         * Builds a fresh request each time with the same seqId, so a reply to the original or to
         * any resend matches this object. lastSendTime is updated even when toBytes returns null
         * and nothing goes out.
         */
        public void send() {
            this.lastSendTime = System.currentTimeMillis();
            Log.i("smartdns", "YYUDPRequest, doQuery, begin srvAddr=" + srvAddr + " rid=" + requestId);
            ArrayList<String> hosts = new ArrayList<String>();
            hosts.add(domain);
            DnsResponse.DnsRequest dnsReq = new DnsResponse.DnsRequest(seqId, hosts);
            byte[] data = dnsReq.toBytes();
            if (data != null) {
                owner.linkPool.sendData(data, srvAddr);
            }
            Log.i("smartdns", "YYUDPRequest, doQuery, end SrvAddr=" + srvAddr + " rid=" + requestId);
        }

        /**
         * begin is the time the datagram was read in onData2, captured before the hop to the
         * executor.
         */
        public void onResponse(DnsResponse.DnsResult res, long begin, boolean parseSucc) {
            boolean isUsable=false;
            if (answered.getAndSet(true)) {
                return;
            }
            done.set(true);
            if (!parseSucc) {
                result.detail = "EParse"; //parse error
            } else if (res.code != 0) {
                result.detail = "EResFail-" + res.code; //server send error code
            }else {
                int ttl = this.owner.getCore().getDnsCache().getCache().putResponse(res);
                if (ttl < 0) {
                    result.detail = "EIPS";
                    isUsable = false;
                } else {
                    isUsable = true;
                }

            }

            if (isUsable) {
                result.status = "res_sucess";
                owner.getCore().setIsp(res.isp);
                owner.getCore().getDnsCache().getCache().updateExtraInfo(res.extraInfo);
                // The receipt-based cost feeds updateRecord and updateRtt, after which result.cost
                // is overwritten with the time at the end of handling. Example: start 1000,
                // receipt 1040, handled at 1055 gives an RTT of 40 and a stored cost of 55. A cost
                // of 0 skips updateRecord.
                result.cost = begin - this.startTime;
                if (result.cost != 0) {
                    owner.getCore().getQueryDispatcher().updateRecord(requestId, this.srvAddr, result.cost, "yyudp", 2);
                }

                // qtype serves as the monitor shared with waiting callers, as waiter does for
                // HTTP, and is notified only for usable results.
                synchronized (qtype) {
                    Log.i(DnsConstants.TAG, "YYUdpRequest.run notify , time=" + System.currentTimeMillis() + ",SrvAddr=" + srvAddr);
                    qtype.notifyAll();
                }
                owner.context.onReachable(srvAddr, 1);
                // Passes the full receipt-based cost, whereas the HTTP task passes half its
                // measured time.
                owner.getCore().getServerSelector().updateRtt(owner.getCore().getNetworkInfo(), srvAddr, result.cost);

                result.cost = System.currentTimeMillis() - this.startTime;
                return;
            }

            result.status = "res_fail";
            // Failures reach the registry with true, where the HTTP task passes false.
            owner.context.registry.onQueryFailed(domain, requestId, qtype, true);
            result.cost = System.currentTimeMillis() - this.startTime;

        }

        public void start() {
            Log.i("smartdns", "YYUDPRequest, query begin rid=" + requestId + " seqid=" + seqId);
            this.startTime = System.currentTimeMillis();
            result.protocol = "yyudp";
            result.server = srvAddr;
            // Starts as unres_timeout, so a request that exhausts its retries without any reply is
            // reported that way by removeExpired.
            result.status = "unres_timeout";
            this.owner.getCore().getQueryDispatcher().startRecord(requestId);

            send();
        }

        /**
         * begin is the single timestamp checkTimeouts reads for its whole sweep.
         */
        public void checkRetry(long begin) {
            if (retryCount >= RETRY_INTERVALS.length) {
                done.set(true);
            } else {
                long waitMs = RETRY_INTERVALS[retryCount];

                if (begin - lastSendTime > waitMs) {
                    retryCount++;
                    Log.i("smartdns", "YYUDPRequest.resend request, rid=" + requestId + " mRetryCnt=" + retryCount + " seqid=" + seqId);

                    send();
                }
            }
        }

    }

    private ConcurrentHashMap<Long, UdpDnsRequest> pendingRequests = new ConcurrentHashMap<Long, UdpDnsRequest>();
    private AtomicLong seqGenerator = new AtomicLong(0);
    private UdpLinkPool linkPool = null;
    private NetworkProbe context;

    public UdpDnsClient(NetworkProbe ownerRef) {
        this.context = ownerRef;
        this.linkPool = new UdpLinkPool(this);
    }

    public void preconnect(ArrayList<String> srvAddrs) {
        Iterator<String> it = srvAddrs.iterator();
        while (it.hasNext()) {
            String ip = (String)it.next();
            this.linkPool.getOrCreateLink(ip, true);
        }
    }

    public void init() {
        //nothing to do
    }

    public int onData2(ByteBuffer data, String ip) {
        int ret = 0;
        long time = System.currentTimeMillis();

        // Copies the bytes and builds the string on the receiving thread, so the queued task never
        // touches the ByteBuffer. new String uses the platform default charset.
        byte[] temp = new byte[data.remaining()];
        data.get(temp);
        final String json = new String(temp);
        final long start = time;

        try {
            this.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    DnsResponse.DnsResult res = new DnsResponse.DnsResult();
                    boolean parseSucc = res.parse(json);
                    // Replies whose parsed seqId is -1 are dropped. A seqId with no pending entry,
                    // for example one already removed by removeExpired, only triggers a log dump.
                    if (res.seqId != -1) {
                        UdpDnsRequest pr = getRequest(res.seqId);
                        if (pr != null) {
                            pr.onResponse(res, start, parseSucc);
                        } else {
                            Log.i("smartdns", "YYUdpDns onData, damn can't find request, seqid=" + res.seqId);
                            dumpRequests();
                        }
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            // Returns -1 when the parse task is rejected and 0 otherwise. A rejected reply is
            // lost; the request is not marked done, so checkTimeouts still resends it.
            ret = -1;
            Log.i(DnsConstants.TAG, "YYUdpDns thread reject task, " + this.getExecutor().describe());
        }
        return ret;
    }

    void queryByName(String host, int requestId, String srvAddr, Integer qtype) {
        Log.i("smartdns", "YYUdpDns queryByName");

        // Ids start at 1 and grow by one per query. The request is put in the map before start
        // sends anything, so even a fast reply can find it.
        long seqId = seqGenerator.addAndGet(1);
        UdpDnsRequest pr = new UdpDnsRequest(this, host, requestId, seqId, srvAddr, qtype);
        pendingRequests.put(seqId, pr);
        pr.start();
    }

    public UdpDnsRequest getRequest(long seqId) {
        return (UdpDnsRequest)pendingRequests.get(seqId);
    }

    private void dumpRequests() {
        Log.i("smartdns", "dumpUdpRequest, begin");
        synchronized (pendingRequests) {
            Iterator<Map.Entry<Long, UdpDnsRequest>> it = pendingRequests.entrySet().iterator();
            while (it.hasNext()) {
                Log.i("smartdns", "dumpUdpRequest, seqid=" + it.next().getKey());
            }
        }
        Log.i("smartdns", "dumpUdpRequest, end");

    }

    public void checkTimeouts() {

        long currentTime = System.currentTimeMillis();

        // checkTimeouts, removeExpired and dumpRequests lock pendingRequests so their sweeps do
        // not overlap. The put and get calls elsewhere do not take this lock and rely on
        // ConcurrentHashMap alone.
        synchronized (pendingRequests) {
            Iterator<Map.Entry<Long, UdpDnsRequest>> it = pendingRequests.entrySet().iterator();
            while (it.hasNext()) {
                UdpDnsRequest pr = (UdpDnsRequest)it.next().getValue();
                if (!pr.isDone()) {
                    pr.checkRetry(currentTime);
                }
            }
        }
    }

    /**
     * Reports each finished request to the dispatcher once and removes it. Removing through the
     * map while iterating is allowed for ConcurrentHashMap.
     */
    public void removeExpired() {
        synchronized (pendingRequests) {
            Iterator<Map.Entry<Long, UdpDnsRequest>> it = pendingRequests.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, UdpDnsRequest> ent = (Map.Entry<Long, UdpDnsRequest>)it.next();
                UdpDnsRequest pr = (UdpDnsRequest)ent.getValue();
                if (pr.isDone()) {
                    this.getCore().getQueryDispatcher().appendReqDetail(pr.requestId,pr.result);
                    pendingRequests.remove((Object)ent.getKey());
                }
            }
        }
    }

    SmartDnsImpl getCore() {
        return this.context.core;
    }

    DnsThreadPool getExecutor() {
        return this.getCore().getTaskExecutor();
    }
}
