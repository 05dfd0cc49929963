/*
 * Holds one int, the next invoke interval, with a getter and setter and no range checks.
 */
package com.yy.werewolf.entity.poll;

public class PollInterval {
    private int nextInvokeInterval;

    public int getNextInvokeInterval() {
        return nextInvokeInterval;
    }

    public void setNextInvokeInterval(int nextInvokeInterval) {
        this.nextInvokeInterval = nextInvokeInterval;
    }
}
