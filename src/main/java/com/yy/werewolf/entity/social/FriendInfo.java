/*
 * Public-field record of another user's profile, plus a myFriend flag and a reason string, with no
 * methods.
 */
package com.yy.werewolf.entity.social;

public class FriendInfo {
    public long uid;
    public String nick;
    public String headerUrl;
    public boolean verified;
    public byte sex;
    public int gameLevel;
    public boolean myFriend;
    public String reason;
}
