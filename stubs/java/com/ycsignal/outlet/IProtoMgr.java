package com.ycsignal.outlet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privonix.a.a.a_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the signalling SDK (outside SDK, not served). It answers the requests it is sent
 * the way the signalling service does: a login by uid (type 1: uid, secret) succeeds (res 200)
 * when it carries a secret, else fails (res 401), and the result goes to every watcher as
 * Message what 1 with the event bytes (type 1: res, uid, client ip, isp, area type); a logout
 * (type 2) ends the login. sendRequest gives 0 when the request was taken.
 */
public class IProtoMgr {
    public static final int EVENT_MESSAGE = 1;
    private static final int REQ_LOGIN_BY_UID = 1;
    private static final int REQ_LOGOUT = 2;
    private static final int EVT_LOGIN_RES = 1;
    private static final int LOOPBACK_IP = 0x0100007f;

    private static final IProtoMgr INSTANCE = new IProtoMgr();

    private final Set<Handler> mWatchers = new CopyOnWriteArraySet<>();
    private a_2 mConfig;
    private int mLoggedInUid;
    private boolean mForeground = true;

    public static IProtoMgr instance() {
        return INSTANCE;
    }

    public void init(Context context, a_2 config, Object reserved) {
        mConfig = config;
    }

    public void addHandlerWatcher(Handler handler) {
        mWatchers.add(handler);
    }

    public int sendRequest(byte[] request) {
        if (request == null || request.length < 4) {
            return -1;
        }
        ByteBuffer in = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        switch (in.getInt()) {
            case REQ_LOGIN_BY_UID: {
                int uid = in.getInt();
                int secretLength = in.getInt();
                int res = secretLength > 0 ? 200 : 401;
                mLoggedInUid = res == 200 ? uid : 0;
                byte[] event = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(EVT_LOGIN_RES).putInt(res).putInt(uid).putInt(LOOPBACK_IP).putInt(0).putInt(0)
                        .array();
                for (Handler watcher : mWatchers) {
                    watcher.sendMessage(Message.obtain(watcher, EVENT_MESSAGE, event));
                }
                return 0;
            }
            case REQ_LOGOUT:
                mLoggedInUid = 0;
                return 0;
            default:
                return -1;
        }
    }

    public void sendAppStatus(boolean foreground) {
        mForeground = foreground;
    }
}
