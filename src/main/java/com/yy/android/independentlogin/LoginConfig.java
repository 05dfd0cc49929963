package com.yy.android.independentlogin;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yy.android.independentlogin.entity.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the login SDK: the sign-in server's URL templates (each takes appId, sign and data, in that
 * order), the app's keys and version, the report labels and the gateway IP list. The app fills it once at
 * start through init. The system property "standin.login" (http://127.0.0.1:PORT) replaces the host.
 */
public enum LoginConfig {
    INSTANCE;

    private static final String HOST = "https://login.example";
    private static final String QUERY = "?appId=%s&sign=%s&data=%s";

    private static final String SEND_SMS_CODE = "/sms/send";
    private static final String VERIFY_SMS_CODE = "/sms/verify";
    private static final String SMS_LOGIN = "/sms/login";
    private static final String REGISTER = "/account/register";
    private static final String CHECK_ACCOUNT = "/account/check";
    private static final String EMAIL = "/account/email";
    private static final String AUTH = "/as/auth";
    private static final String AUTH_TGT = "/as/grant";
    private static final String MOBILE_CHANGE_PASSWORD = "/password/mobile";
    private static final String ACCOUNT_CHANGE_PASSWORD = "/password/account";
    private static final String REG_ID = "/session/logout";
    private static final String REG_ID_DEV_TYPE = "/session/check";
    private static final String EMPTY_REQUEST = "/time";
    private static final String USER_INFO_FIELDS = "/user/fields";
    private static final String USER_INFO = "/user/update";
    private static final String OPEN_LOGIN_FIELDS = "/open/check";
    private static final String OPEN_LOGIN = "/open/login";
    private static final String SESSION_TGT = "/open/refresh";
    private static final String FAIL_REPORT = "/report/fail";
    private static final String SUCCESS_REPORT = "/report/success";
    private static final String IP_LIST = "/ip/list?isp=";

    /**
     * Gateway IP list queries, url to the line (isp) pattern its answer is matched with.
     */
    public final Map<String, String> queryIpUrlMap = new HashMap<String, String>();

    private Context context;
    private String appId = "";
    private String appKey = "";
    private String signKey = "";
    private String appVersion = "";
    private long maxTicketLife = 7 * 24 * 60;
    private boolean logEnabled = true;
    private List<String> ipList = new ArrayList<String>();
    private boolean errorMessagesLoaded = false;

    /**
     * @param appId   the app's id at the sign-in server
     * @param appKey  key of the sign of GET requests
     * @param signKey key of the sign of POST requests
     */
    public void init(Context context, String appId, String appKey, String signKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appKey = appKey;
        this.signKey = signKey;
        queryIpUrlMap.clear();
        queryIpUrlMap.put(host() + IP_LIST + "tel", "tel");
        queryIpUrlMap.put(host() + IP_LIST + "cnc", "cnc");
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            appVersion = "";
        }
    }

    /** The sign-in host, or the one the system property "standin.login" names. */
    private static String host() {
        return System.getProperty("standin.login", HOST);
    }

    private static String url(String path) {
        return host() + path + QUERY;
    }

    private String gatewayUrl(String path, boolean viaIp) {
        if (viaIp && hasIpConfig()) {
            return "http://" + ipList.get(0) + path + QUERY;
        }
        return url(path);
    }

    public String getSendSmsCodeUrl() {
        return url(SEND_SMS_CODE);
    }

    public String getVerifySmsCodeUrl() {
        return url(VERIFY_SMS_CODE);
    }

    public String getSmsLoginUrl() {
        return url(SMS_LOGIN);
    }

    public String getRegisterUrl() {
        return url(REGISTER);
    }

    public String getCheckAccountUrl() {
        return url(CHECK_ACCOUNT);
    }

    public String getAuthUrl(boolean viaIp) {
        return gatewayUrl(AUTH, viaIp);
    }

    public String getAuthTgtUrl(boolean viaIp) {
        return gatewayUrl(AUTH_TGT, viaIp);
    }

    public String getMobileChangePasswordUrl() {
        return url(MOBILE_CHANGE_PASSWORD);
    }

    public String getAccountChangePasswordUrl() {
        return url(ACCOUNT_CHANGE_PASSWORD);
    }

    public String getEmailUrl() {
        return url(EMAIL);
    }

    public String getRegIdUrl() {
        return url(REG_ID);
    }

    public String getRegIdDevTypeUrl() {
        return url(REG_ID_DEV_TYPE);
    }

    public String getEmptyRequestUrl() {
        return url(EMPTY_REQUEST);
    }

    public String getUserInfoFieldsUrl() {
        return url(USER_INFO_FIELDS);
    }

    public String getOpenLoginFieldsUrl() {
        return url(OPEN_LOGIN_FIELDS);
    }

    public String getOpenLoginUrl() {
        return url(OPEN_LOGIN);
    }

    public String getSessionTgtUrl() {
        return url(SESSION_TGT);
    }

    public String getFailReportUrl() {
        return url(FAIL_REPORT);
    }

    public String getSuccessReportUrl() {
        return url(SUCCESS_REPORT);
    }

    /** Target of the register form POST. */
    public String getPostUrl() {
        return host() + REGISTER;
    }

    /** Target of the user info form POST. */
    public String getUserInfoUrl() {
        return host() + USER_INFO;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /** Longest life of a ticket, in minutes. */
    public long getMaxTicketLife() {
        return maxTicketLife;
    }

    public String getAuthInterface() {
        return AUTH;
    }

    public String getGrantInterface() {
        return AUTH_TGT;
    }

    public String getSnsInterface() {
        return OPEN_LOGIN;
    }

    public String getNetFailInterface() {
        return REGISTER;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return getContext();
    }

    public void setIpList(List<String> ips) {
        ipList = ips == null ? new ArrayList<String>() : ips;
    }

    public boolean hasIpConfig() {
        return !ipList.isEmpty();
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Loads once the server's own error texts kept in the "LoginErrorMessages" preferences (code to text)
     * into the message cache; codes without one read as the SDK's built-in messages.
     */
    public void loadErrorMessages() {
        if (errorMessagesLoaded || context == null) {
            return;
        }
        errorMessagesLoaded = true;
        Map<String, ?> stored = context.getSharedPreferences("LoginErrorMessages", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : stored.entrySet()) {
            ErrorMessages.messageCache.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
