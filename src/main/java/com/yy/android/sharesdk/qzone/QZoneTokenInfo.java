/*
 * Adds a QQ number to TokenInfo; zipInfo does not persist it.
 */
package com.yy.android.sharesdk.qzone;

public class QZoneTokenInfo extends TokenInfo {
	private String qqNum;
	
	public String getQqNum() {
		return qqNum;
	}
	
	public void setQqNum(String qqNum) {
		this.qqNum = qqNum;
	}
}
