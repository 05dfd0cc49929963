/*
 * A plain payload bean with two integer counts and setters for filling it; toString appends both
 * counts to the base message's text for logging.
 */
package com.yy.werewolf.entity.push;

/**
 * g_prepared: how many of the matched players have prepared, out of how many.
 */
public class PreparingMessage extends BasePushMessage {
    private int voteCount;
    private int guestCount;

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    @Override
    public String toString() {
        // The subclass text is appended directly after the base message's text, with no separator
        // between them.
        return super.toString() + "PreparingMessage{" +
                "voteCount=" + voteCount +
                ", guestCount=" + guestCount +
                '}';
    }
}
