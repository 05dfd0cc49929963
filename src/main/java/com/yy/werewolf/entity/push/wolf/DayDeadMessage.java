/*
 * Game-phase message that adds a list of killed uids and a separate list of killed hunter uids to
 * the BaseWolfMessage fields.
 */
package com.yy.werewolf.entity.push.wolf;

import java.util.List;

public class DayDeadMessage extends BaseWolfMessage {
    private List<Long> killedHunterUids;
    private List<Long> killedUids;

    public List<Long> getKilledHunterUids() {
        return killedHunterUids;
    }

    public void setKilledHunterUids(List<Long> killedHunterUids) {
        this.killedHunterUids = killedHunterUids;
    }

    public List<Long> getKilledUids() {
        return killedUids;
    }

    public void setKilledUids(List<Long> killedUids) {
        this.killedUids = killedUids;
    }

    @Override
    public String toString() {
        // Unlike most sibling classes, this prints its own fields before the inherited output. A
        // subclass such as DayOpMessage therefore prints the base fields in the middle of its
        // string.
        return "DayDeadMessage{" +
                "killedHunterUids=" + killedHunterUids +
                ", killedUids=" + killedUids +
                "}" + super.toString();
    }
}
