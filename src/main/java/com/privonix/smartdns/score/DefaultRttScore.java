/*
 * Keeps an exponentially weighted moving average of round-trip times, starting at 1000; with alpha
 * 0.7, a score of 1000 and a 400 sample give 700 + 120 = 820.
 */
package com.privonix.smartdns.score;

import com.privonix.smartdns.DnsConstants;

/**
 * 分数计算的缺省实现类
 */
public class DefaultRttScore implements RttScore {
    public long score = 1000l;
    public float alpha=0.7f;
    public DefaultRttScore(){
    }
    @Override
    public long getScore() {
        return score;
    }

    @Override
    public void addRtt(DnsConstants.Timestamped rtt) {
        score = (long)(this.score * alpha + (1-alpha)*rtt.value);
    }
    @Override
    public void setScore(long score) {
        this.score = score;
    }
}
