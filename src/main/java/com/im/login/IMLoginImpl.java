/*
 * Login module built on ImModuleBase: it installs IMLoginEventHandler as its event handler and
 * offers SHA-1 hashing of a password into lowercase hex bytes.
 */
package com.im.login;

import android.util.Log;

import com.im.base.ImModuleBase;
import com.im.protocol.ImProtoManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IMLoginImpl extends ImModuleBase {

	public IMLoginImpl(ImProtoManager protoMgr) {
		super(protoMgr);
		mEvtHander = new IMLoginEventHandler(this);
	}

	@Override
	public void systemInit() {
		
	}
	
	/**
	 * Hashes the default-charset bytes of the password and returns 40 ASCII hex bytes, or null if
	 * SHA-1 is unavailable; a null password throws NullPointerException.
	 */
	public byte[] getPasswdSha1(String strPwd)
	{
		// get password sha hash
		MessageDigest sha1  = null;
		byte[] out = null;
		try {
			sha1 = MessageDigest.getInstance("sha-1");
			int size = strPwd.getBytes().length;
			byte[] msg = strPwd.getBytes();
			if (size > 0) sha1.update(msg, 0, size);
			byte[] out1 = sha1.digest();
			byte[] hx_buf = new byte["0123456789abcdef".length()];
			byte[] sprintf_buf = "0123456789abcdef".getBytes();

			out = new byte[40];
			for (int i = 0; i < 20; i++) {
				// High nibble first: a digest byte 0xA7 becomes 'a' then '7'.
				out[i*2] = sprintf_buf[(out1[i] & 0xf0) >> 4];
				out[i*2+1] = sprintf_buf[out1[i] & 0x0f];
			}
		} catch (NoSuchAlgorithmException e) {
			Log.e("IMSDK", "logindebug getPasswdSha1 exception");
			e.printStackTrace();
		}
		
		return out;
	}
}
