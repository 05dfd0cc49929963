/*
 * A mutable user profile with a nickname and six other text fields. Its toJson writes only the
 * fields that have been set.
 */
package com.yy.android.independentlogin.entity;

import com.yy.android.independentlogin.log.LoginLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private String nickname;
    /**
     * All seven fields start as null. A null field is left out of the JSON rather than written as
     * "", unlike in GrantResult.toJson.
     */
    private String gender, birthday, moreInfo, portrait, region, signature;

    public UserProfile() {
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Keys follow the field names, except moreInfo, which is written as more_info. For example,
     * setting only nickname "a" and gender "m" gives an object with just those two keys. With
     * nothing set, the result is an empty object.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {

            if (nickname != null) {
                obj.put("nickname", nickname);
            }

            if (gender != null) {
                obj.put("gender", gender);
            }

            if (region != null) {
                obj.put("region", region);
            }

            if (birthday != null) {
                obj.put("birthday", birthday);
            }

            if (signature != null) {
                obj.put("signature", signature);
            }

            if (portrait != null) {
                obj.put("portrait", portrait);
            }

            if (moreInfo != null) {
                obj.put("more_info", moreInfo);
            }
        } catch (JSONException e) {
            // The error is logged under the tag login, and the object built so far is still
            // returned.
            LoginLog.error("login", " UserInfo jsonException ");
            e.printStackTrace();
        }
        return obj.toString();
    }
}
