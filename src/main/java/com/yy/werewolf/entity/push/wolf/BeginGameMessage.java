/*
 * Game-phase message that adds the player's int role and a list of linked users to the
 * BaseWolfMessage fields. toString appends them after the inherited output.
 */
package com.yy.werewolf.entity.push.wolf;

import com.yy.werewolf.entity.user.UserInfo;

import java.util.List;

public class BeginGameMessage extends BaseWolfMessage {
    /**
     * Plain int; nothing in this class checks it against a fixed set of values.
     */
    private int role;
    private List<UserInfo> linkUsers;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public List<UserInfo> getLinkUsers() {
        return linkUsers;
    }

    public void setLinkUsers(List<UserInfo> linkUsers) {
        this.linkUsers = linkUsers;
    }

    @Override
    public String toString() {
        return super.toString() + "BeginGameMessage{" +
                "role=" + role +
                ", linkUsers=" + linkUsers +
                '}';
    }
}
