package com.zalsaza.live.yyproto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Events of the signalling service (Message.obj of what 1 to the IProtoMgr watchers):
 * little-endian, the event type first, then its fields.
 */
public class ProtoEvent {
    public static final int EVT_LOGIN_RES = 1;

    public static class ProtoEventBase {
        public int eventType;

        protected ByteBuffer header(byte[] data) {
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            eventType = buf.getInt();
            return buf;
        }

        public void unmarshal(byte[] data) {
            header(data);
        }
    }

    /**
     * Result of LoginByUidReq: res 200 on success, the uid and the client's address as the
     * service sees it.
     */
    public static class ProtoEvtLoginRes extends ProtoEventBase {
        public int res;
        public int uid;
        public int uClientIp;
        public int uClientIsp;
        public int uClientAreaType;

        @Override
        public void unmarshal(byte[] data) {
            ByteBuffer buf = header(data);
            res = buf.getInt();
            uid = buf.getInt();
            uClientIp = buf.getInt();
            uClientIsp = buf.getInt();
            uClientAreaType = buf.getInt();
        }
    }
}
