/*
 * A mutable payload bean holding a list of operations, the candidate uids and a vote tally, each
 * filled through its setter. Getters return the stored references as they are, so a field that was
 * never set reads as null. toString appends all three fields to the base message's text.
 */
package com.yy.werewolf.entity.push.game;

import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.entity.push.wolf.OpItem;

import java.util.List;
import java.util.Map;

/**
 * Sheriff election (types 21, 22, 25, 26, 27): the candidates and the votes each one got.
 */
public class SheriffSpeechMessage extends BaseWolfMessage {
    /**
     * For each OpItem, role 0 means that every player may act on that operation.
     */
    private List<OpItem> op;
    private List<Long> candidateUids;
    /**
     * Keyed by the uid that received the votes, with the vote count as the value; this differs
     * from WolfSkillMessage, which maps a voter to the uid they voted for.
     */
    private Map<Long, Integer> votes;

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

    public Map<Long, Integer> getVotes() {
        return votes;
    }

    public void setVotes(Map<Long, Integer> votes) {
        this.votes = votes;
    }

    @Override
    public String toString() {
        return super.toString() + "SheriffSpeechMessage{" +
                "op=" + op +
                ", candidateUids=" + candidateUids +
                ", votes=" + votes +
                '}';
    }
}
