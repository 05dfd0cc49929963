/*
 * LoginModel runs the client side of the login backend. Each public request method builds a URL or
 * form with LoginUtils and sends it with AsyncHttp. It parses the reply with ResponseParser, then
 * hands the result to dispatchResult or notifyFailure, which turn server result codes into
 * negative error codes and post most callbacks to the main looper. Account login is a chain:
 * authorize sends the credentials, sendGrant decrypts an AS session key from the reply, grant
 * exchanges that key and the TGT, and decryptAccount fills in uid and session fields. Successful
 * sessions are kept in LoginInfo and as JSON in the "LoginCommonPref" preferences.
 * requestStartTime is shared by every timed request, and the FailReport and SuccessReport records
 * built from it are stored in AccountManager and uploaded again each time a LoginModel is
 * constructed.
 */
package com.yy.android.independentlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.independentlogin.callback.BaseCallback;
import com.yy.android.independentlogin.callback.CheckCallback;
import com.yy.android.independentlogin.callback.FetchTimeCallback;
import com.yy.android.independentlogin.callback.GrantCallback;
import com.yy.android.independentlogin.callback.RegisterCallback;
import com.yy.android.independentlogin.callback.SnsLoginCallback;
import com.yy.android.independentlogin.callback.SnsRefreshCallback;
import com.yy.android.independentlogin.callback.UserInfoCallback;
import com.yy.android.independentlogin.db.AccountManager;
import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.entity.AccountInfo2;
import com.yy.android.independentlogin.entity.AvatarProfile;
import com.yy.android.independentlogin.entity.BaseResult;
import com.yy.android.independentlogin.entity.DefaultSnsLoginResult;
import com.yy.android.independentlogin.entity.ErrorMessages;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.KeyValueResult;
import com.yy.android.independentlogin.entity.MatchGroup;
import com.yy.android.independentlogin.entity.OpenLoginParams;
import com.yy.android.independentlogin.entity.PortraitInfo;
import com.yy.android.independentlogin.entity.ProfileResult;
import com.yy.android.independentlogin.entity.ServerConfig;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.independentlogin.log.LoginLog;
import com.yy.android.independentlogin.report.FailReport;
import com.yy.android.independentlogin.report.SuccessReport;
import com.yy.android.independentlogin.util.DeviceUtils;
import com.yy.android.independentlogin.util.LoginUtils;
import com.yy.android.independentlogin.util.NetworkUtils2;
import com.yy.android.independentlogin.util.ResponseParser;
import com.yy.android.independentlogin.util.TripleDesUtils;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.core.ShareListener;
import com.yy.android.sharesdk.core.ShareUser;
import com.yy.android.sharesdk.model.RecordListener;
import com.yy.android.sharesdk.weixin.WeixinSdkController;
import com.yy.androidlib.util.apache.StringUtils;
import com.yy.androidlib.util.http.AsyncHttp;
import com.yy.androidlib.util.http.FormEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装登陆业务的Model类
 */
public class LoginModel {

    private static final String TAG = "LoginModel";

    /**
     * 登陆信息缓存的Key
     */
    private static final String LAST_LOGIN_KEY = "lastlogininfo";

    /**
     * Joined with "?" and the query formatted from AUTHORIZE_URL_FORMAT by buildWeiboAuthUrl, its
     * only user in this class.
     */
    private static final String AUTHORIZE_URL = "https://open.weibo.cn/oauth2/authorize";

    /**
     * 微博登陆时，需要打开的URL的参数格式
     */
    private static final String AUTHORIZE_URL_FORMAT = "client_id=%s&response_type=code&redirect_uri=%s&display=mobile";

    private static final String LOGIN_SUC_REPORT_KEY = "login_suc_report";

    /**
     * 隨机数对象
     */
    private Random random = new Random(System.currentTimeMillis());

    /**
     * 缓存IP列表的key
     */
    public static final String IP_LIST_INFO_KEY = "IP_LIST_INFO";

    /**
     * Preference key for the JSON of the last SNS login or refresh result. loginSns and
     * handleSnsRefresh write it, grant blanks it after an account-password grant succeeds, and
     * loadSnsLoginCache reads it.
     */
    public static final String SNS_LAST_LOGIN_INFO_KEY = "SNS_LAST_LOGIN_INFO";

    /**
     * IP线路的JSON数据实体
     */
    private ServerConfig ipConfig = null;

    /**
     * ip列表是否更新过
     */
    private boolean ipUpdated = false;

    /**
     * Pattern passed to ServerConfig.findItemsByPattern. It starts as "tel" and is replaced by the
     * urlMap value of whichever IP URL answered with a parseable config. loadIpConfig reads it in
     * the constructor before any fetch callback can run, so the cached config is always matched
     * against "tel".
     */
    private String loginType = "tel";

    /**
     * Used only by getPrefs, so every preference read and write goes through this context.
     */
    private Context context;

    /**
     * Bound to the main looper. notifyFailure and the success branch of dispatchResult post
     * through it, so those callbacks run on the UI thread. Callbacks invoked directly, as in
     * doAuthOnly, fetchServerTime, loginSns and handleSnsRefresh, run on whatever thread AsyncHttp
     * uses for its results.
     */
    private Handler mainHandler;

    /**
     * 総请求的开始时间
     */
    private long requestStartTime = 0;

    /**
     * Maps a country name to its dialing-code string. initCountryCodes fills it once in the
     * constructor, and getCountryNames and getCountryCode read it.
     */
    private Map<String, String> countryCodes;

    /**
     * Construction starts network work straight away: an IP list request when neither the cache
     * nor LoginConfig supplies addresses, plus one upload for every stored report. The handler is
     * created first so it exists before any asynchronous reply can arrive.
     */
    public LoginModel(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        //初始化国家编号
        initCountryCodes();
        //请求IP列表
        loadIpConfig();
        //上报缓存的登陆报告
        uploadStoredReports();
    }

    /**
     * Sends every stored FailReport and SuccessReport once more. reportLogin and
     * reportLoginDuration delete an entry only when the server answers "00000", so a report whose
     * upload fails is kept and tried again the next time a LoginModel is built.
     */
    private void uploadStoredReports() {
        for (FailReport report : AccountManager.getReports()) {
            reportLogin(report);
        }
        for (SuccessReport report : AccountManager.getReportItems()) {
            reportLoginDuration(report);
        }
    }

    /**
     * 请求多条线路的IP
     */
    private void loadIpConfig() {
        // getString2 returns "" when the key is absent, so the cache branch is skipped on a first
        // run.
        String ipConfigCache = getString2(IP_LIST_INFO_KEY);
        if (!TextUtils.isEmpty(ipConfigCache)) {
            //缓存不为空时，优先使用
            ipConfig = parseIpConfig(ipConfigCache);
            // The cached JSON is parsed and the group matching loginType, which is still "tel" at
            // this point, becomes the active IP list in LoginConfig.
            LoginConfig.INSTANCE.setIpList(ipConfig.findItemsByPattern(loginType));
        }
        //若无可用的IP，则重新请求IP列表
        if (!LoginConfig.INSTANCE.hasIpConfig()) {
            // Runs only when the cache produced no usable addresses, so a valid cache avoids a
            // network round trip at startup.
            fetchIpConfigs();
        }
    }

    /***
     * 只处理登陆网关IP配置
     */
    public void fetchIpConfigs() {
        // Maps each query URL to the type pattern used to pick IPs from that URL's reply.
        final Map<String, String> urlMap = LoginConfig.INSTANCE.queryIpUrlMap;

        // With a null map, or a map of zero or one entry, nothing is fetched and the current IP
        // list stays as it is.
        if (urlMap != null && urlMap.size() > 1) {
            // All URLs are requested in parallel. Every reply that parses overwrites ipConfig,
            // loginType, the LoginConfig list and the cached string, so the last successful reply
            // wins. ipUpdated is cleared here and set again by any of them.
            ipUpdated = false;
            for (final String key : urlMap.keySet()) {
                AsyncHttp.get(key, new AsyncHttp.ResultCallback() {
                    @Override
                    public void onSuccess(String url, int code, String result) {
                        // Spaces are removed before parsing, and the stripped text is what gets
                        // cached, so the next loadIpConfig parses the same form.
                        result = result.replaceAll(" ", "");
                        ipConfig = parseIpConfig(result);
                        if (ipConfig != null) {
                            // The URL reported to the callback selects the pattern, so each reply
                            // is matched against the type configured for its own URL.
                            loginType = urlMap.get(url);
                            LoginConfig.INSTANCE.setIpList(ipConfig.findItemsByPattern(loginType));
                            ipUpdated = true;
                            saveString(IP_LIST_INFO_KEY, result);
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, int errorCode, Throwable error) {
                    }
                });
            }
        }
    }

    /**
     * Expects {"lastUpdateTime": number, "addresses": [{"type": text, "ips": [text, ...]}, ...]}.
     * For example, {"lastUpdateTime":5,"addresses":[{"type":"tel","ips":["a","b"]}]} gives version
     * 5 and one group with pattern "tel" and items [a, b]. Empty input or any JSONException
     * returns null. A missing "addresses" leaves the groups unset, and an entry with no "ips"
     * still adds a group that has only a pattern.
     */
    private ServerConfig parseIpConfig(String result) {
        ServerConfig ipConfig = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                ipConfig = new ServerConfig();
                // optLong yields 0 when the field is missing, so such a config gets version 0
                // rather than failing.
                long version = json.optLong("lastUpdateTime");
                JSONArray configs = json.optJSONArray("addresses");
                ipConfig.setVersion(version);
                if (configs != null) {
                    int config_len = configs.length();
                    List<MatchGroup> groups = new ArrayList<MatchGroup>();
                    for (int j = 0; j < config_len; j++) {
                        MatchGroup g = new MatchGroup();
                        // getJSONObject throws when an element is not an object, which aborts the
                        // whole parse through the catch below.
                        JSONObject config = configs.getJSONObject(j);
                        String type = config.optString("type");
                        g.setPattern(type);

                        JSONArray ips = config.optJSONArray("ips");
                        if (ips != null) {
                            List<String> items = new ArrayList<String>();
                            int ipLen = ips.length();
                            for (int k = 0; k < ipLen; k++) {
                                String ipStr = ips.optString(k);
                                items.add(ipStr);
                            }
                            g.setItems(items);
                        }
                        groups.add(g);
                    }
                    ipConfig.setGroups(groups);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reset so that a partly built config is never returned after a parse error.
                ipConfig = null;
            }
        }
        return ipConfig;
    }

    /**
     * 请求登陆
     *
     * @param account  账户
     * @param platform 登陆系统
     * @param extra    扩展字段，以JSON的格式传入
     * @param callback 回调
     */
    public void requestLogin(String account, int platform, String extra, final BaseCallback callback) {
        // Uses the send-code request builder. The reply is parsed as a plain BaseResult, so
        // callers receive onSuc or a mapped error; a transport failure gives -10090 without any
        // parsing.
        AsyncHttp.get(LoginUtils.buildSendCodeRequest(account, platform, extra), new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, " Result = %s ", result);
                BaseResult baseResult = ResponseParser.parseBaseResult(result);
                dispatchResult(baseResult, callback);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10090, callback);
            }
        });
    }

    /***
     * 获取验证码
     *
     * @param account  账户
     * @param platform 登陆系统
     * @param extra    扩展字段，以JSON的格式传入
     * @param callback 回调
     */
    public void requestAccountLogin(String account, int platform, String extra, final BaseCallback callback) {
        AsyncHttp.get(LoginUtils.buildVerifyCodeRequest(account, platform, extra), new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, " result = %s ", result);
                // The reply becomes a PortraitInfo. dispatchResult hands it on unchanged, and a
                // CheckCallback caller receives it through onCheckSuc.
                PortraitInfo baseResult = ResponseParser.parseAuthCodeResult(result);
                dispatchResult(baseResult, callback);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10090, callback);
            }
        });
    }

    /**
     * 短信登陆
     *
     * @param account  用户
     * @param platform 登陆系统
     * @param extra    扩展字段，以JSON的格式传入
     * @param callback 回调
     */
    public void checkSmsBindPayAccount(String account, int platform, String extra, final BaseCallback callback) {
        AsyncHttp.get(LoginUtils.buildSmsLoginRequest(account, platform, extra), new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, "checkSmsBindPayAccountCode grant result = %s ,code = %s", result, statusCode);
                // This step builds on a session already held in LoginInfo. It reads that result's
                // AS session key and TGT, because the SMS reply carries only the encrypted session
                // that must be decrypted with them.
                GrantResult current = LoginInfo.getInstance().getResult();
                GrantResult baseResult = ResponseParser.parseGrantResult(result);
                if (baseResult.getResultMessage().equals("00000")) {
                    // Decrypts uid, timestamp, lifecycle and session key, then copies TGT, account
                    // and AS session key from the current result so the new result is complete
                    // before it replaces the old one.
                    baseResult = decryptAccount(baseResult, current.getAsSessionKey());
                    baseResult.setAsTgt(current.getAsTgt());
                    baseResult.setAccount(current.getAccount());
                    baseResult.setAsSessionKey(current.getAsSessionKey());
                    LoginInfo.getInstance().setResult(baseResult);
                    // Persisted under LAST_LOGIN_KEY, the entry loadCachedLogin reads on a later
                    // start.
                    saveString(LAST_LOGIN_KEY, baseResult.toJson());
                    dispatchResult(baseResult, callback);
                } else {
                    // Any other result code goes unchanged to dispatchResult for error-code
                    // mapping, and LoginInfo is left untouched.
                    dispatchResult(baseResult, callback);
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10090, callback);
            }
        });
    }

    /***
     * 注册
     *
     * @param account     账户
     * @param terminal    客戶端類型
     * @param ticket      AS提供
     * @param deviceModel 设备信息
     * @param deviceId    设备ID
     * @param profile     头像资料,可以传null
     * @param callback    回调
     */
    public void postRegister(final String account, final int terminal, final String ticket, final String deviceModel, final String deviceId, final AvatarProfile profile, final RegisterCallback callback) {
        // Registration posts three form fields. "data" comes from LoginUtils.buildRegisterData,
        // and "sign" is the SHA-256 of "data=<data>&key=<signKey>", so the server can check the
        // data against the shared key. An empty post URL fails early with -10083.
        String postUrl = LoginConfig.INSTANCE.getPostUrl();
        LoginLog.info(TAG, " postUrl = %s", postUrl);
        if (TextUtils.isEmpty(postUrl)) {
            notifyFailure(-10083, callback);
            return;
        }
        String data = LoginUtils.buildRegisterData(account, terminal, ticket, deviceModel, deviceId, profile);
        String sign = LoginUtils.hashSha256(String.format("data=%s&key=%s", data, LoginConfig.INSTANCE.getSignKey()));
        String appId = LoginConfig.INSTANCE.getAppId();
        List<FormEntry> params = new ArrayList<FormEntry>();
        params.add(new FormEntry(FormEntry.Type.String, "appId", appId));
        params.add(new FormEntry(FormEntry.Type.String, "sign", sign));
        params.add(new FormEntry(FormEntry.Type.String, "data", data));
        // Starts the timer that reportAuthResult(0) and any failure report measure against.
        this.requestStartTime = LoginUtils.getCurrentTimeMillis();
        AsyncHttp.post(postUrl, params, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, "  registerV2 update result = %s ", result);
                final KeyValueResult regResult = ResponseParser.parseRegisterResult(result, ticket);
                // On success the result's key is derived locally from the ticket, not read from
                // the reply. A hex ticket is used as is; anything else becomes SHA-256 applied
                // twice. This matches how sendGrant and registerAccount derive the stored password
                // key.
                if (regResult.getResultMessage().equals("00000")) {
                    //密碼要处理
                    String password = ticket;
                    if (!LoginUtils.isHexString(password)) {
                        password = LoginUtils.hashSha256(LoginUtils.hashSha256(ticket));
                    }
                    regResult.key = password;
                    regResult.value = account;
                    dispatchResult(regResult, callback);
                    // Recorded as interface type 0. dispatchResult only posts the callback, so
                    // this report is saved before the caller's onRegisterSuc runs.
                    reportAuthResult(0);
                } else {
                    // A failed registration is stored for upload only for the codes
                    // storeReportLoginResult selects; the caller is notified either way.
                    storeReportLoginResult(regResult, account, 0, LoginConfig.INSTANCE.getNetFailInterface());
                    dispatchResult(regResult, callback);
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10106, callback);
                // The caller gets -10106, and a report is kept only when the HTTP status class
                // passes storeReportNetFail's filter.
                storeReportNetFail(account, 0, LoginConfig.INSTANCE.getNetFailInterface(), statusCode, error);
            }
        });
    }

    /**
     * 请求用户是否存在
     *
     * @param account   用户
     * @param loginType 登陆类型
     * @param callback  回调
     */
    public void queryUserState(final String account, final int loginType, final BaseCallback callback) {
        // Missing parameters give an empty URL and -10083. A transport failure here goes through
        // dispatchResult(null), so callers see -10087 rather than the -10090 most other methods
        // use.
        String url = LoginUtils.buildAccountTypeRequest(account, loginType);
        if (TextUtils.isEmpty(url)) {
            notifyFailure(-10083, callback);
            return;
        }
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, " result = %s ", result);
                BaseResult baseResult = ResponseParser.parseBaseResult(result);
                dispatchResult(baseResult, callback);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                dispatchResult(null, callback);
            }
        });
    }

    /**
     * 授权AS，并获取AS的TGT
     *
     * @param password 密码
     * @param callback 回调
     */
    public void authorize(final String account, final String password, Integer terminal, String deviceId, final GrantCallback callback) {
        // First stage of account login. The URL comes from buildAuthRequest with its last flag
        // false. A "00000" reply moves on to sendGrant, and every other code is dispatched as an
        // error and considered for a fail report of type 1.
        String url = LoginUtils.buildAuthRequest(account, password, terminal, deviceId, false);
        LoginUtils.buildAuthRequest(account, password, terminal, deviceId, true);
        LoginLog.info(TAG, " auth url = %s", url);
        if (TextUtils.isEmpty(url)) {
            LoginLog.info(TAG, "auth ,CODE_PARAMS_ERROR ");
            notifyFailure(-10083, callback);
            return;
        }
        //验证开始时间
        this.requestStartTime = LoginUtils.getCurrentTimeMillis();
        // The timer starts before the auth request and grant does not reset it, so the duration
        // reported after a successful grant covers both stages.
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, " result = %s ,code = %s", result, statusCode);
                AccountInfo2 authResult = ResponseParser.parseAuthResult(result);
                // The constant-first comparison sends a null result message to the error branch.
                if ("00000".equals(authResult.getResultMessage())) {
                    sendGrant(authResult, account, password, callback);
                } else {
                    dispatchResult(authResult, callback);
                    storeReportLoginResult(authResult, account, 1, LoginConfig.INSTANCE.getAuthInterface());
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10090, callback);
                storeReportNetFail(account, 1, LoginConfig.INSTANCE.getAuthInterface(), statusCode, error);
            }
        });
    }

    /**
     * 查询sms用户登陆 TGT 状态是否有效
     *
     * @param deviceId 磁盘字符串
     * @param callback 回调
     */
    public void checkLoginState(String deviceId, final BaseCallback callback) {
        // Checks the stored login state for a device. Only the result code matters: it is parsed
        // as a BaseResult and dispatched, and transport failure gives -10090.
        String url = LoginUtils.buildRegIdDevTypeRequest(deviceId);
        LoginLog.info(TAG, " loginCheckState url = %s", url);
        if (TextUtils.isEmpty(url)) {
            LoginLog.info(TAG, "loginCheckState ,CODE_PARAMS_ERROR ");
            notifyFailure(-10083, callback);
            return;
        }
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, "  userinfo update result = %s ", result);
                BaseResult baseResult = ResponseParser.parseBaseResult(result);
                dispatchResult(baseResult, callback);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10090, callback);
            }
        });
    }

    /**
     * Interface type is 0 for registration, 1 for auth and grant, and 2 for SNS, going by the
     * callers. Among non-empty result codes only "99999" and "10001" are stored, so a code such as
     * "20001" produces no report. A null result or an empty code is stored with remark "0" and log
     * "parse result error ".
     */
    private void storeReportLoginResult(BaseResult baseResult, String account, int type, String api) {
        if (baseResult != null) {
            String resultCode = baseResult.getResultMessage();
            if (!TextUtils.isEmpty(resultCode)) {
                if (resultCode.equals("99999") || resultCode.equals("10001")) {
                    FailReport report = buildFailReport(type, api, account, baseResult.getResultMessage(), "");
                    AccountManager.saveReport(report);
                }
            } else {
                FailReport report = buildFailReport(type, api, account, "0", "parse result error ");
                AccountManager.saveReport(report);
            }
        } else {
            FailReport report = buildFailReport(type, api, account, "0", "parse result error ");
            AccountManager.saveReport(report);
        }
    }

    /**
     * Only status classes 2xx, 3xx and 5xx are stored, with remark "-1" and log
     * "<status>,<throwable>". For example 502 divides to 5 and is saved as "502,<error>", while
     * 404 (class 4) or 0 are only logged.
     */
    private void storeReportNetFail(String account, int type, String api, int netCode, Throwable error) {
        String text = "";
        if (error != null) {
            text = error.toString();
        }
        if (netCode / 100 == 5 || netCode / 100 == 3 || netCode / 100 == 2) {
            FailReport report = buildFailReport(type, api, account, "-1", netCode + "," + text);
            AccountManager.saveReport(report);
        } else {
            LoginLog.error(TAG, " storeReportNetFail , errorCode = %s", netCode);
        }
    }

    /**
     * 只进行auth验证，不处理后续逻辑
     *
     * @param password 密码
     * @param dev_type 设备类型
     * @param dev_id   设备磁盘字符串
     * @param callback 回调
     */
    public void doAuthOnly(final String account, final String password, Integer dev_type, final String dev_id, final GrantCallback callback) {
        // Runs the same auth request as authorize but stops there: no session key is decoded, no
        // grant is sent and nothing is stored. On "00000" GrantCallback.onGrantSuc receives null,
        // directly on the AsyncHttp thread, and a type 1 timing is recorded.
        String url = LoginUtils.buildAuthRequest(account, password, dev_type, dev_id, false);
        LoginUtils.buildAuthRequest(account, password, dev_type, dev_id, true);
        LoginLog.info(TAG, " auth url = %s", url);
        if (TextUtils.isEmpty(url)) {
            LoginLog.info(TAG, "doAuthOnly ,CODE_PARAMS_ERROR ");
            notifyFailure(-10083, callback);
            return;
        }

        //验证开始时间
        this.requestStartTime = LoginUtils.getCurrentTimeMillis();
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, "doAuthOnly  result = %s ", result);
                AccountInfo2 authResult = ResponseParser.parseAuthResult(result);
                if ("00000".equals(authResult.getResultMessage())) {
                    callback.onGrantSuc(null);
                    reportAuthResult(1);
                } else {
                    dispatchResult(authResult, callback);
                    storeReportLoginResult(authResult, account, 1, LoginConfig.INSTANCE.getAuthInterface());
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10090, callback);
                storeReportNetFail(account, 1, LoginConfig.INSTANCE.getAuthInterface(), statusCode, error);
            }
        });
    }

    /**
     * 会话授权验证
     *
     * @param account  用户
     * @param password 密码
     * @param callback 回调
     */
    private void sendGrant(final AccountInfo2 authResult, final String account, final String password, final GrantCallback callback) {
        // The auth reply's account-password field is kept as the TGT for grant. The AS session key
        // is decrypted from the account-name field with the password. An empty key stops the chain
        // with -10104, which is delivered directly rather than through mainHandler.
        final String authTgtInfo = authResult.getAccountPassword();
        final String asSessionKey = decodeAsSessionKey(authResult, password);
        if (TextUtils.isEmpty(asSessionKey)) {
            LoginLog.info(TAG, "sendGrant ,CODE_AUTH_AS_SESSION_KEY_FAIL ");
            callback.onFail(-10104, ErrorMessages.getErrorMessage(-10104));
            return;
        }
        // A wrapper callback stands between grant and the caller. On success it saves the result
        // in LoginInfo, writes LAST_LOGIN_KEY, saves the account with its derived key in
        // AccountManager and then posts the caller's onGrantSuc. grant only dispatches codes other
        // than "00000", so its onSuc is never reached.
        grant(account, asSessionKey, authTgtInfo, new GrantCallback() {
            @Override
            public void onGrantSuc(final GrantResult authResult) {
                LoginInfo.getInstance().setResult(authResult);
                // The stored key matches decodeAsSessionKey's rule: a password that is already a
                // hex string is kept as is; otherwise it becomes SHA-256 applied twice.
                String key = password;
                if (!LoginUtils.isHexString(password)) {
                    key = LoginUtils.hashSha256(LoginUtils.hashSha256(password));
                }
                saveString(LAST_LOGIN_KEY, authResult.toJson());
                AccountManager.saveAccount(buildAccountInfo(authResult, key, account, ""));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGrantSuc(authResult);
                    }
                });
            }

            @Override
            public void onSuc(BaseResult baseResult) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Re-posts the failure to the caller. Error code and message are preserved because
                // notifyFailure looks the message up again from the code.
                notifyFailure(errorCode, callback);
            }
        });
    }

    /**
     * 缓存的登陆信息
     *
     * @param account  账户
     * @param password 密码
     * @return 有效的缓存登陆结果，没有时返回null
     */
    public GrantResult loadCachedLogin(String account, String password) {
        //1：没有网络，直接返回null;2:有网络，缓存信息都完整，直接返回验证成功
        GrantResult grantResult = null;
        // A cached login is returned only when the network is available, the cached account equals
        // account, checkAccountPassword accepts the pair, uid, AS TGT and session are all
        // non-empty, and the ticket has not expired. Any other case returns null, including when
        // there is no network.
        if (NetworkUtils2.isNetworkAvailable()) {
            String content = getString2(LAST_LOGIN_KEY);
            if (!TextUtils.isEmpty(content)) {
                grantResult = new GrantResult();
                // fromJson fills the fields written by toJson in grant-based saves, so an entry
                // saved by another result type may leave some empty and fail the checks below.
                grantResult.fromJson(content);
                String beforeAccount = grantResult.getAccount();
                if (!TextUtils.isEmpty(beforeAccount) && beforeAccount.equals(account) && LoginUtils.checkAccountPassword(account, password)) {
                    if (!TextUtils.isEmpty(grantResult.getUid()) && !TextUtils.isEmpty(grantResult.getAsTgt()) && !TextUtils.isEmpty(grantResult.getSession())) {
                        LoginInfo.getInstance().setResult(grantResult);
                        // The candidate is placed in LoginInfo first because isTicketExpired
                        // judges whatever result LoginInfo holds. An expired one is removed again
                        // so stale data is not left behind.
                        if (!LoginInfo.getInstance().isTicketExpired()) {
                            return grantResult;
                        } else {
                            LoginInfo.getInstance().setResult(null);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A uid made only of digits is parsed, so "123" gives 123 and "u1" gives 0; a digit string
     * longer than a long can hold makes parseLong throw. The last login time is the current epoch
     * milliseconds as a string, and portrait carries the "other" argument.
     */
    private AccountInfo buildAccountInfo(GrantResult authResult, String key, String account, String other) {
        AccountInfo accountInfo = new AccountInfo();
        String uid = authResult.getUid();
        if (uid.matches("\\d+")) {
            accountInfo.uid = Long.parseLong(uid);
        } else {
            accountInfo.uid = 0;
        }
        accountInfo.password = key;
        accountInfo.accountName = account;
        accountInfo.portrait = other;
        accountInfo.lastLoginTime = "" + System.currentTimeMillis();
        return accountInfo;
    }

    /**
     * 会话授权验证
     *
     * @param account      用户
     * @param asSessionKey AS的会话密钥
     * @param authTgtInfo  AS的TGT
     * @param callback     回调
     */
    public void grant(final String account, final String asSessionKey, final String authTgtInfo, final GrantCallback callback) {
        // Second stage: exchanges the AS session key and TGT for a session. A "00000" reply must
        // decrypt to a non-empty uid, otherwise -10122. onGrantSuc is called directly; sendGrant's
        // wrapper posts it on to the main thread.
        String url = LoginUtils.buildAuthTgtRequest(account, asSessionKey, authTgtInfo, false);
        LoginUtils.buildAuthTgtRequest(account, asSessionKey, authTgtInfo, true);
        if (TextUtils.isEmpty(url)) {
            LoginLog.info(TAG, " grant result fail ");
            notifyFailure(-10083, callback);
            return;
        }
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, " grant result = %s ,code = %s", result, statusCode);
                GrantResult baseResult = ResponseParser.parseGrantResult(result);
                if (baseResult.getResultMessage().equals("00000")) {
                    baseResult = decryptAccount(baseResult, asSessionKey);
                    if (TextUtils.isEmpty(baseResult.getUid())) {
                        notifyFailure(-10122, callback);
                        return;
                    }
                    // The reply does not echo TGT, account or AS session key, so they are copied
                    // in. loadCachedLogin later requires a non-empty AS TGT.
                    baseResult.setAsTgt(authTgtInfo);
                    baseResult.setAccount(account);
                    baseResult.setAsSessionKey(asSessionKey);
                    // Blanks the SNS cache so loadSnsLoginCache returns null once an
                    // account-password login has succeeded.
                    saveString(SNS_LAST_LOGIN_INFO_KEY, "");
                    callback.onGrantSuc(baseResult);
                    reportAuthResult(1);
                } else {
                    dispatchResult(baseResult, callback);
                    storeReportLoginResult(baseResult, account, 1, LoginConfig.INSTANCE.getGrantInterface());
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10090, callback);
                storeReportNetFail(account, 1, LoginConfig.INSTANCE.getGrantInterface(), statusCode, error);
            }
        });
    }

    /**
     * transId is "fail_<type>_<appVersion>_<networkType>_<requestStartTime>", for example
     * "fail_1_2.0_3_1700" for type 1, version "2.0", network 3 and start 1700. Start, end and
     * interval all come from the shared requestStartTime, so they describe the most recently timed
     * request. OS type is always 0.
     */
    private FailReport buildFailReport(int type, String api, String account, String errorCode, String errorLog) {
        int deviceType = 0;

        FailReport report = new FailReport();
        int nwType = report.mapNetworkType(NetworkUtils2.getNetworkType(LoginConfig.INSTANCE.getAppContext()));
        String appVersion = LoginConfig.INSTANCE.getAppVersion();
        String transId = "fail_" + type + "_" + appVersion + "_" + nwType + "_" + requestStartTime;
        long endTime = LoginUtils.getCurrentTimeMillis();
        long dur = endTime - requestStartTime;
        report.setTransId(transId);
        report.setInterfaceType(type);
        report.setRelativeUrl(api);
        report.setAppVersion(appVersion);
        report.setOsType(deviceType);
        report.setDevType(DeviceUtils.getDeviceModel());
        report.setNetworkType(nwType);
        report.setAccount(account);
        report.setStartTime(requestStartTime);
        report.setEndTime(endTime);
        report.setInterval(dur);
        report.setRemark(errorCode);
        report.setErrorLog(errorLog);
        report.setAppVersion(LoginConfig.INSTANCE.getAppVersion());
        return report;
    }

    /**
     * Success timings are aggregated rather than stored one by one. transId
     * "<type>_<appVersion>_<networkType>" selects one SuccessReport per combination, and a new
     * duration widens its max or min and adds one to the histogram. For example, stored max 3000,
     * min 800 and "2,1,0,0,0,0," with a duration of 1500 gives max 3000, min 800 and
     * "2,2,0,0,0,0,".
     */
    private void reportAuthResult(int type) {
        long endTime = LoginUtils.getCurrentTimeMillis();
        long dur = endTime - requestStartTime;

        SuccessReport baseReport = new SuccessReport();
        int nwType = baseReport.mapNetworkType(NetworkUtils2.getNetworkType(LoginConfig.INSTANCE.getAppContext()));
        String transId = type + "_" + LoginConfig.INSTANCE.getAppVersion() + "_" + nwType;
        SuccessReport fatherReport = AccountManager.getReportItem(transId);
        long maxTime = 0;
        long minTime = 0;
        String timeDistr = "";
        if (fatherReport != null) {
            timeDistr = fatherReport.getTimeDist();
            maxTime = fatherReport.getMaxTime();
            minTime = fatherReport.getMinTime();
            if (dur > maxTime) {
                maxTime = dur;
            }
            if (minTime > dur) {
                minTime = dur;
            }
        } else {
            // The first sample for a transId sets both bounds to its own duration.
            maxTime = dur;
            minTime = dur;
        }
        timeDistr = buildTimeBuckets(dur, timeDistr);
        baseReport.setTransId(transId);
        baseReport.setInterfaceType(type);
        baseReport.setOsType(0);
        baseReport.setAppVersion(LoginConfig.INSTANCE.getAppVersion());
        baseReport.setDevType(DeviceUtils.getDeviceModel());
        baseReport.setNetworkType(nwType);
        baseReport.setMaxTime(maxTime);
        baseReport.setMinTime(minTime);
        baseReport.setTimeDist(timeDistr);
        AccountManager.saveReportItem(baseReport);
    }

    /**
     * Six millisecond buckets: up to 1000, to 3000, to 5000, to 10000, to 20000, and above 20000;
     * each upper bound is inclusive. The previous counts are read from the comma list and the
     * matching bucket is incremented. An empty list starts from zeros, so "" with 4500 gives
     * "0,0,1,0,0,0,". The output always has six counts, each followed by a comma.
     */
    private String buildTimeBuckets(long currentTime, String timeDistr) {
        String newDistr = "";
        int[] values = new int[6];
        String[] targets = timeDistr.split(",");
        if (targets != null) {
            int i = 0;
            for (String target : targets) {
                // The index advances even for non-numeric entries, so every count keeps its
                // position. Entries past the sixth are ignored, and split drops the trailing empty
                // piece left by the final comma.
                if (target.matches("\\d+") && i < 6) {
                    values[i] = Integer.parseInt(target);
                }
                i++;
            }
        }
        int pos = 0;
        if (currentTime > 20 * 1000) {
            pos = 5;
        } else if (currentTime > 10 * 1000) {
            pos = 4;
        } else if (currentTime > 5 * 1000) {
            pos = 3;
        } else if (currentTime > 3 * 1000) {
            pos = 2;
        } else if (currentTime > 1 * 1000) {
            pos = 1;
        } else {
            pos = 0;
        }
        values[pos] = values[pos] + 1;
        for (int i = 0; i < values.length; ++i) {
            newDistr = newDistr + values[i] + ",";
        }
        return newDistr;
    }

    /**
     * 解绑第三方账户
     *
     * @param tgt        秘钥TGT
     * @param tgt_crypto 秘钥TGT
     * @param session    会话
     * @param key_crypto 密钥
     * @param type       类型
     * @param callback   回调
     */
    public void unbindAccount(final String tgt, final String tgt_crypto, final String session, final String key_crypto, int type, final BaseCallback callback) {
        // Built with buildChangePasswordByMobileRequest. Once any reply is parsed, LAST_LOGIN_KEY
        // is blanked before dispatch, whatever the result code, so a later loadCachedLogin finds
        // no cached session.
        String url = LoginUtils.buildChangePasswordByMobileRequest(tgt, tgt_crypto, session, key_crypto, type);
        if (TextUtils.isEmpty(url)) {
            notifyFailure(-10083, callback);
            return;
        }
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, " result = %s ", result);
                LoginLog.info("tester", " result = %s ", result);
                BaseResult baseResult = ResponseParser.parseBaseResult(result);
                saveString(LAST_LOGIN_KEY, "");
                dispatchResult(baseResult, callback);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10106, callback);
            }
        });
    }

    /**
     * 注册账户
     *
     * @param account    用户名或手机
     * @param authOldTgt 第三方账户返回的tgt
     * @param authOldKey 第三方返回的校验签名
     * @param authNewKey 用户设定的新的密码
     * @param type       类型
     * @param callback   返回数据的回调
     */
    public void registerAccount(final String account, final String authOldTgt, final String authOldKey, final String authNewKey, int type, final BaseCallback callback) {
        // Updates the session only when the reply is "00000", LoginInfo already holds a result,
        // and both session token and session are non-blank. It then decrypts with the current AS
        // session key, carries over the TGT, stores the new key as SHA-256 twice unless it is
        // already hex, and saves the account.
        String url = LoginUtils.buildChangePasswordByAccountRequest(account, authOldTgt, authOldKey, authNewKey, type);
        if (TextUtils.isEmpty(url)) {
            notifyFailure(-10083, callback);
            return;
        }
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, " grant result = %s ,code = %s", result, statusCode);
                GrantResult grantResult = ResponseParser.parseGrantResult(result);
                GrantResult current = LoginInfo.getInstance().getResult();
                if (grantResult.getResultMessage().equals("00000") && current != null && StringUtils.isNotBlank(grantResult.getSessionToken()) && StringUtils.isNotBlank(grantResult.getSession())) {
                    grantResult = decryptAccount(grantResult, current.getAsSessionKey());
                    grantResult.setAsTgt(current.getAsTgt());
                    grantResult.setAccount(account);
                    grantResult.setAsSessionKey(current.getAsSessionKey());
                    LoginInfo.getInstance().setResult(grantResult);
                    String password = authNewKey;
                    if (!LoginUtils.isHexString(authNewKey)) {
                        password = LoginUtils.hashSha256(LoginUtils.hashSha256(authNewKey));
                    }
                    saveString(LAST_LOGIN_KEY, grantResult.toJson());
                    AccountInfo accountInfo = buildAccountInfo(grantResult, password, account, "");
                    AccountManager.saveAccount(accountInfo);
                }
                LoginLog.info(TAG, " result = %s ", result);
                // The callback receives a BaseResult parsed a second time from the same reply, not
                // the decrypted GrantResult, so callers see only the result code.
                BaseResult baseResult = ResponseParser.parseBaseResult(result);
                dispatchResult(baseResult, callback);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10106, callback);
            }
        });
    }

    /***
     * 是否存在账户
     *
     * @param email    邮箱
     * @param callback 回调
     */
    public void requestServerInfo(String email, final BaseCallback callback) {
        // Sends the email-based request and dispatches the parsed BaseResult. An empty URL gives
        // -10083 and transport failure -10106.
        String url = LoginUtils.buildEmailRequest(email);

        if (TextUtils.isEmpty(url)) {
            notifyFailure(-10083, callback);
            return;
        }

        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, " result = %s ", result);
                BaseResult baseResult = ResponseParser.parseBaseResult(result);
                dispatchResult(baseResult, callback);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10106, callback);
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param info     用户信息
     * @param callback 回调
     */
    public void updateUserInfo(AvatarProfile info, final BaseCallback callback) {
        // Uses the same signed form as postRegister: SHA-256 of "data=<data>&key=<signKey>"
        // alongside appId and data. This path starts no timer and stores no report.
        String postUrl = LoginConfig.INSTANCE.getUserInfoUrl();
        LoginLog.info(TAG, " postUrl = %s", postUrl);
        if (TextUtils.isEmpty(postUrl)) {
            notifyFailure(-10083, callback);
            return;
        }
        String data = LoginUtils.buildUserInfoRequest(info);
        String sign = LoginUtils.hashSha256(String.format("data=%s&key=%s", data, LoginConfig.INSTANCE.getSignKey()));
        String appId = LoginConfig.INSTANCE.getAppId();
        List<FormEntry> params = new ArrayList<FormEntry>();
        params.add(new FormEntry(FormEntry.Type.String, "appId", appId));
        params.add(new FormEntry(FormEntry.Type.String, "sign", sign));
        params.add(new FormEntry(FormEntry.Type.String, "data", data));
        AsyncHttp.post(postUrl, params, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.info(TAG, "  userinfo update result = %s ", result);
                BaseResult baseResult = ResponseParser.parseBaseResult(result);
                dispatchResult(baseResult, callback);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10106, callback);
            }
        });
    }

    /***
     * 获取用的属性
     *
     * @param callback 回调
     */
    public void fetchUserInfo(final UserInfoCallback callback) {
        // The parsed ProfileResult reaches a UserInfoCallback through onUserInfoAck when the
        // result code is "00000".
        String url = LoginUtils.buildUserInfoFieldsRequest();
        LoginLog.info(TAG, " url = %s", url);
        if (TextUtils.isEmpty(url)) {
            notifyFailure(-10083, callback);
            return;
        }
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                ProfileResult baseResult = ResponseParser.parseUserInfoResult(result);
                dispatchResult(baseResult, callback);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10106, callback);
            }
        });
    }

    /**
     * 获取服务器时间
     *
     * @param callback 回调
     */
    public void fetchServerTime(final FetchTimeCallback callback) {
        // No result code is checked: whatever parseServerTime extracts, possibly empty, is passed
        // straight to onFetchServerTimeSuccess on the AsyncHttp thread. Only transport failure
        // reports an error, -10129.
        String url = LoginUtils.buildEmptyRequest();
        LoginLog.info(TAG, " url = %s", url);
        if (TextUtils.isEmpty(url)) {
            notifyFailure(-10083, callback);
            return;
        }
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.error(TAG, "  fetch server time query result = %s ", result);
                String time = ResponseParser.parseServerTime(result);
                callback.onFetchServerTimeSuccess(time);
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10129, callback);
            }
        });

    }

    /**
     * 第三方账号登陆
     *
     * @param params     第三方登陆信息
     * @param terminal   客戶端類型
     * @param deviceId   磁盘/设备信息
     * @param checkLocal 是否需要校验当前登陆的用户
     * @param callback   callback 回调
     */
    public void loginSns(final OpenLoginParams params, Integer terminal, String deviceId, final Boolean checkLocal, final SnsLoginCallback callback) {
        // checkLocal chooses between two request builders, and later decides whether the returned
        // uid must match the current login. It is unboxed, so it must not be null.
        String url;
        if (!checkLocal) {
            url = LoginUtils.buildOpenLoginRequest(params, terminal, deviceId);
        } else {
            url = LoginUtils.buildOpenLoginFieldsRequest(params, terminal, deviceId);
        }
        LoginLog.info(TAG, " url = %s", url);
        if (TextUtils.isEmpty(url)) {
            notifyFailure(-10083, callback);
            return;
        }
        // Starts the timer for the type 2 success or failure report.
        this.requestStartTime = LoginUtils.getCurrentTimeMillis();
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                LoginLog.error(TAG, "  sns code Login query result = %s ", result);
                SnsLoginResult baseResult = ResponseParser.parseSnsLoginResult(result);
                // The device id from params seeds the decryption key, SHA-256 of the id, so it
                // must match the id the server used when it encrypted the session.
                String deviceId = params.getDeviceId();
                if (baseResult != null && baseResult.getResultMessage().equals("00000")) {
                    baseResult = decryptSnsAccount(baseResult, deviceId);
                    // A reply carrying a session that yields no access token after decryption is
                    // rejected with -10122. A reply with no session at all skips this check.
                    if (!TextUtils.isEmpty(baseResult.getSession()) && TextUtils.isEmpty(baseResult.getAccessToken())) {
                        notifyFailure(-10122, callback);
                        return;
                    }
                    baseResult.setSnsType(params.getOpenSource());
                    if (!TextUtils.isEmpty(baseResult.getAccessToken())) {
                        // With checkLocal set, the SNS uid must equal the uid already in
                        // LoginInfo. Otherwise a synthetic "20503" result is dispatched, which
                        // dispatchResult maps to -10199.
                        if (checkLocal) {
                            GrantResult snsResult = LoginInfo.getInstance().getResult();
                            if (snsResult == null || (!snsResult.getUid().equals(baseResult.getUid()))) {
                                BaseResult mismatchResult = new BaseResult();
                                mismatchResult.setResultMessage("20503");
                                dispatchResult(mismatchResult, callback);
                                return;
                            }
                        }
                        LoginInfo.getInstance().setResult(baseResult);
                        // Controller id 5 is cast to WeixinSdkController and, when present,
                        // receives the access token and open id.
                        WeixinSdkController controller = (WeixinSdkController) ShareSdk.INSTANCE.getController(5);
                        if (controller != null) {
                            controller.saveTokenInfo(baseResult.getAccessToken(), baseResult.getOpenId());
                        }
                        // The session is stored, cached and timed only when an access token was
                        // obtained; a success without one still reaches onSnsLoginSuc below, with
                        // nothing saved.
                        saveString(SNS_LAST_LOGIN_INFO_KEY, baseResult.toJson());
                        reportAuthResult(2);
                    }
                    // Delivered directly on the AsyncHttp thread, not through mainHandler.
                    callback.onSnsLoginSuc(baseResult);
                } else {
                    // SNS reports carry an empty account, since the user is identified only by the
                    // third-party login.
                    storeReportLoginResult(baseResult, "", 2, LoginConfig.INSTANCE.getSnsInterface());
                    dispatchResult(baseResult, callback);
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                notifyFailure(-10106, callback);
                storeReportNetFail("", 2, LoginConfig.INSTANCE.getSnsInterface(), statusCode, error);
            }
        });
    }

    /**
     * 刷新SNS登陆的token
     *
     * @param callback 回调接口
     */
    public void refreshSnsToken(final SnsRefreshCallback callback) {
        // A refresh needs an SNS open id in LoginInfo; without one it fails at once with -10091.
        // The request carries uid, the stored encrypt key and the access token, and that same key
        // later decrypts the reply.
        String openId = LoginInfo.getInstance().getSnsOpenId();
        if (!TextUtils.isEmpty(openId)) {
            long uid = LoginInfo.getInstance().getUid();
            final String pwd = LoginInfo.getInstance().getEncryptKey();
            String url = LoginUtils.buildSessionTgtRequest(uid, pwd, LoginInfo.getInstance().getAccessToken());
            if (TextUtils.isEmpty(url)) {
                notifyFailure(-10083, callback);
                return;
            }
            AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
                @Override
                public void onSuccess(String url, int statusCode, String result) {
                    handleSnsRefresh(result, pwd, openId, callback);
                }

                @Override
                public void onFailure(String url, int statusCode, int errorCode, Throwable error) {
                    notifyFailure(-10106, callback);
                }
            });
        } else {
            notifyFailure(-10091, callback);
        }
    }

    /**
     * 处理刷新Sns的token的结果
     *
     * @param data     结果
     * @param pwd      解密签名
     * @param openId   opnId
     * @param callback 回调
     */
    private void handleSnsRefresh(Object data, String pwd, String openId, final SnsRefreshCallback callback) {
        // A null reply gives -10106. A non-"00000" reply is dispatched for code mapping. A "00000"
        // reply that decrypts without a session key gives -10122. On success the SNS type is taken
        // from LoginInfo, and the result is stored, cached and delivered directly through
        // onSnsRefreshSuc.
        if (data != null) {
            String result = data.toString();
            LoginLog.error(TAG, "  sns code refresh  result = %s ", result);
            DefaultSnsLoginResult baseResult = ResponseParser.parseSnsRefreshResult(result);
            if (baseResult != null && baseResult.getResultMessage().equals("00000")) {
                baseResult = decryptSnsRefresh(baseResult, pwd);
                if (baseResult != null && !TextUtils.isEmpty(baseResult.getSessionKey())) {
                    baseResult.setSnsType(LoginInfo.getInstance().getSnsType());
                    baseResult.setAccessToken(openId);
                    if (!TextUtils.isEmpty(baseResult.getSessionKey())) {
                        LoginInfo.getInstance().setResult(baseResult);
                        saveString(SNS_LAST_LOGIN_INFO_KEY, baseResult.toJson());
                    }
                    callback.onSnsRefreshSuc(baseResult);
                } else {
                    notifyFailure(-10122, callback);
                }
            } else {
                dispatchResult(baseResult, callback);
            }
        } else {
            notifyFailure(-10106, callback);
        }
    }

    /**
     * 第三方登陆的URL
     *
     * @return 微博授权URL
     */
    public String buildWeiboAuthUrl(OpenLoginParams params) {
        // openKey becomes client_id and extra becomes redirect_uri, inserted as given without URL
        // encoding. For example, "k" and "r" give
        // "?client_id=k&response_type=code&redirect_uri=r&display=mobile" appended to
        // AUTHORIZE_URL.
        String authUrl = AUTHORIZE_URL + "?" + String.format(AUTHORIZE_URL_FORMAT, params.getOpenKey(), params.getExtra());
        LoginLog.info(TAG, "weibo url = %s ", authUrl);
        return authUrl;
    }


    /**
     * 微信登陆
     *
     * @param activity 当前Activity
     * @param params   微信参数实体
     * @param platform 平台
     * @param extra    附加条件
     * @param callback 回调
     */
    public void loginWithWeixin(final Activity activity, final OpenLoginParams params, final Integer platform, final String extra, final Boolean checkType, final SnsLoginCallback callback) {
        // The RecordListener carries appId and appKey, and shareContent configures id 5 before
        // authorize uses it. The order matters: authorize runs against the settings registered
        // just before.
        RecordListener recordListener = new RecordListener();
        recordListener.setAppId(params.appId);
        recordListener.setAppKey(params.appKey);
        ShareSdk.INSTANCE.shareContent(5, params.getOpenKey(), params.getDeviceId(), null, recordListener);
        ShareSdk.INSTANCE.authorize(5, activity, new ShareListener() {
            @Override
            public void onCompleteSuc(AccessToken accessToken, ShareUser shareUser, String requestId) {
                LoginLog.error(TAG, " weixin suc");
                // isGetCode returns true for this id, so the authorization code, not an access
                // token, is passed on, and the access token is cleared to keep the two paths
                // apart.
                params.setCode(accessToken.getCode());
                params.setAccessToken(null);
                // Re-enters through Login.INSTANCE.loginSns with the same platform, extra and
                // checkType, so the result reaches the caller's SnsLoginCallback.
                Login.INSTANCE.loginSns(params, platform, extra, checkType, callback);
            }

            @Override
            public void onFail(int code) {
                LoginLog.error(TAG, " weixin onfail ");
                callback.onFail(code, ErrorMessages.getErrorMessage(code));
            }

            @Override
            public void onCancel() {
                LoginLog.error(TAG, " weixin onCancel ");
                // Cancellation is reported as -10126. This and onFail call the callback directly,
                // on whatever thread ShareSdk uses.
                callback.onFail(-10126, ErrorMessages.getErrorMessage(-10126));
            }

            @Override
            public boolean isGetCode() {
                return true;
            }
        });
    }

    /**
     * 微博登陆
     *
     * @param activity 当前Activity
     * @param params   微博参数实体
     * @param extra    附加条件
     * @param callback 回调
     */
    public void loginWithWeiboV1(final Activity activity, final OpenLoginParams params, final Integer platform, final String extra, final Boolean checkType, final SnsLoginCallback callback) {
        // Id 2 is configured with openKey, device id and extra before authorizing.
        ShareSdk.INSTANCE.shareContent(2, params.getOpenKey(), params.getDeviceId(), params.getExtra(), null);
        ShareSdk.INSTANCE.authorize(2, activity, new ShareListener() {
            @Override
            public void onCompleteSuc(AccessToken accessToken, ShareUser shareUser, String requestId) {
                LoginLog.info(TAG, " Weibo V1 success ");
                params.setCode(null);
                // isGetCode returns false for this id, so the access token is sent and the code
                // cleared.
                params.setAccessToken(accessToken.getAccess());
                Login.INSTANCE.loginSns(params, platform, extra, checkType, callback);
            }

            @Override
            public void onFail(int code) {
                LoginLog.info(TAG, " Weibo V1  onFail ,errorCode = %s", code);
                callback.onFail(code, ErrorMessages.getErrorMessage(code));
            }

            @Override
            public void onCancel() {
                LoginLog.info(TAG, " Weibo V1  onCancel ");
                callback.onFail(-10126, ErrorMessages.getErrorMessage(-10126));
            }

            @Override
            public boolean isGetCode() {
                return false;
            }
        });
    }

    /**
     * QQ登陆
     *
     * @param activity 当前Activity
     * @param params   QQ参数实体
     * @param extra    附加条件
     * @param callback 回调
     */
    public void loginWithQq(final Activity activity, final OpenLoginParams params, final Integer platform, final String extra, final Boolean checkType, final SnsLoginCallback callback) {
        // Same flow as loginWithWeiboV1 with id 6: configure, authorize, then pass the access
        // token to loginSns.
        ShareSdk.INSTANCE.shareContent(6, params.getOpenKey(), params.getDeviceId(), params.getExtra(), null);
        ShareSdk.INSTANCE.authorize(6, activity, new ShareListener() {
            @Override
            public void onCompleteSuc(AccessToken accessToken, ShareUser shareUser, String requestId) {
                LoginLog.info(TAG, " QQ Login success ");
                params.setCode(null);
                params.setAccessToken(accessToken.getAccess());
                Login.INSTANCE.loginSns(params, platform, extra, checkType, callback);
            }

            @Override
            public void onFail(int code) {
                LoginLog.info(TAG, " QQ Login onFail ,errorCode = %s", code);
                callback.onFail(code, ErrorMessages.getErrorMessage(code));
            }

            @Override
            public void onCancel() {
                LoginLog.info(TAG, " QQ Login onCancel ");
                callback.onFail(-10126, ErrorMessages.getErrorMessage(-10126));
            }

            @Override
            public boolean isGetCode() {
                return false;
            }
        });
    }

    /**
     * 微博登陆SSO
     *
     * @param activity 当前Activity
     * @param params   微博参数实体
     * @param extra    附加条件
     * @param callback 回调
     */
    public void loginWithWeiboSso(final Activity activity, final OpenLoginParams params, final Integer platform, final String extra, final Boolean checkType, final SnsLoginCallback callback) {
        // Same flow with id 7, except that openSource is forced to 1 before loginSns, which copies
        // it into the result's SNS type.
        ShareSdk.INSTANCE.shareContent(7, params.getOpenKey(), params.getDeviceId(), params.getExtra(), null);
        ShareSdk.INSTANCE.authorize(7, activity, new ShareListener() {
            @Override
            public void onCompleteSuc(AccessToken accessToken, ShareUser shareUser, String requestId) {
                LoginLog.info(TAG, " weiboSsoLogin success ");
                params.setOpenSource(1);
                params.setCode(null);
                params.setAccessToken(accessToken.getAccess());
                Login.INSTANCE.loginSns(params, platform, extra, checkType, callback);
            }

            @Override
            public void onFail(int code) {
                LoginLog.info(TAG, " weiboSsoLogin onFail ,errorCode = %s", code);
                callback.onFail(code, ErrorMessages.getErrorMessage(code));
            }

            @Override
            public void onCancel() {
                LoginLog.info(TAG, "weiboSsoLogin onCancel ");
                callback.onFail(-10126, ErrorMessages.getErrorMessage(-10126));
            }

            @Override
            public boolean isGetCode() {
                return false;
            }
        });
    }

    /**
     * 将服务端的结果码转换为回调的成功或错误码
     */
    private void dispatchResult(final BaseResult res, final BaseCallback callback) {
        // A null callback makes the call do nothing. A null result or an empty result code gives
        // -10087. Each listed server code maps to a fixed negative code; for example "20101"
        // becomes -10086 and "20503" becomes -10199.
        if (callback == null) {
            return;
        }

        if (res == null) {
            notifyFailure(-10087, callback);
            return;
        }

        if (TextUtils.isEmpty(res.getResultMessage())) {
            notifyFailure(-10087, callback);
            return;
        }

        if (res.getResultMessage().equals("20101")) {
            notifyFailure(-10086, callback);
        } else if (res.getResultMessage().equals("20102")) {
            notifyFailure(-10089, callback);
        } else if (res.getResultMessage().equals("99999")) {
            notifyFailure(-10088, callback);
        } else if (res.getResultMessage().equals("20001")) {
            notifyFailure(-10091, callback);
        } else if (res.getResultMessage().equals("20002")) {
            notifyFailure(-10092, callback);
        } else if (res.getResultMessage().equals("20003")) {
            notifyFailure(-10093, callback);
        } else if (res.getResultMessage().equals("20004")) {
            notifyFailure(-10094, callback);
        } else if (res.getResultMessage().equals("20005")) {
            notifyFailure(-10095, callback);
        } else if (res.getResultMessage().equals("20006")) {
            notifyFailure(-10096, callback);
        } else if (res.getResultMessage().equals("20008")) {
            notifyFailure(-10103, callback);
        } else if (res.getResultMessage().equals("20007")) {
            notifyFailure(-10097, callback);
        } else if (res.getResultMessage().equals("20201")) {
            notifyFailure(-10098, callback);
        } else if (res.getResultMessage().equals("20503")) {
            notifyFailure(-10199, callback);
        } else if (res.getResultMessage().equals("00000")) {
            //回调处理
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback instanceof CheckCallback) {
                        ((CheckCallback) callback).onCheckSuc((PortraitInfo) res);
                    } else if (callback instanceof UserInfoCallback) {
                        ((UserInfoCallback) callback).onUserInfoAck((ProfileResult) res);
                    } else if (callback instanceof RegisterCallback) {
                        ((RegisterCallback) callback).onRegisterSuc((KeyValueResult) res);
                    } else if (callback instanceof SnsRefreshCallback) {
                        ((SnsRefreshCallback) callback).onSnsRefreshSuc((DefaultSnsLoginResult) res);
                    } else if (callback instanceof SnsLoginCallback) {
                        ((SnsLoginCallback) callback).onSnsLoginSuc((SnsLoginResult) res);
                    } else if (callback instanceof GrantCallback) {
                        ((GrantCallback) callback).onGrantSuc((GrantResult) res);
                    } else {
                        callback.onSuc(res);
                    }
                }
            });
        } else if (res.getResultMessage().equals("20202")) {
            notifyFailure(-10100, callback);
        } else if (res.getResultMessage().equals("20401")) {
            notifyFailure(-10109, callback);
        } else if (res.getResultMessage().equals("20203")) {
            notifyFailure(-10117, callback);
        } else if (res.getResultMessage().equals("20204")) {
            notifyFailure(-10118, callback);
        } else if (res.getResultMessage().equals("20301")) {
            notifyFailure(-10101, callback);
        } else if (res.getResultMessage().equals("20302")) {
            notifyFailure(-10102, callback);
        } else if (res.getResultMessage().equals("20402")) {
            notifyFailure(-10110, callback);
        } else if (res.getResultMessage().equals("20403")) {
            notifyFailure(-10111, callback);
        } else if (res.getResultMessage().equals("20404")) {
            notifyFailure(-10112, callback);
        } else if (res.getResultMessage().equals("20405")) {
            notifyFailure(-10119, callback);
        } else if (res.getResultMessage().equals("20501")) {
            notifyFailure(-10120, callback);
        } else if (res.getResultMessage().equals("20502")) {
            notifyFailure(-10121, callback);
        } else if (res.getResultMessage().equals("20009")) {
            notifyFailure(-10108, callback);
        } else if (res.getResultMessage().equals("30001")) {
            notifyFailure(-10128, callback);
        } else {
            // An unknown code made only of digits becomes the error code itself, and the server's
            // result code field is cached under that text in ErrorMessages.messageCache so
            // getErrorMessage can return it. For example, "40001" is reported as 40001.
            // Non-numeric codes fall back to -10085.
            int code = -10085;
            String msg = res.getResultMessage();
            if (msg.matches("\\d+")) {
                code = Integer.parseInt(msg);
                ErrorMessages.messageCache.put(msg, res.getResultCode());
            }
            notifyFailure(code, callback);
        }
    }

    /**
     * Always posts to the main looper and looks the message up by code through ErrorMessages. The
     * callback must be non-null, because unlike dispatchResult this method does not check it.
     */
    private void notifyFailure(final int type, final BaseCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(type, ErrorMessages.getErrorMessage(type));
            }
        });
    }

    /**
     * 上报登陆失败的结果
     *
     * @param report 数据实体
     */
    public void reportLogin(final FailReport report) {
        // An empty URL skips the upload. The stored report is removed by transId only on a "00000"
        // reply; any other reply or a failure keeps it for the next startup upload.
        String url = LoginUtils.buildFailReportRequest(report);
        LoginLog.info(TAG, " url = %s", url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                BaseResult baseResult = ResponseParser.parseBaseResult(result);
                if (baseResult != null && "00000".equals(baseResult.getResultMessage())) {
                    AccountManager.removeReport(report.getTransId());
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {

            }
        });
    }

    /**
     * 上报登陆成功的耗时
     *
     * @param report 数据实体
     */
    public void reportLoginDuration(final SuccessReport report) {
        // Same retry rule as reportLogin, applied to the aggregated SuccessReport entries.
        String url = LoginUtils.buildSuccessReportRequest(report);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String result) {
                BaseResult baseResult = ResponseParser.parseBaseResult(result);
                if (baseResult != null && "00000".equals(baseResult.getResultMessage())) {
                    AccountManager.removeReportItem(report.getTransId());
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable error) {

            }
        });
    }

    /**
     * The password is normalized as in sendGrant: kept when already hex, otherwise SHA-256 applied
     * twice. It is then the triple-DES key for the account-name field. The plaintext must be
     * "timestamp,lifecycle,key"; fewer than three parts, an empty field or a decryption exception
     * all return "", which sendGrant turns into -10104.
     */
    private String decodeAsSessionKey(AccountInfo2 authResult, String password) {
        if (authResult == null || TextUtils.isEmpty(authResult.getAccountName())) {
            return "";
        }
        if (!LoginUtils.isHexString(password)) {
            //sha256(sha256(passward))
            password = LoginUtils.hashSha256(LoginUtils.hashSha256(password));
        }

        String asSessionValue = "";
        try {
            asSessionValue = TripleDesUtils.decrypt(authResult.getAccountName(), password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String asSessionKey = "";
        if (!TextUtils.isEmpty(asSessionValue)) {
            String[] items = asSessionValue.split(",");
            if (items != null && items.length >= 3) {
                String timeStamp = items[0];
                String lifeCycle = items[1];
                asSessionKey = items[2];
                LoginLog.info(TAG, " timeStamp = %s,lifecycle = %s", timeStamp, lifeCycle);
            }
        }
        return asSessionKey;
    }

    /**
     * Decrypts the session with the AS session key and expects
     * "uid,timestamp,lifecycle,sessionKey". With fewer than four parts, or when decryption fails,
     * the result is returned without these fields, so grant sees an empty uid and fails with
     * -10122.
     */
    private GrantResult decryptAccount(GrantResult baseResult, String asSessionKey) {
        if (baseResult == null || (TextUtils.isEmpty(baseResult.getSession()))) {
            return baseResult;
        }
        String asSessionValue = "";
        try {
            asSessionValue = TripleDesUtils.decrypt(baseResult.getSession(), asSessionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(asSessionValue)) {
            String[] items = asSessionValue.split(",");
            if (items != null && items.length >= 4) {
                String uuid = items[0];
                String timeStamp = items[1];
                String lifeCycle = items[2];
                String sessionKey = items[3];
                LoginLog.info(TAG, " uuid =%s,timeStamp = %s,lifecycle = %s", uuid, timeStamp, lifeCycle);
                baseResult.setUid(uuid);
                baseResult.setTimestamp(timeStamp);
                baseResult.setLifeCycle(lifeCycle);
                baseResult.setSessionKey(sessionKey);
            }
        }
        return baseResult;
    }

    /**
     * The key is SHA-256 of the device id, and at least five parts are needed: uid, timestamp,
     * lifecycle, session key and access token. A sixth part sets the open id and a seventh the
     * refresh token, so a six-part plaintext sets an open id but no refresh token.
     */
    private SnsLoginResult decryptSnsAccount(SnsLoginResult baseResult, String deviceId) {
        if (baseResult == null || (TextUtils.isEmpty(baseResult.getSession()))) {
            return baseResult;
        }
        String asSessionValue = "";
        try {
            //计算deviceId摘要
            String signature = LoginUtils.hashSha256(deviceId);
            asSessionValue = TripleDesUtils.decrypt(baseResult.getSession(), signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(asSessionValue)) {
            String[] items = asSessionValue.split(",");
            if (items != null && items.length >= 5) {
                String uuid = items[0];
                String timeStamp = items[1];
                String lifeCycle = items[2];
                String sessionKey = items[3];
                String accessToken = items[4];
                LoginLog.info(TAG, " uuid =%s,timeStamp = %s,lifecycle = %s", uuid, timeStamp, lifeCycle);
                baseResult.setUid(uuid);
                baseResult.setTimestamp(timeStamp);
                baseResult.setLifeCycle(lifeCycle);
                baseResult.setSessionKey(sessionKey);
                baseResult.setAccessToken(accessToken);
                if (items.length >= 6) {
                    String openId = items[5];
                    LoginLog.info(TAG, " openid = %s", openId);
                    baseResult.setOpenId(openId);
                }
                if (items.length >= 7) {
                    String refreshToken = items[6];
                    baseResult.setRefreshToken(refreshToken);
                }
            }
        }
        return baseResult;
    }

    /**
     * Uses pwd directly as the key, with no hashing, and needs the same four parts as
     * decryptAccount; any shorter plaintext leaves the session key empty, which handleSnsRefresh
     * rejects.
     */
    private DefaultSnsLoginResult decryptSnsRefresh(DefaultSnsLoginResult baseResult, String pwd) {
        if (baseResult == null || (TextUtils.isEmpty(baseResult.getSession()))) {
            return baseResult;
        }
        String asSessionValue = "";
        try {
            asSessionValue = TripleDesUtils.decrypt(baseResult.getSession(), pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(asSessionValue)) {
            String[] items = asSessionValue.split(",");
            if (items != null && items.length >= 4) {
                String uuid = items[0];
                String timeStamp = items[1];
                String lifeCycle = items[2];
                String sessionKey = items[3];
                LoginLog.info(TAG, " uuid =%s,timeStamp = %s,lifecycle = %s", uuid, timeStamp, lifeCycle);
                baseResult.setUid(uuid);
                baseResult.setTimestamp(timeStamp);
                baseResult.setLifeCycle(lifeCycle);
                baseResult.setSessionKey(sessionKey);
            }
        }
        return baseResult;
    }

    /**
     * 缓存的Sns登陆信息
     *
     * @return 数据实体
     */
    public SnsLoginResult loadSnsLoginCache() {
        // Returns null when nothing is cached or when grant has blanked the entry; otherwise a
        // fresh SnsLoginResult filled from the stored JSON.
        String content = getString2(SNS_LAST_LOGIN_INFO_KEY);
        SnsLoginResult snsLoginResult = null;
        if (!TextUtils.isEmpty(content)) {
            snsLoginResult = new SnsLoginResult();
            snsLoginResult.fromJson(content);
        }
        return snsLoginResult;
    }

    /**
     * 退出登陆，会清空本地数据并通知服务端
     *
     * @param appId 用户ID
     */
    public void logout(String appId) {
        //清空登陆缓存的用户数据
        LoginInfo.getInstance().clear();
        // Only LoginInfo and AccountManager are cleared here. The LAST_LOGIN_KEY and SNS entries
        // in preferences are not touched by this method.
        AccountManager.clearAllData();
        //服务端数据处理
        if (StringUtils.isNotEmpty(appId)) {
            // The server is told only when appId is non-empty, and its answer is only logged, so
            // logout completes locally whatever the network does.
            reportLogout(appId);
        }
    }

    /***
     * 通知服务端退出登陆
     *
     * @param appId 用户ID
     */
    private void reportLogout(String appId) {
        String url = LoginUtils.buildRegIdRequest(appId);
        LoginLog.info(TAG, " url = %s", url);
        if (!TextUtils.isEmpty(url)) {
            AsyncHttp.get(url, new AsyncHttp.ResultCallback() {
                @Override
                public void onSuccess(String url, int code, String result) {
                    LoginLog.info(TAG, " url = %s", url);
                }

                @Override
                public void onFailure(String url, int code, int errorCode, Throwable error) {
                    LoginLog.error(TAG, " url = %s", url);
                }
            });
        }
    }

    /**
     * 缓存字符串数据
     *
     * @param key   键
     * @param value 值
     */
    public void saveString(String key, String value) {
        // A null value is stored as "", the same value getString2 returns for a missing key, so
        // callers cannot tell the two apart. commit writes synchronously on the calling thread.
        if (value == null) {
            value = "";
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString2(String key) {
        return getPrefs().getString(key, "");
    }


    private SharedPreferences getPrefs() {
        // All keys live in one private preferences file, "LoginCommonPref", so login data, SNS
        // data and the IP cache share one namespace.
        return context.getSharedPreferences("LoginCommonPref", Context.MODE_PRIVATE);
    }

    /**
     * Returns null only when the map is missing, which cannot happen after construction. Names
     * come from a HashMap, so their order is not fixed and may differ from the insertion order in
     * initCountryCodes.
     */
    public List<String> getCountryNames() {
        List<String> contactNames = null;
        if (countryCodes == null) {
            return contactNames;
        }
        contactNames = new ArrayList<String>();
        Set<String> keys = countryCodes.keySet();
        for (Object key : keys) {
            contactNames.add(key.toString());
        }
        return contactNames;
    }

    /**
     * Returns the dialing code for an exact name, for example "中国" gives "86"; an unknown name or
     * an empty code gives "-1".
     */
    public String getCountryCode(String name) {
        String code = null;
        if (countryCodes == null) {
            return code;
        }
        code = countryCodes.get(name);
        if (TextUtils.isEmpty(code)) {
            code = "-1";
        }
        return code;
    }

    // 初始化国家编号
    private void initCountryCodes() {
        // Several names share one code, for example "加拿大" and "美国" both map to "1", so a code does
        // not identify a single name; a repeated name keeps its last value.
        countryCodes = new HashMap<>();
        countryCodes.put("安哥拉", "244");
        countryCodes.put("阿富汗", "93");
        countryCodes.put("阿尔巴尼亚", "355");
        countryCodes.put("阿尔及利亚", "213");
        countryCodes.put("安道尔共和国", "376");
        countryCodes.put("安圭拉岛", "1264");
        countryCodes.put("安提瓜和巴布达", "1268");
        countryCodes.put("阿根廷", "54");
        countryCodes.put("亚美尼亚", "374");
        countryCodes.put("阿森松", "247");
        countryCodes.put("澳大利亚", "61");
        countryCodes.put("奥地利", "43");
        countryCodes.put("阿萨拜疆", "994");
        countryCodes.put("巴哈马", "1242");
        countryCodes.put("巴林", "973");
        countryCodes.put("孟加拉国", "880");
        countryCodes.put("巴巴多斯", "1246");
        countryCodes.put("白俄罗斯", "375");
        countryCodes.put("比利时", "32");
        countryCodes.put("伯利兹", "501");
        countryCodes.put("贝宁", "229");
        countryCodes.put("百慕大群岛", "1441");
        countryCodes.put("玻利维亚", "591");
        countryCodes.put("博茨瓦纳", "267");
        countryCodes.put("巴西", "55");
        countryCodes.put("文莱", "673");
        countryCodes.put("保加利亚", "359");
        countryCodes.put("布基纳法索", "226");
        countryCodes.put("缅甸", "95");
        countryCodes.put("布隆迪", "257");
        countryCodes.put("喀麦隆", "237");
        countryCodes.put("加拿大", "1");
        countryCodes.put("开曼群岛", "1345");
        countryCodes.put("中非共和国", "236");
        countryCodes.put("乍得", "235");
        countryCodes.put("智利", "56");
        countryCodes.put("中国", "86");
        countryCodes.put("哥伦比亚", "57");
        countryCodes.put("刚果", "242");
        countryCodes.put("库克群岛", "682");
        countryCodes.put("哥斯达黎加", "506");
        countryCodes.put("古巴", "53");
        countryCodes.put("塞浦路斯", "357");
        countryCodes.put("捷克", "420");
        countryCodes.put("丹麦", "45");
        countryCodes.put("吉布提", "253");
        countryCodes.put("多米尼加共和国", "1890");
        countryCodes.put("厄瓜多尔", "593");
        countryCodes.put("埃及", "20");
        countryCodes.put("萨尔瓦多", "503");
        countryCodes.put("爱沙尼亚", "372");
        countryCodes.put("埃塞俄比亚", "251");
        countryCodes.put("斐济", "679");
        countryCodes.put("芬兰", "358");
        countryCodes.put("法国", "33");
        countryCodes.put("法属圭亚那", "594");
        countryCodes.put("加蓬", "241");
        countryCodes.put("冈比亚", "220");
        countryCodes.put("格鲁吉亚", "995");
        countryCodes.put("德国", "49");
        countryCodes.put("加纳", "233");
        countryCodes.put("直布罗陀", "350");
        countryCodes.put("希腊", "30");
        countryCodes.put("格林纳达", "1809");
        countryCodes.put("关岛", "1671");
        countryCodes.put("危地马拉", "502");
        countryCodes.put("几内亚", "224");
        countryCodes.put("圭亚那", "592");
        countryCodes.put("海地", "509");
        countryCodes.put("洪都拉斯", "504");
        countryCodes.put("香港", "852");
        countryCodes.put("匈牙利", "36");
        countryCodes.put("冰岛", "354");
        countryCodes.put("印度", "91");
        countryCodes.put("印度尼西亚", "62");
        countryCodes.put("伊朗", "98");
        countryCodes.put("伊拉克", "964");
        countryCodes.put("爱尔兰", "353");
        countryCodes.put("以色列", "972");
        countryCodes.put("意大利", "39");
        countryCodes.put("科特迪瓦", "225");
        countryCodes.put("牙买加", "1876");
        countryCodes.put("日本", "81");
        countryCodes.put("约旦", "962");
        countryCodes.put("柬埔寨", "855");
        countryCodes.put("哈萨克斯坦", "327");
        countryCodes.put("肯尼亚", "254");
        countryCodes.put("韩国", "82");
        countryCodes.put("科威特", "965");
        countryCodes.put("吉尔吉斯坦", "331");
        countryCodes.put("老挝", "856");
        countryCodes.put("拉脱维亚", "371");
        countryCodes.put("黎巴嫩", "961");
        countryCodes.put("莱索托", "266");
        countryCodes.put("利比里亚", "231");
        countryCodes.put("利比亚", "218");
        countryCodes.put("列支敦士登", "423");
        countryCodes.put("立陶宛", "370");
        countryCodes.put("卢森堡", "352");
        countryCodes.put("澳门", "853");
        countryCodes.put("马达加斯加", "261");
        countryCodes.put("马拉维", "265");
        countryCodes.put("马来西亚", "60");
        countryCodes.put("马尔代夫", "960");
        countryCodes.put("马里", "223");
        countryCodes.put("马耳他", "356");
        countryCodes.put("马里亚纳群岛", "1670");
        countryCodes.put("马提尼亚", "596");
        countryCodes.put("毛里求斯", "230");
        countryCodes.put("墨西哥", "52");
        countryCodes.put("摩尔多瓦", "373");
        countryCodes.put("摩纳哥", "377");
        countryCodes.put("蒙古", "976");
        countryCodes.put("蒙特塞拉特岛", "1664");
        countryCodes.put("摩洛哥", "212");
        countryCodes.put("莫桑比亚", "258");
        countryCodes.put("纳米比亚", "264");
        countryCodes.put("瑙鲁", "672");
        countryCodes.put("尼泊尔", "977");
        countryCodes.put("荷属安的列斯", "599");
        countryCodes.put("荷兰", "31");
        countryCodes.put("新西兰", "64");
        countryCodes.put("尼加拉瓜", "505");
        countryCodes.put("尼日尔", "227");
        countryCodes.put("尼日利亚", "234");
        countryCodes.put("朝鲜", "850");
        countryCodes.put("挪威", "47");
        countryCodes.put("阿曼", "968");
        countryCodes.put("巴基斯坦", "92");
        countryCodes.put("巴拿马", "507");
        countryCodes.put("巴布亚新几内亚", "675");
        countryCodes.put("巴拉圭", "595");
        countryCodes.put("秘鲁", "51");
        countryCodes.put("菲律宾", "63");
        countryCodes.put("波兰", "48");
        countryCodes.put("法属玻里尼西亚", "689");
        countryCodes.put("葡萄牙", "351");
        countryCodes.put("波多黎各", "1787");
        countryCodes.put("卡塔尔", "974");
        countryCodes.put("留尼旺", "262");
        countryCodes.put("罗马尼亚", "40");
        countryCodes.put("俄罗斯", "7");
        countryCodes.put("圣卢西亚", "1758");
        countryCodes.put("圣文森特岛", "1784");
        countryCodes.put("东萨摩亚（美）", "684");
        countryCodes.put("西萨摩亚", "685");
        countryCodes.put("圣马力诺", "378");
        countryCodes.put("圣多美和普林西比", "239");
        countryCodes.put("沙特阿拉伯", "966");
        countryCodes.put("塞内加尔", "221");
        countryCodes.put("塞舌尔", "248");
        countryCodes.put("塞拉利昂", "232");
        countryCodes.put("新加坡", "65");
        countryCodes.put("斯洛伐克", "421");
        countryCodes.put("斯洛文尼亚", "386");
        countryCodes.put("所罗门群岛", "677");
        countryCodes.put("索马里", "252");
        countryCodes.put("南非", "27");
        countryCodes.put("西班牙", "34");
        countryCodes.put("斯里兰卡", "94");
        countryCodes.put("圣卢西亚", "1758");
        countryCodes.put("圣文森特", "1784");
        countryCodes.put("苏丹", "249");
        countryCodes.put("苏里南", "597");
        countryCodes.put("斯威士兰", "268");
        countryCodes.put("瑞典", "46");
        countryCodes.put("瑞士", "41");
        countryCodes.put("叙利亚", "963");
        countryCodes.put("台湾省", "886");
        countryCodes.put("塔吉克斯坦", "992");
        countryCodes.put("坦桑尼亚", "255");
        countryCodes.put("泰国", "66");
        countryCodes.put("多哥", "228");
        countryCodes.put("汤加", "676");
        countryCodes.put("特立尼达和多巴哥", "1809");
        countryCodes.put("突尼斯", "216");
        countryCodes.put("土耳其", "90");
        countryCodes.put("土库曼斯坦", "993");
        countryCodes.put("乌干达", "256");
        countryCodes.put("乌克兰", "380");
        countryCodes.put("阿拉伯联合酋长国", "971");
        countryCodes.put("英国", "44");
        countryCodes.put("美国", "1");
        countryCodes.put("乌拉圭", "598");
        countryCodes.put("乌兹别克斯坦", "998");
        countryCodes.put("委内瑞拉", "58");
        countryCodes.put("越南", "84");
        countryCodes.put("也门", "967");
        countryCodes.put("南斯拉夫", "381");
        countryCodes.put("津巴布韦", "263");
        countryCodes.put("扎伊尔", "243");
        countryCodes.put("赞比亚", "260");
    }

}
