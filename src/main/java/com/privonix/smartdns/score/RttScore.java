/*
 * Contract for a score fed by round-trip samples through addRtt.
 */
package com.privonix.smartdns.score;

import com.privonix.smartdns.DnsConstants;

/**
 * ping计算接口
 */
public interface RttScore {
    long getScore();
    void addRtt(DnsConstants.Timestamped rtt);
    void setScore(long val);
}
