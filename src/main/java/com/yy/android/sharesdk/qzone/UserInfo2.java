/*
 * Holds the nickname, avatar URL and gender that the QQ controller fills from the user-info
 * response. getName and getNick both return the nickname, getSnsId always returns null, and gender
 * stays 0 until set; the controller sets 1 or 2.
 */
package com.yy.android.sharesdk.qzone;

import com.yy.android.sharesdk.core.ShareUser;

public class UserInfo2 implements ShareUser {
	private String nickname;
	private String avatarUrl;
	private int gender;
	
	public void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public String getSnsId() {
		return null;
	}

	@Override
	public String getName() {
		return nickname;
	}

	@Override
	public String getNick() {
		return nickname;
	}

	@Override
	public String getPortraitUrl() {
		return avatarUrl;
	}

	@Override
	public int getGender() {
		return gender;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
