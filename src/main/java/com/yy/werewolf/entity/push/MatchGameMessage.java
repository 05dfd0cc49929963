/*
 * Serializable push message that adds a uid and a list of linked users to the base push fields.
 */
package com.yy.werewolf.entity.push;

import com.yy.werewolf.entity.user.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 匹配好用户后推送回来的数据
 */
public class MatchGameMessage extends BasePushMessage implements Serializable {
    /**
     * Java serialization writes only uid and linkUsers, because BasePushMessage is not
     * Serializable. The inherited fields come back as null or zero through its no-arg constructor.
     */
    private long uid;
    private List<UserInfo> linkUsers;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<UserInfo> getLinkUsers() {
        return linkUsers;
    }

    public void setLinkUsers(List<UserInfo> linkUsers) {
        this.linkUsers = linkUsers;
    }

    @Override
    public String toString() {
        return super.toString() + "MatchGameInfo{" +
                "dataType='" + getDataType() + '\'' +
                ", uid=" + uid +
                ", linkUsers=" + linkUsers +
                '}';
    }
}
