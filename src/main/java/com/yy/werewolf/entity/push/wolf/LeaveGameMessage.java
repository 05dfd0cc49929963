/*
 * Game-phase message that adds a leaveUid and an integer leaveReason code.
 */
package com.yy.werewolf.entity.push.wolf;

/**
 * 让用户离开
 */
public class LeaveGameMessage extends BaseWolfMessage {
    private long leaveUid;
    private int leaveReason;

    public long getLeaveUid() {
        return leaveUid;
    }

    public void setLeaveUid(long leaveUid) {
        this.leaveUid = leaveUid;
    }

    public int getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(int leaveReason) {
        this.leaveReason = leaveReason;
    }

    @Override
    public String toString() {
        // Prints only its own two fields, so the output leaves out dataType, gid and every
        // inherited game field.
        return "LeaveGameMessage{" +
                "leaveUid=" + leaveUid +
                ", leaveReason=" + leaveReason +
                '}';
    }
}
