package com.yy.werewolf.entity.push.game;

import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;

import java.util.Map;

/**
 * A day vote that ended in a tie (type 28): the votes each player got.
 */
public class VoteSameResultMessage extends BaseWolfMessage {
    private Map<Long, Integer> votes;

    public Map<Long, Integer> getVotes() {
        return votes;
    }

    public void setVotes(Map<Long, Integer> votes) {
        this.votes = votes;
    }

    @Override
    public String toString() {
        return super.toString() + "VoteSameResultMessage{votes=" + votes + '}';
    }
}
