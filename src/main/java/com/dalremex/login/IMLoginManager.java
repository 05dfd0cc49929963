/*
 * Public entry point for login, logout, signatures, online-status queries and server-time queries;
 * each call builds a request packet and hands it to the client's request queue. Answers come back
 * as pushes to IMLoginHandler. This class registers that handler with HandlerManager when the
 * first instance is made, and passes listener and callback registration on to it. login and logout
 * coordinate through ImConfig's logout-in-progress flag, so a login made during a logout is held
 * until the logout push arrives.
 */
package com.dalremex.login;

import com.im.base.ImClient;
import com.im.base.ImConfig;
import com.im.base.RequestIds;
import com.im.listener.IMCallBack;
import com.im.listener.IMListener;
import com.im.login.LoginData;
import com.im.mobile.HandlerManager;
import com.im.outlet.IMModule;
import com.im.protocol.push.PushTypes.PairIntPush;
import com.im.protocol.push.PushPackets.BlobPacket;
import com.im.protocol.push.PushPackets.CountPacket;
import com.im.protocol.push.PushPackets.EmptyPacket;
import com.im.protocol.push.PushPackets.IntPacket;
import com.im.protocol.push.PushPackets.LevelPacket;
import com.im.protocol.push.PushPackets.ListPacket;
import com.im.protocol.push.PushPackets.RecordPacket;
import com.im.protocol.push.PushPackets.StringPacket;
import com.dalremex.utils.IMLog;

import java.util.ArrayList;

public class IMLoginManager
{

    private static IMLoginManager instance = null;

    /**
     * Returns null whenever the configured module mask lacks the LOGIN bit, even if an instance
     * already exists. The handler is registered only once, together with the first instance.
     */
    public static IMLoginManager getInstance()
    {
        synchronized (IMLoginManager.class)
        {
            if ((ImConfig.getInstance().getModules() & IMModule.IMModuleUse.LOGIN) != IMModule.IMModuleUse.LOGIN)
            {
                return null;
            }
            if (instance == null)
            {
                instance = new IMLoginManager();
                HandlerManager.getInstance().registerHandler(IMLoginHandler.getInstance());
            }
            return instance;
        }
    }

    private IMLoginManager()
    {
    }

    //添加监听
    public void addListener(final IMListener listener)
    {
        IMLoginHandler.getInstance().addListener(listener);
    }

    public void removeListener(final IMListener listener)
    {
        IMLoginHandler.getInstance().removeListener(listener);
    }

    //注册回调
    private void addCallBack(final int requestId, final IMCallBack callBack)
    {
        IMLoginHandler.getInstance().addCallBack(requestId, callBack);
    }

    //登录
    public void login(final String appName, final byte[] data, final long timestamp, final byte[] extra,
                      final int userID, final int clientVer,
                      final IMLoginCallBack callBack)
    {
        // The callback is registered before anything is sent, so the 30001 push for this id, real
        // or synthetic, finds it.
        int requestId = RequestIds.nextRequestId();
        addCallBack(requestId, callBack);
        // With no usable network, a result-0 push is dispatched locally. This runs
        // IMLoginHandler.onIMLoginStatusChanged, which calls back and removes the callback.
        if (!IMModule.getInstance().isNetworkUsable())
        {
            PairIntPush p = new PairIntPush();
            p.result = 0;
            p.requestId = requestId;
            HandlerManager.getInstance().dispatchWithArgs(30001, p);
        }
        else
        {
            LoginData.instance().setUserName(appName);
            LoginData.instance().setTicket(data);
            RecordPacket record = new RecordPacket(appName, data, timestamp, extra, userID, clientVer, requestId);
            // If a logout is still pending, the record is only cached. IMLoginHandler.onIMLogout
            // then restarts the queue, clears the cache and sets the logged-in flag when the
            // logout push comes.
            if (!ImConfig.getInstance().isLogoutInProgress())
            {
                ImClient.getInstance().getRequestQueue().run(true);
                ImConfig.getInstance().cacheRequest(record);
                ImConfig.getInstance().clearCachedRequest();
                ImConfig.getInstance().setLoggedIn(true);
            }
            else
            {
                IMLog.info(this,"login:previous logout not over");
                ImConfig.getInstance().cacheRequest(record);
            }
        }
    }

    //注销
    public void logout(final IMLogoutCallBack callBack)
    {
        int requestId = RequestIds.nextRequestId();
        // A logout called while another is pending is dropped without registering its callback, so
        // that callback is never invoked.
        if (ImConfig.getInstance().isLogoutInProgress())
        {
            IMLog.info(this,"logout:previous logout not over");
        }
        else
        {
            addCallBack(requestId, callBack);
            // The flag set here is what makes login cache its request; IMLoginHandler.onIMLogout
            // clears it.
            ImConfig.getInstance().setLogoutInProgress(true);
            LevelPacket level = new LevelPacket(requestId);
            ImClient.getInstance().getRequestQueue().sendRequest(level);
            ImConfig.getInstance().setLoggedIn(false);
        }
    }

    //发送签名
    public void sendSignature(final byte[] data, final long timestamp,
                              final byte[] extra)
    {
        BlobPacket blob = new BlobPacket(data, timestamp, extra);
        ImClient.getInstance().getRequestQueue().sendRequest(blob);
    }


    public void requestOnlineStatus(final int uid)
    {
        IntPacket packet = new IntPacket(uid);
        ImClient.getInstance().getRequestQueue().sendRequest(packet);
    }

    public void removeOnlineStatusRequest(final int uid)
    {
        CountPacket count = new CountPacket(uid);
        ImClient.getInstance().getRequestQueue().sendRequest(count);
    }

    //获取用户在线状态信息
    public void requestUserOnlineStatus(final String userName)
    {
        StringPacket packet = new StringPacket(userName);
        ImClient.getInstance().getRequestQueue().sendRequest(packet);
    }

    //获取多个用户在线状态信息
    public void requestOnlineStatusBatch(final ArrayList<String> username)
    {
        ListPacket packet = new ListPacket(username);
        ImClient.getInstance().getRequestQueue().sendRequest(packet);
    }

    /**
     * Reads the value that IMLoginHandler.onImGetSrvTimeDiffRes stores in LoginData.
     */
    public int getTimeDiff2()
    {
        return LoginData.instance().getTimeDiff();
    }

    public void requestServerTime()
    {
        EmptyPacket packet = new EmptyPacket();
        ImClient.getInstance().getRequestQueue().sendRequest(packet);
    }
}
