package com.zalsaza.live.yyproto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Requests to the signalling service (IProtoMgr.sendRequest): little-endian, the request type
 * first, then its fields; strings as a length and their UTF-8 bytes.
 */
public class ProtoReq {
    public static final int LOGIN_BY_UID = 1;
    public static final int LOGOUT = 2;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static class LoginByUidReq {
        public final int uid;
        public final String secret;

        public LoginByUidReq(int uid, String secret) {
            this.uid = uid;
            this.secret = secret;
        }

        public byte[] getBytes() {
            byte[] s = secret == null ? new byte[0] : secret.getBytes(UTF8);
            return ByteBuffer.allocate(12 + s.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(LOGIN_BY_UID).putInt(uid).putInt(s.length).put(s).array();
        }
    }

    public static class LoginoutReq {
        public byte[] getBytes() {
            return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(LOGOUT).array();
        }
    }
}
