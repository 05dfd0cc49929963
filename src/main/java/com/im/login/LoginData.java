/*
 * Process-wide store for the logged-in user's id, name, credentials, tokens, cookie and server
 * time difference, reached through instance(). Each setter and getter passes its value straight
 * through.
 */
package com.im.login;

public class LoginData {
	private static LoginData mInstance = null;
	
	private long mUserID;
	private byte[] mTicket;
	private byte[] mToken;
	private byte[] mPassword;
	private String mUserName;
	private byte[] mCookie;
	private String mImageToken;
	private int mTimeDiff;
	
	private LoginData(){
		mTimeDiff = 0;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static LoginData instance() {
		if(mInstance == null) {
			mInstance = new LoginData();
		}
		return mInstance;
	}
	
	public void setUserID(long val)
	{
		mUserID = val;
	}
	
	public long getUserID()
	{
		return mUserID;
	}
	
	/**
	 * Stores the caller's array reference, not a copy, so later changes to that array show through
	 * getTicket; the other byte-array fields behave the same way.
	 */
	public void setTicket(byte[] val)
	{
		mTicket = val;
	}
	
	public byte[] getTicket()
	{
		return mTicket;
	}
	
	public void setToken(byte[] val)
	{
		mToken = val;
	}
	
	public byte[] getToken()
	{
		return mToken;
	}
	
	public void setPassword(byte[] val)
	{
		mPassword = val;
	}
	
	public byte[] getPassword()
	{
		return mPassword;
	}
	
	public void setUserName(String val)
	{
		mUserName = val;
	}
	
	public String getUserName()
	{
		return mUserName;
	}
	
	public void setCookie(byte[] val)
	{
		mCookie = val;
	}
	
	public byte[] getCookie()
	{
		return mCookie;
	}
	
	public void setImgToken(String val)
	{
		mImageToken = val;
	}
	
	public String getImgToken()
	{
		return mImageToken;
	}
	
	/**
	 * Holds 0 from the constructor until a value is set.
	 */
	public void setTimeDiff(int val)
	{
		mTimeDiff = val;
	}
	
	public int getTimeDiff(){
		return mTimeDiff;
	}
}
