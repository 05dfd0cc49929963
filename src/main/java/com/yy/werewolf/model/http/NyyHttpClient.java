/*
 * Sends the app's HTTP API calls and holds the push connection, delivering each HTTP outcome to a
 * ResultCallback on the main thread. Public request methods funnel into doRequest, which wraps the
 * parameters, serializes them, adds headers from buildHeaders and hands the request to
 * LocalHttpRequester. The reply is deserialized into the callback's class, some error codes
 * trigger side effects, and dispatchResult moves delivery onto the main looper. The constructor
 * configures the PushClient and its topics, while network-monitor and login callbacks keep the
 * networkType and uid fields that every request header reads current.
 */
package com.yy.werewolf.model.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.android.independentlogin.util.NetworkUtils2;
import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.network.NetworkMonitor;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.httpproxy.PushClient;
import com.yy.httpproxy.PushConfig;
import com.yy.httpproxy.callback.PushConnectCallback;
import com.yy.httpproxy.logging.LogHandler;
import com.yy.httpproxy.service.DelegateToClientNotificationHandler;
import com.yy.httpproxy.service.ServiceHandler;
import com.yy.sdk.crashreport.ReportUtils;
import com.yy.werewolf.R;
import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.model.http.callback.RawResponseCallback;
import com.yy.werewolf.model.http.callback.ResultCallback;
import com.yy.werewolf.model.http.exception.ErrorInfo;
import com.yy.werewolf.model.http.exception.NyyException;
import com.yy.werewolf.model.http.push.PushData;
import com.yy.werewolf.model.http.push.PushHandler;
import com.yy.werewolf.model.http.push.ProtocolRegistry;
import com.yy.werewolf.model.http.request.LocalHttpRequester;
import com.yy.werewolf.model.http.request.RequestInfo;
import com.yy.werewolf.model.http.request.RequestParam;
import com.yy.werewolf.model.http.serialize.GsonSerializer;
import com.yy.werewolf.model.http.serialize.WolfHttpSerializer;
import com.yy.werewolf.push.PushCenter;
import com.yy.werewolf.util.PhoneUtils;
import com.yy.werewolf.util.app.AppInfoUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NyyHttpClient implements PushConnectCallback, LoginCallback.Login {
    private static final String TAG = "NyyClient";
    private static final String DEFAULT_UID = "0";
    /**
     * Parsed once; its scheme, host and port are the default target of requestWithCallback,
     * requestWithParams and any requestWithHost call with a null host.
     */
    private static final Uri APP_SERVER_URI = Uri.parse(AppConstants.APP_SERVER.getString());

    private final String appId;
    private final String httpMethod;
    private final PushClient pushClient;
    private final Context context;
    private final String pushId;
    private GsonSerializer encoder;
    private LocalHttpRequester requestSender;
    private WolfHttpSerializer serializer;
    /**
     * Compared with the current thread's id in dispatchResult to decide whether a result can be
     * delivered directly or must be posted through mainHandler.
     */
    private long mainThreadId;
    private Handler mainHandler;
    private RequestErrorListener errorListener;

    /**
     * Held in a HashSet, so adding the same listener twice registers it once; there is no removal
     * method.
     */
    private Set<PushListener> pushListeners;

    /**
     * Sent as X-Client-Net on every request; starts as UNKNOWN, is refreshed after each network
     * connect and is reset on disconnect.
     */
    private String networkType;
    private String appVersion;
    /**
     * Sent as X-Client-Uid; stays "0" until a login callback supplies the logged-in user's id.
     */
    private String uid;

    public NyyHttpClient(Context context) {
        pushListeners = new HashSet<>();
        networkType = "UNKNOWN";
        appId = "100001";
        httpMethod = "POST";
        serializer = new WolfHttpSerializer();

        mainThreadId = Looper.getMainLooper().getThread().getId();
        mainHandler = new Handler(Looper.getMainLooper());
        // Placeholder only; replaced a few lines below by the package's version name.
        appVersion = "1.0";
        uid = DEFAULT_UID;

        this.context = context;
        encoder = new GsonSerializer();
        requestSender = new LocalHttpRequester(context);
        appVersion = AppInfoUtil.getVersionName(context);
        // The same PushHandler singleton is registered with ProtocolRegistry and set as the push
        // callback, so incoming pushes pass through it.
        PushHandler pushHandler = PushHandler.getInstance();
        ProtocolRegistry.getInstance().register(pushHandler);
        PushCenter.getInstance();
        PushConfig pushConfig = new PushConfig(context);
        pushConfig.setHost(AppConstants.PUSH_SERVER.getString());
        pushConfig.setPushCallback(pushHandler);
        pushConfig.setLogger(PushLogger.class);
        pushConfig.setServiceHandler(ServiceHandler.class);
        pushConfig.setNotificationHandler(DelegateToClientNotificationHandler.class);
        pushConfig.setConnectCallback(this);
        pushClient = new PushClient(pushConfig);
        // Read from the config after PushClient has been built from it; the value is then sent as
        // X-PushId in every request header.
        pushId = pushConfig.getPushId();
        Logger.info(TAG, "pushId: %s", pushId);
        // Subscribes directly on the push client, while the next line goes through subscribe(),
        // which routes live-data topics differently.
        pushClient.subscribe("/werewolf/pushById");
        subscribe("/werewolf/pushAll");

        NetworkMonitor.addMonitor(context, new NetworkMonitor.NetworkChanged() {
            @Override
            public void onConnect() {
                // The network type is looked up on a background thread, and onPostExecute writes
                // it back to the field on the main thread.
                new AsyncTask<Context, Void, String>() {

                    @Override
                    protected String doInBackground(Context... params) {
                        return fetchNetworkType(params);
                    }

                    protected String fetchNetworkType(Context... params) {
                        // Falls back to UNKNOWN when no context was passed to execute.
                        return (params != null && params.length >= 1) ? ReportUtils.getNetworkType(params[0]) : "UNKNOWN";
                    }

                    @Override
                    protected void onPostExecute(String type) {
                        applyNetworkType(type);
                    }

                    protected void applyNetworkType(String type) {
                        networkType = type;
                    }

                }.execute(context);

            }

            @Override
            public void onDisconnect() {
                networkType = "UNKNOWN";
            }
        });
    }

    public void subscribe(String uri) {
        // Topics with the u_live_data prefix use the push client's live-data subscription; every
        // other topic uses a plain subscribe.
        if (uri.startsWith("u_live_data")) {
            pushClient.subscribeLiveData(uri);
        } else {
            pushClient.subscribe(uri);
        }
    }

    public interface RequestErrorListener {

        void onRequestError(int code, String message);
    }

    public void setErrorListener(RequestErrorListener listener) {
        Logger.info(TAG, "set error listener: %s", listener);
        this.errorListener = listener;
    }

    /**
     * Adapts push-library log calls to the app logger: levels up to 4 go to verbose, 5 and 6 go to
     * error with the throwable, and anything above 6 is dropped.
     */
    public static class PushLogger implements LogHandler {

        @Override
        public void log(int i, String s, Throwable throwable) {
            if (i <= 4) {
                Logger.verbose("PushLogger", s);
            } else if (i <= 6) {
                Logger.error("PushLogger", s, throwable);
            }
        }
    }

    public interface PushListener {

        void onPushConnect();

        void onPushDisconnect();

    }

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    public String getPushId() {
        return pushId;
    }

    /**
     * Asks the server to add this client to a broadcast topic by sending the topic, wrapped in
     * PushData and serialized, as a request on the push channel.
     */
    public void subscribeBroadcast(String topic) {
        PushData data = new PushData();
        data.data = topic;
        byte[] body = encoder.serialize("/subscribeBroadcast", data);
        pushClient.request("/subscribeBroadcast", body);
    }

    /**
     * Drops the local subscription first, then tells the server through the matching unsubscribe
     * request.
     */
    public void unsubscribeBroadcast(String topic) {
        pushClient.unsubscribe(topic);
        PushData data = new PushData();
        data.data = topic;
        byte[] body = encoder.serialize("/unsubscribeBroadcast", data);
        pushClient.request("/unsubscribeBroadcast", body);
    }

    /**
     * Nothing is sent until subscription; each subscriber triggers its own request to the default
     * app server, with violent error handling enabled.
     */
    public <T> rx.Observable<T> requestObservable(final String path, final Object body,
                                                  final Class<T> clazz) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<T>() {

            @Override
            public void call(rx.Subscriber<? super T> subscriber) {
                sendSubscriberRequest(path, body, subscriber, clazz);
            }
        });
    }

    /**
     * Bridges ResultCallback to the subscriber: a success emits the single result and then
     * completes, and an error becomes a NyyException carrying the server code and message.
     */
    private <T> void sendSubscriberRequest(final String path, final Object body,
                                           final rx.Subscriber<? super T> subscriber, Object clazz) {
        requestWithCallback(path, body,
                new ResultCallback<T>(clazz) {

                    @Override
                    public void onSuccess(T result) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        subscriber.onError(new NyyException(code, message));
                    }

                }
        );
    }

    public void requestWithCallback(String path, Object param, ResultCallback callback) {
        requestWithHost(APP_SERVER_URI.getScheme(), APP_SERVER_URI.getHost(),
                APP_SERVER_URI.getPort(), path, null, param, callback, true);
    }

    /**
     * A null dstHost falls back to the default app server, taking scheme and port from the default
     * URI as well; violent is passed through and decides in doRequest whether server errors reach
     * the error listener.
     */
    public void requestWithHost(String scheme, String dstHost, int port, String path,
                                Map<String, Object> extras, Object param,
                                ResultCallback callback, boolean violent) {
        if (dstHost != null) {
            doRequest(scheme, dstHost, port, path, appId, extras, param, callback, violent);
        } else {
            doRequest(APP_SERVER_URI.getScheme(), APP_SERVER_URI.getHost(),
                    APP_SERVER_URI.getPort(), path,
                    appId, extras, param, callback, violent);
        }
    }

    public void doRequest(String scheme, String host, int port, String path, String appId,
                          Map<String, Object> extras, Object param,
                          ResultCallback callback, boolean violent) {
        Logger.debug(TAG, "NyyRequest, appId: %s, URL: %s://%s:%d%s, params: %s, body: %s",
                appId, scheme, host, port, path, extras, param);

        // Without a network connection no request is built: the callback receives code 10001 with
        // the localized no-network text, still through dispatchResult.
        if (!NetworkUtils2.isNetworkAvailable()) {
            dispatchResult(callback, null,
                    new ErrorInfo(10001, context.getString(R.string.http_error_no_network), null, path), path, 0
            );
            return;
        }

        // The appId becomes the parameter name and extras travel alongside the value; the path is
        // passed to the serializer together with this wrapper.
        RequestParam requestParam = new RequestParam();
        requestParam.setName(appId);
        requestParam.setExtras(extras);
        requestParam.setValue(param);

        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setScheme(scheme);
        requestInfo.setBody(serializer.serialize(path, requestParam));

        // Kept in a final local so the response callbacks can attach its X-Authorization value to
        // any ErrorInfo as the tag.
        final Map<String, String> requestHeaders = buildHeaders();
        requestInfo.setHeaders(requestHeaders);
        requestInfo.setHost(host);
        requestInfo.setPath(path);
        requestInfo.setPort(port);
        requestInfo.setMethod(httpMethod);

        // The start time is passed on to dispatchResult, and the raw_http log line reports the
        // elapsed milliseconds.
        final long httpStartTime = System.currentTimeMillis();
        requestSender.executeRequestInfo(requestInfo, new RawResponseCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, int status, byte[] body) {
                ErrorInfo error;
                Object response;

                Logger.verbose(TAG, "raw_http " + (System.currentTimeMillis() - httpStartTime));

                try {
                    // The callback's class decides the result type; server-reported failures
                    // arrive as NyyException and are handled apart from any other parsing
                    // exception.
                    response = serializer.deserialize(callback.clazz, status, headers, body);
                    error = null;
                } catch (NyyException ex) {
                    int code = ex.getCode();
                    Logger.error(TAG, "request exception, code: " + code + ", message: " + ex.getMessage());
                    String message = ex.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = context.getString(R.string.http_error_unknown);
                    }

                    // Only requests made with violent set reach the error listener, and they get
                    // the message after its empty-text fallback.
                    if (errorListener != null && violent) {
                        Logger.error(TAG, "onRequestError violent force logout--->" + path);
                        errorListener.onRequestError(code, message);
                    }
                    // Codes 401 and -84 wipe stored login info and notify logout observers before
                    // the callback is told of the error.
                    if (code == 401 || code == -84) {
                        clearTokens(code, message);
                    }

                    // Code 505 additionally opens a web page in a browser activity.
                    if (code == 505) {
                        openSupportPage();
                    }

                    error = new ErrorInfo(code, message, message, path);
                    error.tag = getAuthHeader(requestHeaders);
                    response = null;
                } catch (Exception ex) {
                    // Any non-NyyException failure is reported as code 10004 with the generic
                    // localized message; the exception text is kept only as the detail string.
                    String originalMessage = "serialize exception " + ex.getMessage();
                    Logger.error(TAG, "serialize exception " + ex.getMessage(), ex);
                    error = new ErrorInfo(10004, context.getString(R.string.http_error_unknown), originalMessage, path);
                    error.tag = getAuthHeader(requestHeaders);
                    response = null;
                }
                dispatchResult(callback, response, error, path, httpStartTime);
            }

            @Override
            public void onError(int code, String errorMessage) {
                Log.e(TAG, "serialize exception");
                ErrorInfo error = new ErrorInfo(code, errorMessage, null, path);
                error.tag = getAuthHeader(requestHeaders);
                dispatchResult(callback, null, error, path, httpStartTime);
            }
        });
    }

    private void openSupportPage() {
        Uri url = Uri.parse("https://support.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void dispatchResult(final ResultCallback callback, final Object result,
                                final ErrorInfo error, final String url, final long httpStartTime) {
        // Callbacks always run on the main thread: on that thread they run at once, and from any
        // other thread delivery is posted to mainHandler and runs later, in posting order.
        if (Thread.currentThread().getId() == mainThreadId) {
            notifyResult(callback, result, error, url, httpStartTime);
        } else {
            mainHandler.post(() -> deliverResult(callback, result, error, url, httpStartTime));
        }
    }

    void deliverResult(ResultCallback callback, Object result,
                       ErrorInfo error, String url, long httpStartTime) {
        notifyResult(callback, result, error, url, httpStartTime);
    }

    public Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Joins the encrypted login info and the access token with a comma; headers are rebuilt
        // for every request, so token changes apply immediately.
        String authorization = LoginInfo.getInstance().buildEncryptedInfo() + "," + LoginInfo.getInstance().getAccessToken();
        headers.put("User-Agent", "Mobile/android");
        headers.put("X-Authorization", authorization);
        headers.put("X-Client", "Android");
        headers.put("X-Client-Ver", appVersion);
        // Uses the JVM default locale string, such as en_US.
        headers.put("X-Locale", java.util.Locale.getDefault().toString());
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("X-PushId", pushId);
        headers.put("X-Client-Uid", uid);
        headers.put("X-Client-Net", networkType);
        headers.put("X-DeviceId", PhoneUtils.getDeviceId3(context));
        return headers;
    }

    private String getAuthHeader(Map<String, String> headers) {
        return headers.get("X-Authorization");
    }

    private void notifyResult(ResultCallback callback, Object result,
                              ErrorInfo error, String url, long httpStartTime) {
        // When error is set the result is ignored and only onError is called; otherwise onSuccess
        // receives the result, which may be null.
        if (null != error) {
            if (TextUtils.isEmpty(error.url)) {
                error.url = error.message;
            }
            // The auth tag itself is never logged; the line shows only whether one was present, as
            // <hidden>.
            long endTime = System.currentTimeMillis();
            // 请求失败
            Logger.error(TAG, "is normal mode:%b, auth:%s, request failed, url:%s, current time:%d, error:%s", error.cached,
                    TextUtils.isEmpty(error.tag) ? "" : "<hidden>", error.method, endTime, error.url);
            callback.onError(error.code, error.message);
        } else {
            callback.onSuccess(result);
        }

    }

    public void requestWithParams(String path, Map<String, Object> extras, Object param,
                                  ResultCallback callback, boolean violent) {
        requestWithHost(APP_SERVER_URI.getScheme(), APP_SERVER_URI.getHost(),
                APP_SERVER_URI.getPort(), path, extras, param, callback, violent);
    }

    public void publishPush(String content) {
        pushClient.publish("push:" + content, 1, 0, 0);
    }

    public String getNetworkType() {
        return networkType;
    }

    /**
     * Push connection events are fanned out to every registered listener; the push uid is only
     * logged and the subscription set is not used.
     */
    @Override
    public void onConnect(String uid, Set<String> subscription) {
        Logger.info(TAG, "on push connect uid " + uid);
        Logger.info("WolfPushHandler", "on push connect uid " + uid);
        for (PushListener listener : pushListeners) {
            listener.onPushConnect();
        }
    }

    @Override
    public void onDisconnect() {
        Logger.info(TAG, "on push disconnect");
        for (PushListener listener : pushListeners) {
            listener.onPushDisconnect();
        }
    }

    /**
     * Blanks both saved login records rather than removing them, then notifies the Logout observer
     * with the triggering code and message.
     */
    public void clearTokens(int code, String message) {
        Logger.info(TAG, "clear tokens");
        Login.INSTANCE.getPreferences().saveString("lastlogininfo", "");
        Login.INSTANCE.getPreferences().saveString("SNS_LAST_LOGIN_INFO", "");

        NotificationCenter.INSTANCE.getObserver(LoginCallback.Logout.class).onLogout(code, message);
    }

    /**
     * uid feeds the X-Client-Uid header; success and the unfilled-base-info case both take the id
     * from LoginInfo, while failure resets it to "0".
     */
    @Override
    public void onLoginSuccess() {
        uid = String.valueOf(LoginInfo.getInstance().getUid());
    }

    @Override
    public void onLoginFailed(int userStatus, String exceptionName) {
        uid = DEFAULT_UID;
    }

    @Override
    public void onBaseInfoNotFilled() {
        uid = String.valueOf(LoginInfo.getInstance().getUid());
    }
}
