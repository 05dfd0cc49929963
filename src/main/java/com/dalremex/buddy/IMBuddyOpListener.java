package com.dalremex.buddy;

import com.im.listener.IMListener;

/**
 * Contact op callback
 * */
public interface IMBuddyOpListener extends IMListener {
	
	/**
	 * be invited
	 * @param account			:from
	 * @param nickName			:nickname
	 * @param remark			:remark
	 * @param needCheck			:is check firstly
	 * */
	public void onBuddyInvited(String account, String nickName, String remark,
			boolean needCheck);
	
	/**
	 * buddy agreed 
	 * @param account  : who agree u
	 * */
	public void onBuddyAgreed(String account);
	
	/**
	 * buddy refuse
	 * @param account		: who refuse u
	 * */
	public void onBuddyRefused(String account);
	
	/**
	 * buddy added
	 * @param account	: who is added
	 * */
	public void onBuddyAdded(String account);
	
	/**
	 * buddy deleted
	 * @param account		: who is deleted
	 * @param online		: deleted result
	 * */
	public void onBuddyDeleted(String account, boolean online);
}
