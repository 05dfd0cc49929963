/*
 * Push message that adds a game species string and the inviting user's brief to the base push
 * fields. toString prints the base fields first, then this class's own.
 */
package com.yy.werewolf.entity.push;

import com.yy.werewolf.entity.social.UserBrief;

/**
 * 收到好友邀请消息
 */
public class InviteFriendMessage extends BasePushMessage {
    /**
     * Constant name string; nothing in this class reads it.
     */
    public static final String TAG = "InviteFriendMessage";
    /**
     * Kept as a string, unlike the int gameSpecies in RoomSuccessMessage.
     */
    private String gameSpeciesStr;
    private UserBrief sendInvitationUser;

    public String getGameSpeciesStr() {
        return gameSpeciesStr;
    }

    public void setGameSpeciesStr(String gameSpeciesStr) {
        this.gameSpeciesStr = gameSpeciesStr;
    }

    public UserBrief getSendInvitationUser() {
        return sendInvitationUser;
    }

    public void setSendInvitationUser(UserBrief sendInvitationUser) {
        this.sendInvitationUser = sendInvitationUser;
    }

    @Override
    public String toString() {
        return super.toString() + "InviteFriendMessage{" +
                "gameSpeciesStr='" + gameSpeciesStr + '\'' +
                ", sendInvitationUser=" + sendInvitationUser +
                '}';
    }
}
