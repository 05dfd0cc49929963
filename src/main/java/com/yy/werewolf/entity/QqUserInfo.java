/*
 * Gson-mapped QQ profile that toUserInfo converts into the app's UserInfo, tagged with the QQ user
 * source. The gender text and the three avatar fields are normalised on the way.
 */
package com.yy.werewolf.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yy.werewolf.entity.account.UserSource;
import com.yy.werewolf.entity.user.UserInfo;

public class QqUserInfo {
    private String nickname;// 昵称
    private String gender;// 性别
    private String year;
    private String avatar;
    /**
     * Alternative avatar URLs read from the JSON keys named in the annotations; only getAvatar
     * uses them.
     */
    @SerializedName("figureurl_qq_2")
    private String avatar100;
    @SerializedName("figureurl_qq_1")
    private String avatar40;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setNick(getNickname());
        userInfo.setSex((byte) getGenderInt());
        userInfo.setHeaderUrl(getAvatar());
        userInfo.setUserSource(UserSource.QQ.getValue());
        return userInfo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Maps the male character to 1, the female character to 2, and anything else, null included,
     * to 0.
     */
    public int getGenderInt() {
        if ("男".equals(gender)) {
            return 1;
        } else if ("女".equals(gender)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns the first non-empty value of avatar, avatar100 and avatar40; if all are empty it
     * returns avatar, which may then be null or empty.
     */
    public String getAvatar() {
        if (!TextUtils.isEmpty(avatar)) {
            return avatar;
        } else if (!TextUtils.isEmpty(avatar100)) {
            return avatar100;
        } else if (!TextUtils.isEmpty(avatar40)) {
            return avatar40;
        }
        return avatar;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
