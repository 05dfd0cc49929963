/*
 * Connects the share framework to the WeChat Open SDK. It registers the app with the WeChat client
 * and sends it login and share requests. It also turns the client's replies and the WeChat OAuth
 * HTTP endpoints into ShareListener callbacks. setCredentials must run first, because it creates
 * wxApi and loads any stored token. A share builds a SendMessageToWX request on an AsyncTask and
 * records it in pendingRequests; the outcome arrives later through handleIntent and onResp and
 * goes to shareListener. A login sends SendAuth, and onResp then either returns the bare code or
 * runs a code-to-token request, a refresh and a save, reporting each outcome to authListener.
 */
package com.yy.android.sharesdk.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yy.android.sharesdk.ShareController;
import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.core.ShareContext;
import com.yy.android.sharesdk.core.ShareListener;
import com.yy.android.sharesdk.http.HttpCallback2;
import com.yy.android.sharesdk.http.HttpManager;
import com.yy.android.sharesdk.http.HttpRequest;
import com.yy.android.sharesdk.log.Logger2;
import com.yy.android.sharesdk.model.RecordListener;
import com.yy.android.sharesdk.model.ShareContent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinSdkController extends ShareController {

    private static final String TAG4 = "WeXinSdkController";

    /**
     * Lowest getWXAppSupportAPI() value accepted; checkWxApiState reports code 13 for an installed
     * client below it.
     */
    private static final int SDK_SUPPORT_API = 553779201;

    /**
     * Share contents keyed by transaction id. An entry is added only when sendReq accepted the
     * request, so onResp can recover the shared text for a successful response. findPendingRequest
     * never looks up a null id.
     */
    private Map<String, ShareContent> pendingRequests = new HashMap<String, ShareContent>();

    /**
     * Listener of the latest shareWithInfo call. onResp reports every non-auth response to it, so
     * a newer share becomes the target for an older share's result.
     */
    private ShareListener shareListener;

    /**
     * Listener of the latest authorize call; it receives the outcome of each step of the login
     * chain in onResp, requestUserInfo and refreshAccessToken.
     */
    private ShareListener authListener;

    /**
     * Created in setCredentials only when checkAvailable passes. isAuthorized, handleIntent and
     * the send methods use it without a null check, so they need setCredentials to have succeeded
     * first.
     */
    private IWXAPI wxApi;

    /**
     * Side length in pixels that compressThumb first scales every thumbnail to, before any further
     * shrinking.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Byte limit for compressed thumbnail data (32 * 1024 = 32768). It is a double so the ratio in
     * compressThumb is computed in floating point.
     */
    private static final double MAX_THUMB_BYTES = 32 * 1024;

    /**
     * Current token, shared by the login chain, requestInfo, saveTokenInfo and cancelAuthorize.
     * Each parse in requestUserInfo or refreshAccessToken replaces it, and a failed parse sets it
     * to null.
     */
    private WeixinTokenInfo tokenInfo;

    // https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
    // System property standin.share (http://127.0.0.1:PORT) points the three URLs at a stand-in.
    private static final String HOST = System.getProperty("standin.share", "https://api.weixin.qq.com");

    /**
     * Format arguments in order: app id, app key passed as the secret, and the authorization code;
     * onResp URL-encodes each one.
     */
    private String accessTokenUrl = HOST + "/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";


    // https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=REFRESH_TOKEN
    private String refreshTokenUrl = HOST + "/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s";

    // https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID&lang=zh_CN
    private String userInfoUrl = HOST + "/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN";


    public WeixinSdkController(ShareContext shareContext, int controllerId) {
        super(shareContext, controllerId);
    }


    /**
     * super runs first so the base class holds the new credentials before checkAvailable and
     * getAppId read them. With a null listener a failed check simply leaves wxApi null. The stored
     * token is loaded with the fixed id 5 rather than getControllerId(), and replaces tokenInfo
     * only when shareContext exists.
     */
    @Override
    public void setCredentials(String appId, String appKey, String redirectUrl, RecordListener recordListener) {
        super.setCredentials(appId, appKey, redirectUrl, recordListener);
        if (checkAvailable(null)) {
            wxApi = WXAPIFactory.createWXAPI(shareContext.getContext(), getAppId(), false);
        }
        if (shareContext != null) {
            tokenInfo = (WeixinTokenInfo) shareContext.obtainToken(5);
        }
    }

    /**
     * 是否完成授权（微信这里仅仅检测了下是否安装了微信客户端）
     */
    @Override
    public boolean isAuthorized() {
        // Needs wxApi, created by setCredentials, to be non-null.
        return wxApi.isWXAppInstalled();
    }

    /**
     * 授权
     */
    @Override
    public void authorize(Activity activity, final ShareListener listener) {
        // Fails through the listener when appId is empty or the SDK class is missing. The listener
        // becomes authListener before the client check, so the later login chain reports to it.
        if (checkAvailable(listener)) {
            authListener = listener;
            boolean isReg = false;
            if (wxApi != null) {
                int errorCode = checkWxApiState();
                // Code 12 (client missing) or 13 (client too old) ends authorization here, and
                // nothing is sent.
                if (errorCode != -1) {
                    if (listener != null) {
                        listener.onFail(errorCode);
                    }
                    return;
                }
                isReg = wxApi.registerApp(getAppId());
            }
            if (isReg) {
                Logger2.info(TAG4, "  isReg = %s ", isReg);
            }
            // Scope and state come from getParams when it is set, otherwise they stay unset. The
            // answer arrives later as a SendAuth.Resp in onResp, not as a return value.
            SendAuth.Req req = new SendAuth.Req();
            if (getParams() != null) {
                req.scope = getParams().getScope();
                req.state = getParams().getState();
            }
            wxApi.sendReq(req);

        }
    }

    /**
     * Loads the WeChat user profile for the stored token. It needs both the access token and the
     * openId, posts to the userinfo endpoint, and hands a WeixinUserInfo to the listener.
     */
    @Override
    public void cancelAuthorize(Activity activity, final ShareListener listener) {
        String accessToken = null;
        String openId = null;
        if (tokenInfo != null) {
            accessToken = tokenInfo.getAccessToken();
            openId = tokenInfo.getOpenId();
        }
        if ((TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId))
                && listener != null) {
            // A missing token or openId fails with code 2 before any network call.
            listener.onFail(2);
            return;
        }
        String url = String.format(userInfoUrl, accessToken, openId);
        HttpRequest httpRequst = new HttpRequest(url, "POST", 4, new HttpCallback2() {
            @Override
            public void onResult(Object object) {
                // A null body, a JSON parse error and onError all map to failure code 16.
                if (object == null) {
                    if (listener != null) {
                        listener.onFail(16);
                    }
                    return;
                }
                String content = object.toString();
                try {
                    // Missing fields fall back to optString's empty string and optInt's 0. So a
                    // JSON body without these keys still yields a WeixinUserInfo, with empty
                    // values.
                    JSONObject jsonObject = new JSONObject(content);
                    String openId = jsonObject.optString("openid");
                    String nickName = jsonObject.optString("nickname");
                    int gender = jsonObject.optInt("sex");
                    String headImgUrl = jsonObject.optString("headimgurl");
                    String unionId = jsonObject.optString("unionid");
                    WeixinUserInfo userResult = new WeixinUserInfo();
                    userResult.gender = gender;
                    userResult.openId = openId;
                    userResult.nickName = nickName;
                    userResult.headImgUrl = headImgUrl;
                    userResult.unionId = unionId;
                    if (listener != null) {
                        // The profile goes in the user slot of onCompleteSuc; the token and
                        // content slots are null.
                        listener.onCompleteSuc(null, userResult, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(16);
                    }
                }


            }

            @Override
            public void onError(Object object) {
                if (listener != null) {
                    listener.onFail(16);
                }
            }
        });
        HttpManager.getInstance().sendRequest(httpRequst);
    }

    /**
     * Reports the token stored under getControllerId(). Success also needs the client to pass
     * checkWxApiState and registerApp to return true; otherwise onFail gets the state code. When
     * nothing is stored, the listener is not called and tokenInfo keeps its previous value.
     */
    @Override
    public void requestInfo(ShareListener listener) {
        if (checkAvailable(listener)) {
            boolean isReg = false;
            int errorCode = -1;
            if (wxApi != null) {
                errorCode = checkWxApiState();
                if (errorCode == -1) {
                    isReg = wxApi.registerApp(getAppId());
                }
            }

            AccessToken token = shareContext.obtainToken(getControllerId());
            if (token != null) {
                tokenInfo = (WeixinTokenInfo) token;
                if (listener != null && listener != null) {
                    if (isReg) {
                        listener.onCompleteSuc(tokenInfo, null, null);
                    } else {
                        listener.onFail(errorCode);
                    }
                }
            }
        }
    }

    @Override
    public void logout(ShareListener listener) {
        // Only unregisters the app from the WeChat client; tokenInfo and the stored token are left
        // unchanged. A null wxApi fails with code 22.
        if (checkAvailable(listener)) {
            if (wxApi != null) {
                wxApi.unregisterApp();
                if (listener != null) {
                    listener.onCompleteSuc(null, null, null);
                }
            } else {
                if (listener != null) {
                    listener.onFail(22);
                }
            }
        }
    }

    @Override
    public void shareWithInfo(Activity activity, final ShareContent content, final ShareListener l) {
        if (checkAvailable(l)) {
            if (wxApi != null) {
                // When the client is missing or too old, fails with 12 or 13 before shareListener
                // is replaced.
                int errorCode = checkWxApiState();
                if (errorCode != -1) {
                    if (l != null) {
                        l.onFail(errorCode);
                    }
                    return;
                }
            }
            // Stored before the async send, because the final result comes back through onResp
            // rather than through the AsyncTask.
            shareListener = l;
            String path = content.imagePath;
            // Building a message may download images and compress thumbnails, so that work runs in
            // doInBackground; onPostExecute then runs on the main thread.
            new AsyncTask<ShareContent, Integer, Boolean>() {
                @Override
                protected Boolean doInBackground(
                        ShareContent... params) {
                    boolean isSuccess = false;
                    if (params != null && params.length > 0) {
                        ShareContent content = params[0];
                        // Type 0 is text, 1 a local image file, 2 an image URL and 3 a web page.
                        // Any other type leaves isSuccess false.
                        switch (content.type) {
                            case 0:
                                Logger2.info(TAG4, "-- WX share text--");
                                isSuccess = sendText(content);
                                break;
                            case 1:
                                Logger2.info(TAG4, "-- WX  share local --");
                                isSuccess = sendLocalImage(content);
                                break;
                            case 2:
                                Logger2.info(TAG4, "-- WX share net url --");
                                isSuccess = sendNetImage(content);
                                break;
                            case 3:
                                isSuccess = sendWebpage(content);
                                break;
                        }
                    }
                    return isSuccess;
                }

                @Override
                protected void onPostExecute(Boolean isSendSuc) {
                    if (l != null) {
                        // Only a rejected send is reported here, as code 10. Success waits for
                        // onResp, where the client's answer reaches shareListener.
                        if (!isSendSuc) {
                            l.onFail(10);
                        }
                    }

                }
            }.execute(content);

        }
    }


    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Returns null for a null id or an unknown id; a lookup does not remove the entry.
     */
    public ShareContent findPendingRequest(String transaction) {
        return transaction == null ? null : pendingRequests.get(transaction);
    }


    /**
     * Hands an incoming intent to wxApi, which dispatches it to the given handler. If
     * checkAvailable fails, the intent is dropped without any callback.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        if (checkAvailable(null)) {
            wxApi.handleIntent(intent, iwxapiEventHandler);
        }

    }


    /**
     * Splits WeChat replies into login results (SendAuth.Resp), which go to authListener, and
     * share results, which go to shareListener. A null response is ignored.
     */
    public void onResp(BaseResp resp) {
        if (resp == null) {
            return;
        }

        if (!(resp instanceof SendAuth.Resp)) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The echoed transaction id finds the ShareContent stored by the send method.
                    // The listener gets the text that was shared, or an empty string if nothing
                    // was recorded.
                    ShareContent content = findPendingRequest(resp.transaction);
                    String shareContent = "";
                    if (content != null) {
                        shareContent = content.getContent();
                        Logger2.info(" content = %s ", shareContent);
                    }
                    if (shareListener != null) {
                        shareListener.onCompleteSuc(null, null, shareContent);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Logger2.info(TAG4, " share fail ");
                    if (shareListener != null) {
                        shareListener.onFail(25);
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Logger2.info(TAG4, " AUTH_DENIED ");
                    if (shareListener != null) {
                        shareListener.onFail(23);
                    }
                    break;
                default:
                    if (shareListener != null) {
                        shareListener.onFail(10);
                    }
                    break;
            }
        } else {
            // errCode 0 means the user approved. Codes other than 0, -4 and -2 produce no
            // callback.
            if (resp.errCode == 0) {
                SendAuth.Resp authResponse = (SendAuth.Resp) resp;
                Logger2.error(" content = %s,state = %s , url = %s ", resp.toString(),
                        authResponse.state, authResponse.url);
                String url = null;
                try {
                    // App id, app key and code are URL-encoded into accessTokenUrl. An
                    // UnsupportedEncodingException here reports code 30.
                    url = String.format(accessTokenUrl,
                            URLEncoder.encode(getAppId(), "UTF-8"), URLEncoder
                                    .encode(getAppKey(), "UTF-8"), URLEncoder.encode(
                                    authResponse.code, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if (authListener != null) {
                        authListener.onFail(30);
                    }
                }
                // A listener that asks only for the code gets a temporary WeixinTokenInfo holding
                // just that code, and no HTTP call is made. Otherwise requestUserInfo exchanges
                // the code for a token.
                if (authListener != null
                        && authListener.isGetCode()) {
                    WeixinTokenInfo tempTokenInfo = new WeixinTokenInfo();
                    tempTokenInfo.setCode(authResponse.code);
                    authListener.onCompleteSuc(tempTokenInfo, null, null);
                } else {
                    requestUserInfo(url);
                }

            } else if (resp.errCode == -4) {
                // Code -4 becomes failure 31 and code -2 becomes failure 32.
                if (authListener != null) {
                    authListener.onFail(31);
                }
            } else if (resp.errCode == -2) {
                if (authListener != null) {
                    authListener.onFail(32);
                }
            }
        }

    }


    /**
     * GETs the code-to-token URL built in onResp and parses the reply into tokenInfo; on success
     * it goes straight on to refreshAccessToken. The token is reported and saved only after that
     * refresh answers. A parse or network failure gives authListener code 30.
     */
    private void requestUserInfo(String url) {
        HttpRequest httpRequst = new HttpRequest(url, "GET",
                4, new HttpCallback2() {
            @Override
            public void onResult(Object object) {
                tokenInfo = parseTokenResponse(object);
                if (tokenInfo == null) {
                    if (authListener != null) {
                        authListener.onFail(30);
                    }
                } else {
                    refreshAccessToken();
                }
            }

            @Override
            public void onError(Object object) {
                if (authListener != null) {
                    authListener.onFail(30);
                }
            }
        });
        HttpManager.getInstance().sendRequest(httpRequst);
    }

    /**
     * Parses a token reply by splitting the text instead of using a JSON parser. A reply
     * containing errcode is logged and yields null. Otherwise the first five comma-separated pairs
     * are read and later ones are ignored; fewer than five pairs yields null.
     */
    private WeixinTokenInfo parseTokenResponse(Object object) {
        if (object == null) {
            return null;
        }
        String content = object.toString();
        WeixinTokenInfo bindResponse = null;
        if (content.toLowerCase().contains("errcode")) {

            String[] errStrArray = content.split(",");
            if (errStrArray.length >= 2) {
                String errCode = errStrArray[0].split(":")[1];
                String errMsg = errStrArray[1].split(":")[1];
                Log.e("jdoe", "errcode =" + errCode + " // errmsg = " + errMsg);
            }
        } else {
            // split the JSON response by hand into key/value pairs
            String[] responseArray = content.split(",");
            if (responseArray.length >= 5) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                // For
                // {"access_token":"A","expires_in":7200,"refresh_token":"R","openid":"O","scope":"S"},
                // key1 is {"access_token, which becomes {access_token once the quotes are removed.
                // The leading brace stays, which is why keys are matched with contains below.
                String key1 = responseArray[0].split(":")[0];
                String key2 = responseArray[1].split(":")[0];
                String key3 = responseArray[2].split(":")[0];
                String key4 = responseArray[3].split(":")[0];
                String key5 = responseArray[4].split(":")[0];
                String value1 = responseArray[0].split(":")[1];
                String value2 = responseArray[1].split(":")[1];
                String value3 = responseArray[2].split(":")[1];
                String value4 = responseArray[3].split(":")[1];
                // Only the fifth value has the closing brace removed: "S"} becomes "S" here and S
                // after the quotes are stripped.
                String value5 = responseArray[4].split(":")[1].replace("}", "");
                paramsMap.put(key1.replaceAll("\"", ""), value1.replaceAll("\"", ""));
                paramsMap.put(key2.replaceAll("\"", ""), value2.replaceAll("\"", ""));
                paramsMap.put(key3.replaceAll("\"", ""), value3.replaceAll("\"", ""));
                paramsMap.put(key4.replaceAll("\"", ""), value4.replaceAll("\"", ""));
                paramsMap.put(key5.replaceAll("\"", ""), value5.replaceAll("\"", ""));
                WeixinTokenInfo wxTokenInfo = new WeixinTokenInfo();
                Set<Map.Entry<String, String>> entries = paramsMap.entrySet();
                // Keys are matched by substring, and each recognised key sets a different field,
                // so the HashMap iteration order does not change the result. Unknown keys such as
                // unionid are skipped.
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key.contains("access_token")) {
                        wxTokenInfo.setAccessToken(value);
                    } else if (key.contains("expires_in")) {
                        wxTokenInfo.setExpiresIn(value);
                    } else if (key.contains("refresh_token")) {
                        wxTokenInfo.setRefreshToken(value);
                    } else if (key.contains("openid")) {
                        wxTokenInfo.setOpenId(value);
                    } else if (key.contains("scope")) {
                        wxTokenInfo.setScope(value);
                    }
                }

                bindResponse = wxTokenInfo;

            }

        }

        return bindResponse;
    }


    /**
     * Exchanges tokenInfo's refresh token for a new token and does nothing when tokenInfo is null.
     * A parsed reply replaces tokenInfo, is reported to authListener and is persisted under
     * getControllerId(). A failed parse or request gives code 30, and a failed parse also sets
     * tokenInfo to null.
     */
    private void refreshAccessToken() {
        if (tokenInfo != null) {
            String url = "";
            try {
                url = String.format(refreshTokenUrl,
                        URLEncoder.encode(getAppId(), "UTF-8"),
                        URLEncoder.encode(tokenInfo.getRefreshToken(),
                                "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpRequest httpRequst = new HttpRequest(url, "GET",
                    4, new HttpCallback2() {
                @Override
                public void onResult(Object object) {
                    tokenInfo = parseTokenResponse(object);
                    Logger2.info("jdoe", " refresh Suc ");
                    if (tokenInfo == null) {
                        if (authListener != null) {
                            authListener.onFail(30);
                        }
                    } else {
                        if (authListener != null) {
                            authListener.onCompleteSuc(tokenInfo, null, null);
                        }
                        if (shareContext != null) {
                            shareContext.saveToken(tokenInfo, getControllerId());
                        }
                    }
                }

                @Override
                public void onError(Object object) {
                    if (authListener != null) {
                        authListener.onFail(30);
                    }
                }
            });
            HttpManager.getInstance().sendRequest(httpRequst);
        }
    }


    // returns -1 when WeChat is installed and recent enough
    private int checkWxApiState() {
        // Callers check wxApi for null before calling this. Installation is checked first, so the
        // support API level is only read from an installed client.
        int errorCode = -1;
        boolean isInstalled = wxApi.isWXAppInstalled();
        if (isInstalled) {
            int supportApi = wxApi.getWXAppSupportAPI();
            if (supportApi < SDK_SUPPORT_API) {
                // wx OLD
                errorCode = 13;

            }
        } else {
            // not install
            errorCode = 12;
        }
        return errorCode;
    }

    /**
     * Sends plain text and uses the same text as the description. Scene 0 goes to a chat session
     * and any other value to the timeline. On acceptance the content is kept under its transaction
     * id for onResp.
     */
    private boolean sendText(ShareContent content) {
        int scene = content.scene;
        String text = content.getContent();
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = text;
        // req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = content.getTransactionId();
        req.message = mediaMessage;
        req.scene = (scene == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline);
        boolean isSuccess = wxApi.sendReq(req);
        if (isSuccess) {
            pendingRequests.put(content.getTransactionId(), content);
        }
        return isSuccess;
    }


    /**
     * The thumbnail source is chosen in this order: thumbBitmap, then imagePath as a local file if
     * fileExists reports it, else imagePath opened as a URL. A failed decode or download leaves
     * thumbData unset, and the page is still sent.
     */
    private boolean sendWebpage(ShareContent content) {
        int scene = content.scene;
        String text = content.getContent();

        // webpageobject
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = content.url;

        // mediamessage
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = content.title;
        mediaMessage.description = text;

        if (content.thumbBitmap != null) {
            byte[] thumb = compressThumb(content.thumbBitmap, content.compressFormat);
            mediaMessage.thumbData = thumb;
        } else {
            if (fileExists(content.imagePath)) {
                Bitmap thumBitmap = BitmapFactory.decodeFile(content.imagePath);
                if (thumBitmap != null) {
                    byte[] thumb = compressThumb(thumBitmap, content.compressFormat);
                    mediaMessage.thumbData = thumb;
                }
            } else {
                Bitmap bmp = null;
                InputStream in = null;
                try {
                    in = new URL(content.imagePath).openStream();
                    bmp = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed before the thumbnail is built; bmp is non-null only
                    // when both download and decode succeeded.
                    closeQuietly(in);
                    if (bmp != null) {
                        byte[] thumb = compressThumb(bmp, content.compressFormat);
                        mediaMessage.thumbData = thumb;
                    }
                }
            }

        }

        // for title
        mediaMessage.title = content.title;

        // req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = content.getTransactionId();
        req.message = mediaMessage;
        req.scene = (scene == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline);
        boolean isSuccess = wxApi.sendReq(req);
        if (isSuccess) {
            pendingRequests.put(content.getTransactionId(), content);
        }
        return isSuccess;

    }

    /**
     * Shares the image by URL and downloads the same URL on this background thread only to build
     * the thumbnail; thumbBitmap is not used here. An unreachable URL still sends the request,
     * without a thumbnail.
     */
    private boolean sendNetImage(ShareContent content) {
        int scene = content.scene;
        String text = content.getContent();
        String path = content.imagePath;

        // imageobject
        WXImageObject imageObject = new WXImageObject();
        imageObject.imageUrl = path;

        // mediamessage
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        mediaMessage.description = text;

        Bitmap bmp = null;
        InputStream in = null;
        try {
            in = new URL(path).openStream();
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            if (bmp != null) {
                byte[] thumb = compressThumb(bmp, content.compressFormat);
                mediaMessage.thumbData = thumb;
            }
        }

        // for title
        mediaMessage.title = content.title;

        // req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = content.getTransactionId();
        req.message = mediaMessage;
        req.scene = (scene == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline);
        boolean isSuccess = wxApi.sendReq(req);
        if (isSuccess) {
            pendingRequests.put(content.getTransactionId(), content);
        }
        return isSuccess;
    }

    /**
     * Shares the file at imagePath by path. The thumbnail comes from thumbBitmap or, failing that,
     * from decoding the same file; a file that cannot be decoded leaves thumbData unset.
     */
    private boolean sendLocalImage(ShareContent content) {
        int scene = content.scene;
        String text = content.getContent();
        String path = content.imagePath;

        // imageobject
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);

        // mediamessage
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        mediaMessage.description = text;
        if (content.thumbBitmap != null) {
            byte[] thumb = compressThumb(content.thumbBitmap, content.compressFormat);
            mediaMessage.thumbData = thumb;
        } else {
            Bitmap tempBitmap = BitmapFactory.decodeFile(path);
            if (tempBitmap != null) {
                byte[] thumb = compressThumb(tempBitmap, content.compressFormat);
                mediaMessage.thumbData = thumb;
            }

        }

        // for title
        mediaMessage.title = content.title;

        // req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = content.getTransactionId();
        req.message = mediaMessage;
        req.scene = (scene == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline);
        boolean isSuccess = wxApi.sendReq(req);
        if (isSuccess) {
            pendingRequests.put(content.getTransactionId(), content);
        }
        return isSuccess;
    }


    /**
     * Scales to a THUMB_SIZE square regardless of aspect ratio and compresses. While the bytes
     * exceed MAX_THUMB_BYTES, it divides each side by the square root of the overshoot, so the
     * pixel count drops by about that ratio. Returns null for a null bitmap.
     */
    private byte[] compressThumb(Bitmap original, Bitmap.CompressFormat compressFormat) {
        byte[] thumb = null;
        if (original != null) {
            Bitmap thumbnail = Bitmap
                    .createScaledBitmap(original, THUMB_SIZE, THUMB_SIZE, true);
            // target 32 kb
            if (thumbnail != null) {
                thumb = BitmapUtil.compress(thumbnail, false, compressFormat);
                while (thumb.length > MAX_THUMB_BYTES) {
                    // For example, 49152 bytes gives power 1.5 and a square root of about 1.225,
                    // so a 150 side becomes 149 / 1.225, about 121.6. Subtracting 1 first keeps
                    // the size shrinking even when power is barely above 1.
                    double power = (double) (thumb.length / MAX_THUMB_BYTES);
                    thumbnail = BitmapUtil.scale(thumbnail,
                            (thumbnail.getWidth() - 1) / Math.sqrt(power),
                            (thumbnail.getHeight() - 1) / Math.sqrt(power));
                    thumb = BitmapUtil.compress(thumbnail, false, compressFormat);
                }
            }

        }
        return thumb;
    }


    /**
     * Accepts null, and a failing close is only printed, so callers can use it inside finally
     * blocks.
     */
    private void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Probes by name for the WeChat SDK interface class and returns false when the class cannot be
     * loaded.
     */
    private boolean isSdkClassPresent() {
        boolean isExist = false;
        try {
            Class<?> cls = Class.forName("com.tencent.mm.sdk.openapi.IWXAPI");
            if (cls != null) {
                isExist = true;
            }
        } catch (ClassNotFoundException e) {
        }
        Logger2.info(TAG4, " isExist = %s", isExist);
        return isExist;
    }


    /**
     * Gate used by setCredentials, authorize, requestInfo, logout, shareWithInfo and handleIntent.
     * An empty appId fails with 28 and a missing SDK class with 26, checked in that order; with a
     * null listener it only returns false.
     */
    private boolean checkAvailable(ShareListener listener) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onFail(28);
            }
        } else if (!isSdkClassPresent()) {
            if (listener != null) {
                listener.onFail(26);
            }

        } else {
            isSuccess = true;
        }

        return isSuccess;
    }


    /**
     * Sets only the access token and openId, keeping any refresh token, expiry and scope already
     * in tokenInfo, then persists under getControllerId(). zipInfo later needs both values
     * non-empty to produce data.
     */
    public void saveTokenInfo(String accessToken, String openId) {
        if (tokenInfo == null) {
            tokenInfo = new WeixinTokenInfo();
        }
        tokenInfo.setAccessToken(accessToken);
        tokenInfo.setOpenId(openId);
        if (shareContext != null) {
            shareContext.saveToken(tokenInfo, getControllerId());
        }
    }


}
