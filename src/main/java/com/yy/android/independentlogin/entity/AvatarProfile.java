/*
 * Extends UserProfile with an in-memory Bitmap avatar. The inherited toJson writes only the text
 * fields and never the avatar.
 */
package com.yy.android.independentlogin.entity;

import android.graphics.Bitmap;

public class AvatarProfile extends UserProfile {
    private Bitmap avatar;

    public AvatarProfile() {
        super();
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }
}
