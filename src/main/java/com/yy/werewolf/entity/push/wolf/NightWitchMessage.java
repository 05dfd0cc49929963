/*
 * Extends NightOpMessage, so it keeps the OpItem list, and adds killed uids plus a rescueUid and a
 * poisonUid.
 */
package com.yy.werewolf.entity.push.wolf;

import java.util.List;

public class NightWitchMessage extends NightOpMessage {
    /**
     * Declared apart from DayDeadMessage's killedUids; this class does not inherit that field.
     */
    private List<Long> killedUids;
    /**
     * Both uids are primitive longs, so an unset one reads as 0, not null.
     */
    private long rescueUid;
    private long poisonUid;

    public List<Long> getKilledUids() {
        return killedUids;
    }

    public void setKilledUids(List<Long> killedUids) {
        this.killedUids = killedUids;
    }

    public long getRescueUid() {
        return rescueUid;
    }

    public void setRescueUid(long rescueUid) {
        this.rescueUid = rescueUid;
    }

    public long getPoisonUid() {
        return poisonUid;
    }

    public void setPoisonUid(long poisonUid) {
        this.poisonUid = poisonUid;
    }

    @Override
    public String toString() {
        return super.toString() + "NightWitchMessage{" +
                "killedUids=" + killedUids +
                ", rescueUid=" + rescueUid +
                ", poisonUid=" + poisonUid +
                '}';
    }
}
