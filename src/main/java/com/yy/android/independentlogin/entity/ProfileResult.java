/*
 * A result that carries a UserProfile beside the inherited code and message; the profile is null
 * until set.
 */
package com.yy.android.independentlogin.entity;

public class ProfileResult extends BaseResult {
    private UserProfile profile;

    public ProfileResult() {
        super();
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
