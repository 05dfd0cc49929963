/*
 * Public-field summary of a user: id, nick, header URL, sex byte, game level, online status and
 * verified flag.
 */
package com.yy.werewolf.entity.social;

public class UserBrief {

    public long uid;
    public String nick;
    public String headerUrl;
    public byte sex;
    public int gameLevel;
    public int onlineStatus;
    public boolean verified;
}
