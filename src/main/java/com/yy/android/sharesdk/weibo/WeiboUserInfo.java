/*
 * Plain holder for a Weibo profile, filled by WeiboShare.parseUserInfo and handed to listeners as
 * a ShareUser.
 */
package com.yy.android.sharesdk.weibo;

import com.yy.android.sharesdk.core.ShareUser;

public class WeiboUserInfo implements ShareUser {
    private String name;
    private String nick;
    /**
     * Set by parseUserInfo to 1, 2 or 0, where 0 means no gender value was given.
     */
    private int gender;
    private String portraitUrl;
    private String snsId;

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
        return portraitUrl;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public String getSnsId() {
        return snsId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setSnsId(String snsId) {
        this.snsId = snsId;
    }

    /**
     * Returns the same value as getPortraitUrl.
     */
    public String getImageUrl() {
        return portraitUrl;
    }
}
