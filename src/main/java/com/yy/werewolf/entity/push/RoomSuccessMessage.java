/*
 * Push message that adds a uid, an integer game species and a map of linked users keyed by Integer
 * to the base push fields. toString prints the base output first.
 */
package com.yy.werewolf.entity.push;

import com.yy.werewolf.entity.user.UserInfo;

import java.util.Map;

public class RoomSuccessMessage extends BasePushMessage {
    public static final String TAG = "RoomSuccessMessage";

    private long uid;
    private int gameSpecies;
    /**
     * The setter stores the caller's map reference and the getter returns that same reference, so
     * changing the map changes this message.
     */
    private Map<Integer, UserInfo> linkUserMap;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getGameSpecies() {
        return gameSpecies;
    }

    public void setGameSpecies(int gameSpecies) {
        this.gameSpecies = gameSpecies;
    }

    public Map<Integer, UserInfo> getLinkUserMap() {
        return linkUserMap;
    }

    public void setLinkUserMap(Map<Integer, UserInfo> linkUserMap) {
        this.linkUserMap = linkUserMap;
    }

    @Override
    public String toString() {
        return super.toString()
                + "RoomSuccessMessage{" +
                "uid=" + uid +
                ", gameSpecies=" + gameSpecies +
                ", linkUserMap=" + linkUserMap +
                '}';
    }

}
