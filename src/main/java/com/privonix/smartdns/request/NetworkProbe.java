package com.privonix.smartdns.request;

import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.cache.HttpDnsCache;
import com.privonix.smartdns.util.BitUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the lookups of SmartDnsImpl to the DNS servers over UDP and HTTP and keeps the timing
 * around them: UDP resends, the wait of each lookup, and the servers that leave a query
 * unanswered (scored down through the server cache's IpScoreUpdater).
 */
public class NetworkProbe {
    /** Mask bits of queryServers. */
    public static final int QUERY_UDP_REACHED = 1;
    public static final int QUERY_HTTP = 2;
    public static final int QUERY_UDP_UNREACHED = 4;

    private static final long CHECK_INTERVAL_MS = 20;

    public final SmartDnsImpl core;
    public final SmartDnsRegistry registry = new SmartDnsRegistry();
    private final UdpDnsClient udpClient;
    private final HttpDnsDispatcher httpDispatcher;
    private final Set<String> udpReached = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** "host#rid" -> end of that lookup's wait. */
    private final ConcurrentHashMap<String, Long> waits = new ConcurrentHashMap<String, Long>();
    private TimerTask checkTask;

    public NetworkProbe(SmartDnsImpl core) {
        this.core = core;
        this.udpClient = new UdpDnsClient(this);
        this.httpDispatcher = new HttpDnsDispatcher(this);
    }

    public void start() {
        udpClient.init();
        checkTask = new TimerTask() {
            @Override
            public void run() {
                udpClient.checkTimeouts();
                HttpDnsCache servers = core.getServerSelector();
                if (servers != null) {
                    servers.scoreUpdater.checkUnanswered(core.getNetworkInfo(), System.currentTimeMillis());
                }
            }
        };
        core.getTimer().schedule(checkTask, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
    }

    public void stop() {
        if (checkTask != null) {
            checkTask.cancel();
        }
        waits.clear();
    }

    /** Opens the UDP links to the servers ahead of the first lookup. */
    public void setServers(ArrayList<String> servers) {
        if (servers != null) {
            udpClient.preconnect(servers);
        }
    }

    public void prepareWait(String host, int requestId, Integer waiter, long timeout) {
        waits.put(host + "#" + requestId, System.currentTimeMillis() + timeout);
    }

    public int queryServers(ArrayList<String> servers, String host, int requestId, Integer waiter) {
        return queryServers(servers, host, requestId, waiter, QUERY_UDP_REACHED);
    }

    /**
     * Asks each server as the mask says: UDP to servers UDP has reached before (1), HTTP (2), UDP to
     * servers not reached yet (4). Returns the number of queries sent, 0 for no servers, -1 when
     * none could be sent.
     */
    public int queryServers(ArrayList<String> servers, String host, int requestId, Integer waiter, int mask) {
        if (servers == null || servers.isEmpty()) {
            return 0;
        }
        Long end = waits.get(host + "#" + requestId);
        long deadline = end != null ? end : System.currentTimeMillis() + com.privonix.smartdns.DnsConstants.DEFAULT_TIMEOUT_MS;
        int sent = 0;
        int failed = 0;
        boolean[] udp = new boolean[servers.size()];
        int booked = 0;
        for (int k = 0; k < udp.length; k++) {
            udp[k] = BitUtil.hasBit(mask, udpReached.contains(servers.get(k)) ? QUERY_UDP_REACHED : QUERY_UDP_UNREACHED);
            booked += (udp[k] ? 1 : 0) + (BitUtil.hasBit(mask, QUERY_HTTP) ? 1 : 0);
        }
        // All queries are booked before any goes out, as an answer may come back at once.
        if (booked > 0) {
            registry.onQueriesSent(host, requestId, booked);
        }
        int i = 0;
        for (String ip : servers) {
            if (udp[i++]) {
                udpClient.queryByName(host, requestId, ip, waiter);
                sent++;
            }
            if (BitUtil.hasBit(mask, QUERY_HTTP)) {
                if (httpDispatcher.submitQuery(host, requestId, ip, waiter)) {
                    sent++;
                } else {
                    registry.onQueriesSent(host, requestId, -1);
                    failed++;
                    continue;
                }
            }
            core.getServerSelector().scoreUpdater.onAsked(ip, deadline);
        }
        return sent == 0 && failed > 0 ? -1 : sent;
    }

    /** The lookup of host has its answer: no more wake-ups for it. */
    public void cancelRequest(String host) {
        for (Iterator<String> it = waits.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key.startsWith(host + "#")) {
                it.remove();
                registry.forget(host, Integer.parseInt(key.substring(host.length() + 1)));
            }
        }
    }

    /** A server answered; protocol 1 is UDP. */
    public void onReachable(String ip, int protocol) {
        if (protocol == 1) {
            udpReached.add(ip);
        }
    }

    /** Drops the waits that ended and the UDP requests that are done. */
    public void cleanupExpired() {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> e : waits.entrySet()) {
            if (e.getValue() < now && waits.remove(e.getKey(), e.getValue())) {
                String key = e.getKey();
                int hash = key.lastIndexOf('#');
                registry.forget(key.substring(0, hash), Integer.parseInt(key.substring(hash + 1)));
            }
        }
        udpClient.removeExpired();
    }
}
