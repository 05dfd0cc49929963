/*
 * Holds the Weibo user's name and nickname, set from parsed user info. Portrait URL and SNS id
 * always return null, and gender always returns 0.
 */
package com.yy.android.sharesdk.qqweibo;

import com.yy.android.sharesdk.core.ShareUser;

public class QWeiboUserInfo implements ShareUser {

    private String name;
    private String nick;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public String getPortraitUrl() {
        return null;
    }

    @Override
    public int getGender() {
        return 0;
    }

    @Override
    public String getSnsId() {
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

}
