package com.dalremex.buddy;

import com.im.listener.IMCallBack;

import java.util.ArrayList;

/**
 * this is buddy get callback
 */
public interface IMFreshBuddyCallback extends IMCallBack {

	/**
	 *is get buddy list callback
	 *@param account 	:is the account list
	 */
	public void onGetBuddyListRes(ArrayList<String> account);
}
