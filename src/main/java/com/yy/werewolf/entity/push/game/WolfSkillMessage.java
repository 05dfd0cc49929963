package com.yy.werewolf.entity.push.game;

import com.yy.werewolf.entity.push.wolf.NightOpMessage;

import java.util.Map;

/**
 * Night, wolves' turn (type 2): the wolves' votes so far, voter uid to voted uid.
 */
public class WolfSkillMessage extends NightOpMessage {
    private Map<String, Long> votes;

    public Map<String, Long> getVotes() {
        return votes;
    }

    public void setVotes(Map<String, Long> votes) {
        this.votes = votes;
    }

    @Override
    public String toString() {
        return super.toString() + "WolfSkillMessage{votes=" + votes + '}';
    }
}
