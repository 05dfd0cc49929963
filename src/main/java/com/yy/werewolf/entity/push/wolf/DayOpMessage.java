/*
 * Extends DayDeadMessage, so it keeps both killed lists, and adds a list of OpItem entries and a
 * list of candidate uids.
 */
package com.yy.werewolf.entity.push.wolf;

import java.util.List;

public class DayOpMessage extends DayDeadMessage {
    /**
     * NightOpMessage declares the same kind of list separately; neither class inherits it from the
     * other.
     */
    private List<OpItem> op;
    private List<Long> candidateUids;

    public List<OpItem> getOp() {
        return op;
    }

    public void setOp(List<OpItem> op) {
        this.op = op;
    }

    public List<Long> getCandidateUids() {
        return candidateUids;
    }

    public void setCandidateUids(List<Long> candidateUids) {
        this.candidateUids = candidateUids;
    }

    @Override
    public String toString() {
        return super.toString() + "DayOpMessage{" +
                "op=" + op +
                ", candidateUids=" + candidateUids +
                '}';
    }
}
