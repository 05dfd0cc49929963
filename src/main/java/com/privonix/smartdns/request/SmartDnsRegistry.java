package com.privonix.smartdns.request;

import android.util.Log;

import com.privonix.smartdns.DnsConstants;
import com.privonix.smartdns.SmartDnsImpl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Book of the queries in flight. Per lookup (host, request id) it counts the queries sent; when
 * every one of them came back unusable, the waiting lookup is woken instead of waiting out its
 * timeout.
 */
public class SmartDnsRegistry {
    private static final AtomicInteger httpFinished = new AtomicInteger();

    private final ConcurrentHashMap<String, AtomicInteger> outstanding = new ConcurrentHashMap<String, AtomicInteger>();

    /** A new instance answers lookups from now on. */
    public static void register(SmartDnsImpl core) {
        Log.i(DnsConstants.TAG, "registered " + core + ", http queries finished so far: " + httpFinished.get());
    }

    /** One HTTP DNS query ended, whatever its outcome. */
    public static void onQueryFinished() {
        Log.i(DnsConstants.TAG, "http queries finished: " + httpFinished.incrementAndGet());
    }

    private static String key(String host, int requestId) {
        return host + "#" + requestId;
    }

    void onQueriesSent(String host, int requestId, int count) {
        AtomicInteger fresh = new AtomicInteger();
        AtomicInteger left = outstanding.putIfAbsent(key(host, requestId), fresh);
        (left == null ? fresh : left).addAndGet(count);
    }

    void forget(String host, int requestId) {
        outstanding.remove(key(host, requestId));
    }

    public void onQueryFailed(String host, int requestId, Integer waiter, boolean udp) {
        String k = key(host, requestId);
        AtomicInteger left = outstanding.get(k);
        if (left != null && left.decrementAndGet() <= 0 && outstanding.remove(k, left)) {
            Log.i(DnsConstants.TAG, "all queries failed, host=" + host + " rid=" + requestId + " udp=" + udp);
            synchronized (waiter) {
                waiter.notifyAll();
            }
        }
    }
}
