/*
 * Holds a signature's bytes, its timestamp and its nonce. ChatRoomManager.joinChatRoom copies
 * these three fields into its join request.
 */
package com.dalremex.common;

public class AppSignature {
	public byte[] mAppSignature;
	public long mGenTs;	//生成时间戳
	public String mGenNonce; //签名Nonce
	
	public AppSignature(){
		// With the no-argument constructor, the bytes and nonce are empty and the timestamp is
		// zero, never null.
		mAppSignature = "".getBytes();
		mGenTs = 0;
		mGenNonce = "";
	}
	public AppSignature(byte[] appSignature,long genTs,String genNonce){
		mAppSignature = appSignature;
		mGenTs = genTs;
		mGenNonce = genNonce;
	}
}
