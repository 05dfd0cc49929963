/*
 * Runs a three-step login in which the token bytes and the saved login-result event together mark
 * the AP login as done. While both are held, loginSignal goes straight to media login. Protocol
 * events are parsed one at a time on a private worker thread. onLoginRes and loginZalsaZa read the
 * uid, sid and token that loginSignal stored. Failures at any step go only to the optional
 * SignalLoginCallback. Media link messages set the two connection flags, which reset clears.
 */
package com.yy.werewolf.zalsaza.login;

import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.zalsaza.live.YCMessage;
import com.zalsaza.live.yyproto.ProtoEvent;
import com.ycsignal.base.YYHandler;
import com.ycsignal.outlet.IProtoMgr;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.model.ModelContract;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.http.callback.ResultCallback;
import com.yy.werewolf.model.http.exception.NyyException;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.zalsaza.ZalsaZaMessageHandler;
import com.yy.werewolf.zalsaza.util.ZalsaZaUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;

/**
 * Singleton that drives signal login: request a token over HTTP, log in to AP by uid, wait for the
 * login-result event, then log in to ZalsaZa media. The constructor registers the instance with
 * IProtoMgr so protocol events reach onEvent.
 */
public class YYSignalHandler extends YYHandler implements ModelContract, ZalsaZaMessageHandler.MediaMessageListener {
    private static final String TAG = "SignalHandler";

    /**
     * Created on the first newInstance call and reused afterwards, so registration with IProtoMgr
     * happens once for that instance.
     */
    private static YYSignalHandler INSTANCE;

    private int mAppKey;
    private int mUid;
    private int mSid;
    /**
     * Raw token bytes decoded from the server's Base64 token. Non-null together with
     * mProtoEvtLoginRes means AP login is complete.
     */
    private byte[] token;

    /**
     * A single worker thread, so protocol events are handled one at a time and in the order they
     * were posted.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    /**
     * The successful login-result event, kept so media login can be given it again on later
     * loginSignal calls.
     */
    private ProtoEvent.ProtoEvtLoginRes mProtoEvtLoginRes = null;
    private boolean mVideoLinkConnected = false;
    private boolean mAudioLinkConnected = false;

    @InjectBean
    private NyyHttpClient nyyClient;

    private SignalLoginCallback mSignalCallback;

    private YYSignalHandler() {
        DI.inject(this);
        IProtoMgr.instance().addHandlerWatcher(this);
    }

    public static YYSignalHandler newInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YYSignalHandler();
        }

        return INSTANCE;
    }

    public void setSignalCallback(SignalLoginCallback callback) {
        mSignalCallback = callback;
    }

    /**
     * The ids are stored before branching because the token request reads mUid and mSid, and media
     * login reads mUid, mSid and the token.
     */
    public synchronized void loginSignal(int appKey, int uid, int sid) {
        Logger.info(TAG, "login signal");
        mSid = sid;
        mUid = uid;
        mAppKey = appKey;

        if (isApAvailable()) {
            loginZalsaZa();
        } else {
            loginAp();
        }
    }

    private void loginAp() {
        requestToken()
                .subscribe(response -> {
                    // The token is stored before the AP request is sent, so onLoginRes can tell a
                    // live login from one whose token is null.
                    token = Base64.decode(response.token, Base64.URL_SAFE);
                    if (token == null) {
                        notifyError("login ap token null");
                        return;
                    }

                    // The AP request takes the hex form of the token, for example "0a ff ".
                    // Success only logs here, and login continues when event type 1 reaches
                    // onLoginRes.
                    String hex = LiveTokenUtil.toHex(token);
                    int result = ZalsaZaUtils.sendLoginByUidRequest(mUid, hex);
                    Logger.info(TAG, "login ap: %d", result);

                    if (result != 0) {
                        notifyError("login ap ret failed");
                        return;
                    }

                    Logger.info(TAG, "login ap ret success");
                }, throwable -> notifyError(throwable.getMessage()));
    }

    // Step 2
    private synchronized void onLoginRes(byte[] data) {
        ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
        res.unmarshal(data);
        Logger.info(TAG, "[applogin] login successed, innerUid:" + res.uid + "wanIp:" + res.uClientIp + " mWanIsp:" + res.uClientIsp + " mAreaType:" + res.uClientAreaType);

        // Only result code 200 counts as success. Any other code is reported through the callback.
        if (res.res == 200) {
            // A null token means no token is held at this point, so the result is dropped rather
            // than starting media login.
            if (token == null) {
                Logger.info(TAG, "login result after logout, ignored");
                return;
            }
            // Storing the result makes isApAvailable true, so later loginSignal calls skip the
            // token and AP steps.
            mProtoEvtLoginRes = res;
            loginZalsaZa();
        } else {
            notifyError("login zalsaza failed res : " + res.res);
        }
    }

    // Step 3
    private void loginZalsaZa() {
        Logger.info(TAG, "login zalsaza: sid: %d, token:%s", mSid, token);
        ZalsaZaUtils.loginYcMedia(mUid, mSid, token, mProtoEvtLoginRes);
    }

    public void logoutSignal() {
        Logger.info(TAG, "logout signal");
        ZalsaZaUtils.logoutYcMedia();
        ZalsaZaUtils.sendLogoutRequest();
        reset();
    }

    private synchronized void reset() {
        // State is cleared only when both the token and the login result are held. After a logout
        // that happens partway through login, the fields stay as they were.
        if (isApAvailable()) {
            mUid = 0;
            mSid = 0;
            token = null;
            mProtoEvtLoginRes = null;
            mVideoLinkConnected = false;
            mAudioLinkConnected = false;
        }
    }

    // Step 1
    private Observable<GenTokenResponse> requestToken() {
        return Observable.create(RequestTokenOnSubscribe.create(this));
    }

    /**
     * Posts uid and sid to the token endpoint. The subscriber then gets exactly one response and
     * completion, or a NyyException carrying the HTTP state, with state 0 when the token is empty.
     */
    void onRequestToken(Subscriber<? super GenTokenResponse> subscriber) {
        GenTokenRequest request = new GenTokenRequest(mUid, mSid);
        Logger.info(TAG, "request token, uid: %d", request.uid);

        nyyClient.requestWithCallback("/wolfGame/genToken", request, new ResultCallback<GenTokenResponse>(GenTokenResponse.class) {
            @Override
            public void onSuccess(GenTokenResponse data) {
                handleTokenResponse(data);
            }

            public void handleTokenResponse(GenTokenResponse data) {
                Logger.info(TAG, "live gen token success, tokenValidTime: %d", data.tokenValidTime);
                // An empty token would decode to an empty array rather than null, so it is
                // rejected here before loginAp sees it.
                if (TextUtils.isEmpty(data.token)) {
                    Logger.error(TAG, "token is null or empty");
                    subscriber.onError(new NyyException(0, "token is null or empty"));
                    return;
                }

                subscriber.onNext(data);
                subscriber.onCompleted();
            }

            @Override
            public void onError(int state, String message) {
                Logger.info(TAG, "gen token failed, code: %d, message: %s", state, message);
                subscriber.onError(new NyyException(state, message));
            }
        });
    }

    void runEvent(byte[] data) {
        _onEvent(data);
    }

    @MessageHandler(message = 1)
    public void onEvent(byte[] data) {
        // Only the hand-off happens on the caller's thread. Unmarshalling and login steps run on
        // mExecutor.
        mExecutor.execute(() -> runEvent(data));
    }

    private void _onEvent(byte[] data) {
        ProtoEvent.ProtoEventBase evtBase = new ProtoEvent.ProtoEventBase();
        // Only the base header is read here to get eventType. onLoginRes unmarshals the same bytes
        // again as a full login result.
        evtBase.unmarshal(data);
        Logger.info(TAG, "_onEvent: %d", evtBase.eventType);
        switch (evtBase.eventType) {
            // login result
            case 1:
                onLoginRes(data);
                break;
            default:
                Logger.warn(TAG, "Signal_Handler: " + "Not care eventType:" + evtBase.eventType);
                break;
        }
    }

    private void notifyError(String message) {
        // If no callback has been set, the failure is only logged where it arose and is otherwise
        // dropped.
        Optional.of(mSignalCallback)
                .ifPresent(callback -> notifyLoginFailed(message, callback));
    }

    static void notifyLoginFailed(String message, SignalLoginCallback callback) {
        callback.onSignalLoginFailed(message);
    }

    private static class GenTokenRequest implements ModelContract {
        public int uid;
        public int sid;

        GenTokenRequest(int uid, int sid) {
            this.uid = uid;
            this.sid = sid;
        }

        @Override
        public String toString() {
            return "GenTokenRequest{"
                    + "uid=" + uid
                    + ", sid=" + sid
                    + '}';
        }
    }

    static class GenTokenResponse implements ModelContract {
        public String token;
        public int tokenValidTime;

        private GenTokenResponse() {
        }

        @Override
        public String toString() {
            return "GenTokenResponse{"
                    + "token='" + token + '\''
                    + ", tokenValidTime=" + tokenValidTime
                    + '}';
        }
    }

    @Override
    public void onZalsaZaMediaMessage(Message message) {
        switch (message.what) {
            // video link info notification
            case 101: {
                YCMessage.VideoLinkInfo obj = (YCMessage.VideoLinkInfo) message.obj;
                Logger.info(TAG, "onVideoLinkInfoNotity, state " + obj.state);

                // The flag is only ever raised here. A state other than 1 leaves it unchanged, and
                // only reset clears it.
                if (obj.state == 1) {
                    mVideoLinkConnected = obj.state == 1;
                }
                break;
            }

            // audio link info notification
            case 201: {
                YCMessage.AudioLinkInfo obj = (YCMessage.AudioLinkInfo) message.obj;
                Logger.info(TAG, "onAudioLinkInfoNotity, state: " + obj.state);

                // As with video, only state 1 changes the flag, and reset is what sets it back to
                // false.
                if(obj.state == 1) {
                    mAudioLinkConnected = obj.state == 1;
                }
                break;
            }
        }
    }

    public interface SignalLoginCallback {
        void onSignalLoginFailed(String message);
    }

    private boolean isApAvailable() {
        // Both values are needed, because the token alone is set before the AP login result
        // arrives.
        return token != null && mProtoEvtLoginRes != null;
    }

    public void onAppForeground() {
        // Forwards the foreground state to the protocol manager. onAppBackground sends false for
        // the same setting.
        IProtoMgr.instance().sendAppStatus(true);
    }

    public void onAppBackground() {
        IProtoMgr.instance().sendAppStatus(false);
    }

    public boolean isVideoLinkConnected() {
        return mVideoLinkConnected;
    }

    public boolean isAudioLinkConnected() {
        return mAudioLinkConnected;
    }

    public byte[] getToken() {
        return token;
    }
}
