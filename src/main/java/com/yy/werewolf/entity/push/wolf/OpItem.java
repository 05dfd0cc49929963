package com.yy.werewolf.entity.push.wolf;

/**
 * One operation of a push: the role that may act on it (0 = every player).
 */
public class OpItem {
    private int role;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "OpItem{role=" + role + '}';
    }
}
