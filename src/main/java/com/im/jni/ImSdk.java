/*
 * Bridges Java and the native imsdk library. The library loads when the class initializes, and the
 * constructor hands raw context bytes to native InitSDK. onEvent forwards events to the ImApi
 * given at construction, and sendRequest passes typed requests to native code.
 */
package com.im.jni;

import android.util.Log;

import com.im.base.ImApi;
import com.im.base.ImConfig;

public class ImSdk {
	private final static String TAG = "ImSdk";
	
	private ImApi mApi = null;

	static {
		System.loadLibrary("imsdk");
	}
	
	public ImSdk(ImApi i, byte[] rawMsgBody)
	{
		// Set before InitSDK so that onEvent, if called during initialization, already forwards to
		// the api.
		mApi = i;
		InitSDK(rawMsgBody);
	}
	
	public native void InitSDK(byte[] lpSolImCtx);
	public native void Run(boolean bReceived);
	
	public static native void sendRequest(int type, int req, byte[] data);
	
	public void onEvent(int type, int req, byte[] data)
	{
		if(mApi != null) {
			mApi.onEvent(type, req, data);
		}
	}
	
	/**
	 * Every branch assigns a non-null array, so callers need no null check.
	 */
	public byte[] getToken()
	{
		String errMsg = null;
		byte[] res = null;
		
		if(mApi != null) {
			try {
				res = "".getBytes();
			} catch(Exception e) {
				errMsg = e.getMessage();
				if(errMsg !=null) {
                    ImConfig.getInstance();
                    Log.e("ImModule", errMsg);
				}
				else {
                    ImConfig.getInstance();
                    Log.e("ImModule", "unknow exception");
				}
				
				res = "".getBytes();
			}
		} else {
			res = "".getBytes();
		}
		
		return res;
	}
}
