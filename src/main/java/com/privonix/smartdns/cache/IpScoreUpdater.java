package com.privonix.smartdns.cache;

import com.privonix.smartdns.DnsConstants;
import com.privonix.smartdns.DnsConstants.NetworkInfo2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scores down the DNS servers that leave a query unanswered: a server asked and silent until the
 * lookup's wait ends gets a sample of the longest wait, so it sorts behind the servers that answer.
 */
public class IpScoreUpdater {
    public static final long NO_ANSWER_SCORE = DnsConstants.DEFAULT_TIMEOUT_MS;

    private final HttpDnsCache cache;
    /** Server -> end of the wait of its oldest unanswered query. */
    private final ConcurrentHashMap<String, Long> unanswered = new ConcurrentHashMap<String, Long>();

    public IpScoreUpdater(HttpDnsCache cache) {
        this.cache = cache;
    }

    public void onAsked(String ip, long deadline) {
        unanswered.putIfAbsent(ip, deadline);
    }

    public void onAnswered(String ip) {
        unanswered.remove(ip);
    }

    public void checkUnanswered(NetworkInfo2 networkInfo, long now) {
        for (Map.Entry<String, Long> e : unanswered.entrySet()) {
            if (e.getValue() <= now && unanswered.remove(e.getKey(), e.getValue())) {
                cache.updateScore(networkInfo, e.getKey(), NO_ANSWER_SCORE);
            }
        }
    }
}
