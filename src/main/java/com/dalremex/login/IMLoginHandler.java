/*
 * Receives pushed login-related messages by their numeric ids and routes each one to the callbacks
 * or listeners registered for it. Login and logout callbacks are one-shot: they are kept per
 * request id and dropped once their result arrives. State and signature listeners stay in sets
 * until they are removed. IMLoginManager registers this single instance with HandlerManager and
 * hands it callbacks before sending requests. Its login and logout calls share ImConfig's
 * logout-in-progress and cached-request flags with onIMLogout. Report pushes become statistics
 * records, and UID updates open the per-user database.
 */
package com.dalremex.login;

import android.os.Looper;
import android.util.SparseArray;

import com.im.base.ImClient;
import com.im.base.ImConfig;
import com.im.listener.IMCallBack;
import com.im.listener.IMListener;
import com.im.login.LoginData;
import com.im.mobile.YYHandler;
import com.im.protocol.push.PushTypes.CounterPush;
import com.im.protocol.push.PushTypes.EmptyPush;
import com.im.protocol.push.PushTypes.FlagPush;
import com.im.protocol.push.PushTypes.IntPush;
import com.im.protocol.push.PushTypes.MapPush;
import com.im.protocol.push.PushTypes.NamePush;
import com.im.protocol.push.PushTypes.PairIntPush;
import com.im.protocol.push.PushTypes.ProfilePush;
import com.im.protocol.push.PushTypes.RankPush;
import com.im.protocol.push.PushTypes.StringPush;
import com.im.protocol.push.PushTypes.TextIntPush;
import com.im.protocol.push.PushTypes.TextPush;
import com.im.protocol.push.PushTypes.UserInfoPush;
import com.im.net.message.Packets.PingPacket;
import com.dalremex.chat.ChatManager;
import com.dalremex.chat.ConversationManager;
import com.dalremex.contact.BuddyManager;
import com.dalremex.core.DbManager;
import com.dalremex.utils.IMLog;
import com.yy.hiidostatis.api.d;

import java.util.concurrent.CopyOnWriteArraySet;

public class IMLoginHandler extends YYHandler
{
    /**
     * Pending one-shot callbacks keyed by request id. An entry lives from addCallBack until the
     * matching 30001 or 30004 push removes it.
     */
    private SparseArray<IMLoginCallBack> loginCallBacks = new SparseArray<IMLoginCallBack>();
    private SparseArray<IMLogoutCallBack> logoutCallBacks = new SparseArray<IMLogoutCallBack>();
    /**
     * Single shared instance, created on the first getInstance call and bound to the main looper.
     */
    public static IMLoginHandler instance = null;
    /**
     * Copy-on-write sets let listeners be added or removed while a push is being delivered, and
     * adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<IMStateListener> stateListeners = new CopyOnWriteArraySet<IMStateListener>();
    private CopyOnWriteArraySet<IMLoginSignatureListener> loginSignatureListeners = new CopyOnWriteArraySet<IMLoginSignatureListener>();

    private IMLoginHandler(Looper looper)
    {
        super(looper);
    }

    public static IMLoginHandler getInstance()
    {
        if (instance == null)
        {
            instance = new IMLoginHandler(Looper.getMainLooper());
        }
        return instance;
    }

    /**
     * A listener that implements both interfaces goes into both sets; one that implements neither
     * is ignored.
     */
    public void addListener(IMListener listener)
    {
        if (IMStateListener.class.isInstance(listener))
        {
            stateListeners.add((IMStateListener) listener);
        }
        if (IMLoginSignatureListener.class.isInstance(listener))
        {
            loginSignatureListeners.add((IMLoginSignatureListener) listener);
        }
    }

    public void removeListener(IMListener listener)
    {
        if (IMStateListener.class.isInstance(listener))
        {
            stateListeners.remove((IMStateListener) listener);
        }
        if (IMLoginSignatureListener.class.isInstance(listener))
        {
            loginSignatureListeners.remove((IMLoginSignatureListener) listener);
        }
    }

    /**
     * The login type is checked first, so an object implementing both callback interfaces is
     * stored only as a login callback. A second registration for the same id replaces the first.
     */
    public void addCallBack(int requestId, IMCallBack callBack)
    {
        if (IMLoginCallBack.class.isInstance(callBack))
        {
            IMLog.info(this,"regist login callback,requestId:%d",requestId);
            loginCallBacks.put(requestId, (IMLoginCallBack) callBack);
        }
        else if (IMLogoutCallBack.class.isInstance(callBack))
        {
            IMLog.info(this,"regist logout callback,requestId:%d",requestId);
            logoutCallBacks.put(requestId, (IMLogoutCallBack) callBack);
        }
    }

    /**
     * Only the request id and the callback's type matter here; the entry is removed even if it
     * holds a different callback object.
     */
    public void removeCallBack(int requestId, IMCallBack callBack)
    {
        if (IMLoginCallBack.class.isInstance(callBack))
        {
            IMLog.info(this,"remove login callback,requestId:%d",requestId);
            loginCallBacks.remove(requestId);
        }
        else if (IMLogoutCallBack.class.isInstance(callBack))
        {
            IMLog.info(this,"remove logout callback,requestId:%d",requestId);
            logoutCallBacks.remove(requestId);
        }
    }

    /**
     * Result 1 also creates the buddy and conversation managers and sends a ping before the caller
     * is told. IMLoginManager.login dispatches this id itself with result 0 when the network is
     * unusable.
     */
    @MessageHandler(message = 30001)
    public void onIMLoginStatusChanged(PairIntPush loginRs)
    {
        if (loginRs.result == 1)
        {
            BuddyManager.getInstance();
            ConversationManager.getInstance();
            PingPacket ping = new PingPacket();
            ImClient.getInstance().getSender().sendRequest(ping);
        }
        IMLoginCallBack callBack = loginCallBacks.get(loginRs.requestId);
        if (callBack != null)
        {
            callBack.onLoginRes(loginRs.result);
        }
        else
        {
            IMLog.info(this,"login callback null,requestId:%d",loginRs.requestId);
        }
        // Removing after delivery means each request id is answered once; a repeated push for the
        // same id finds nothing and only logs.
        loginCallBacks.remove(loginRs.requestId);
    }

    @MessageHandler(message = 30004)
    public void onIMLogout(IntPush p)
    {
        // The request queue is stopped first; it is restarted below only if a login was cached
        // while this logout was pending.
        ImClient.getInstance().getRequestQueue().run(false);
        if (ImConfig.getInstance().isLogoutInProgress())
        {
            IMLog.info(this,"previous logout over");
            // A login made during the logout was cached by IMLoginManager.login instead of being
            // sent. Here the queue restarts, the cache is cleared and the client is marked logged
            // in.
            if (ImConfig.getInstance().hasCachedRequest())
            {
                IMLog.info(this,"start next cache request");
                ImClient.getInstance().getRequestQueue().run(true);
                ImConfig.getInstance().clearCachedRequest();
                ImConfig.getInstance().setLoggedIn(true);
            }
        }
        // Cleared on every logout push, so a later logout call is accepted again.
        ImConfig.getInstance().setLogoutInProgress(false);
        // The buddy manager is reset only when a conversation manager instance exists.
        if (ConversationManager.getInstance() != null) {
            ConversationManager.getInstance().reset();
            BuddyManager.getInstance().reset();
        }
        // Looked up by id and then removed, the same way as login callbacks, so each logout
        // request is answered at most once.
        IMLogoutCallBack callBack = logoutCallBacks.get(p.requestId);
        if (callBack != null)
        {
            callBack.onIMLogout();
        }
        else
        {
            IMLog.info(this,"logout callback null,requestId:%d",p.requestId);
        }
        logoutCallBacks.remove(p.requestId);
    }

    @MessageHandler(message = 30002)
    public void onIMOnlineStatusChanged(FlagPush p)
    {
    }

    @MessageHandler(message = 30003)
    public void onSyncServerTime(CounterPush p)
    {
    }

    @MessageHandler(message = 30013)
    public void onIMStateChange(RankPush p)
    {
        for (IMStateListener listener : stateListeners)
        {
            if (listener != null)
            {
                listener.onImStateNotify(p.state);
            }
        }
    }

    /**
     * Asks every registered signature listener for a login signature for the pushed app name.
     */
    @MessageHandler(message = 30014)
    public void onIMAskLoginTicket(StringPush p)
    {
        for (IMLoginSignatureListener listener : loginSignatureListeners)
        {
            if (listener != null)
            {
                listener.onAskLoginSignature(p.appName);
            }
        }
    }

    /**
     * The tag string onImWriteLog makes IMLog.msgForTextLog leave off its [at(file:line)] suffix,
     * because no Java caller location applies to this text.
     */
    @MessageHandler(message = 30005)
    public void onImWriteLog(TextPush p)
    {
        //native部分的日志通过此回调打印在Java的log当中
        IMLog.info("onImWriteLog", "%s", p.text);
    }

    @MessageHandler(message = 30010)
    public void onImUidUpdate(NamePush p)
    {
        //账号与UID更新
        IMLog.info(this,"account:%s, uid:%s",p.account,p.uid);
        // The user name and id are stored before the database opens, and the database is keyed by
        // the string form of the uid.
        LoginData.instance().setUserName(p.account);
        LoginData.instance().setUserID(p.uid);
        DbManager.open(ImConfig.getInstance().getContext(),String.valueOf(p.uid));
        // registers the chat message handler before the first messages arrive
        ChatManager.getInstance();
    }

    /**
     * For type 4, bak is passed under bak1 when sid is sender and under bak2 when it is recver
     * (under neither for any other sid), and sid and subsid take the restime and reqtime entries
     * of times. Other types pass sid as is. Both report handlers send to the imcloudstatistic
     * event.
     */
    @MessageHandler(message = 30011)
    public void onImReportSuccess(UserInfoPush p)
    {
        d record = new d();
        record.a("uid", p.uid);
        record.a("eid", p.eid);
        record.a("label", p.label);
        if(p.type == 4){
            if(p.sid.equals("sender"))
            {
                record.a("bak1",p.bak);
            }else if(p.sid.equals("recver")){
                record.a("bak2",p.bak);
            }
            record.a("sid", p.times.get("restime"));
            record.a("subsid", p.times.get("reqtime"));
        }else{
            IMLog.info(this,"report success,eid:%s,sid:%s",p.eid, p.sid);
            record.a("sid", p.sid);
        }
        ImClient.getInstance().getStatistics().report(
                "imcloudstatistic",
                record.a(),
                true,
                true );
    }

    /**
     * Failure records pass bak under bak1 and sid unchanged, with no branch on type.
     */
    @MessageHandler(message = 30012)
    public void onImReportFailure(ProfilePush p)
    {
        IMLog.info(this,"report failure,eid:%s",p.eid);

        d record = new d();
        record.a("uid", p.uid);
        record.a("eid", p.eid);
        record.a("label", p.label);
        record.a("bak1", p.bak);
        record.a("sid", p.sid);
        ImClient.getInstance().getStatistics().report(
                "imcloudstatistic",
                record.a(),
                true,
                true );
    }

    @MessageHandler(message = 30015)
    public void onIMGetOnlineRes(TextIntPush p)
    {
        for (IMStateListener listener : stateListeners)
        {
            if (listener != null)
            {
                listener.onImGetOnline(p.uid, p.state);
            }
        }
    }

    ;

    @MessageHandler(message = 30016)
    public void onIMGetOnlineBatchRes(MapPush p)
    {
        for (IMStateListener listener : stateListeners)
        {
            if (listener != null)
            {
                listener.onImGetOnlineBatch(p.statusMap);
            }
        }
    }

    ;

    /**
     * The difference is stored in LoginData before listeners hear of it, so
     * IMLoginManager.getTimeDiff2 already returns the new value inside their callbacks.
     */
    @MessageHandler(message = 30017)
    public void onImGetSrvTimeDiffRes(EmptyPush p)
    {
        IMLog.info(this,"TimeDiff:%d",p.timeDiff);
        LoginData.instance().setTimeDiff(p.timeDiff);
        for (IMStateListener listener : stateListeners)
        {
            if (listener != null)
            {
                listener.onImGetSyncSrvTimeDiff(p.timeDiff);
            }
        }
    }
}
