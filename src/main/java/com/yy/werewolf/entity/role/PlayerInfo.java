/*
 * A mutable bean with one getter and setter per field. Nothing in it ties the flags to one
 * another, so a seat can be marked both dead and sheriff, or both candidate and checked. Whoever
 * sets a flag is responsible for keeping the marks consistent.
 */
package com.yy.werewolf.entity.role;

import com.yy.werewolf.entity.user.UserInfo;

/**
 * One seat at the game table: the user, the seat order (from 1), the role (see RoleId, 0 while
 * unknown) and the seat's marks. Sent between screens as JSON.
 */
public class PlayerInfo {
    private UserInfo userInfo;
    private int order;
    private int role;
    /**
     * A plain int with no bounds; the setter stores any value, including a negative one.
     */
    private int ticketCount;
    /**
     * The die, sheriff, candidate, wolfKill and checked flags all default to false for a new seat
     * until a setter changes them.
     */
    private boolean die;
    private boolean sheriff;
    private boolean candidate;
    private boolean wolfKill;
    /**
     * Like the other flags, this is only stored here; nothing in this class resets it between
     * rounds.
     */
    private boolean checked;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public boolean isDie() {
        return die;
    }

    public void setDie(boolean die) {
        this.die = die;
    }

    public boolean isSheriff() {
        return sheriff;
    }

    public void setSheriff(boolean sheriff) {
        this.sheriff = sheriff;
    }

    public boolean isCandidate() {
        return candidate;
    }

    public void setCandidate(boolean candidate) {
        this.candidate = candidate;
    }

    public boolean isWolfKill() {
        return wolfKill;
    }

    public void setWolfKill(boolean wolfKill) {
        this.wolfKill = wolfKill;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Only the user, order, role, die and sheriff fields appear in the text, so ticketCount,
        // candidate, wolfKill and checked never show up in logs built from it.
        return "PlayerInfo{userInfo=" + userInfo + ", order=" + order + ", role=" + role + ", die=" + die
                + ", sheriff=" + sheriff + '}';
    }
}
