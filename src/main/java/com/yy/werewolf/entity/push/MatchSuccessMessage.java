package com.yy.werewolf.entity.push;

import com.yy.werewolf.entity.user.UserInfo;

import java.util.Map;

/**
 * g_match_success: the matched players by seat index, and the server time by which each must
 * have prepared.
 */
public class MatchSuccessMessage extends BasePushMessage {
    private Map<Integer, UserInfo> linkUserMap;
    private long endTime;

    public Map<Integer, UserInfo> getLinkUserMap() {
        return linkUserMap;
    }

    public void setLinkUserMap(Map<Integer, UserInfo> linkUserMap) {
        this.linkUserMap = linkUserMap;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return super.toString() + "MatchSuccessMessage{" +
                "linkUserMap=" + linkUserMap +
                ", endTime=" + endTime +
                '}';
    }
}
