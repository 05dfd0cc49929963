/*
 * Static helpers that build the signed request URLs and JSON bodies for the login service. Most
 * builders follow the same pipeline. They fill a JSON template, hash "data=<json>&key=<app key>"
 * with double-hex SHA-256 to get the sign, URL-encode the app id, sign and JSON, and substitute
 * them into a URL template from LoginConfig.INSTANCE. Builders that act for a logged-in user read
 * uid, tickets and keys from the LoginInfo singleton, so they depend on a session already being
 * stored there. Around these sit hashing, URL-coding, device-identity, bitmap-compression and
 * query-parsing utilities used by the builders and by callers.
 */
package com.yy.android.independentlogin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.LoginConfig;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.entity.AvatarProfile;
import com.yy.android.independentlogin.entity.OpenLoginParams;
import com.yy.android.independentlogin.log.LoginLog;
import com.yy.android.independentlogin.report.FailReport;
import com.yy.android.independentlogin.report.SuccessReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    private static final String TAG = "LoginUtils";
    /**
     * Preimage for every request signature: the raw JSON body, then the app key. For data
     * {"email":"a"} and key K it gives data={"email":"a"}&key=K, which hashSha256 turns into 64
     * hex characters.
     */
    public static final String DATA_KEY_FORMAT = "data=%s&key=%s";

    /**
     * SharedPreferences key and file under which getDeviceId2 keeps its fallback UUID, so the same
     * ID is returned across calls and restarts.
     */
    private static final String RANDOM_UUID_KEY = "RANDOM_UUID";
    private static final String PREFS_NAME = "login_commom_ref";
    /**
     * Templates are filled by String.format with %s and no JSON escaping, so substituted values
     * must not contain quotes or backslashes. A null argument becomes the text null, and an int
     * becomes quoted decimal text, for example oper_type 2 gives "oper_type":"2".
     */
    private static final String MOBILE_COUNTRY_JSON = "{\"mobile\":\"%s\",\"oper_type\":\"%s\",\"country_code\":\"%s\"}";
    private static final String MOBILE_SMSCODE_JSON = "{\"mobile\":\"%s\",\"oper_type\":\"%s\",\"smscode\":\"%s\"}";
    private static final String MOBILE_SMSCODE_AUTH_JSON = "{\"mobile\":\"%s\",\"oper_type\":\"%s\",\"smscode\":\"%s\",\"as_auth\":\"%s\",\"as_tgt\":\"%s\"}";
    /**
     * user_info is the only unquoted slot because it receives a complete JSON object from
     * AvatarProfile.toJson.
     */
    private static final String REGISTER_JSON = "{\"account\":\"%s\",\"account_type\":\"%s\",\"password\":\"%s\",\"country_code\":\"%s\",\"authcode\":\"%s\",\"imsi\":\"%s\",\"imei\":\"%s\",\"dev_type\":\"%s\",\"dev_id\":\"%s\",\"user_info\":%s}";
    private static final String DEVICE_REG_JSON = "{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"dev_type\":\"%s\",\"reg_id\":\"%s\"}";
    private static final String ACCOUNT_TYPE_JSON = "{\"account\":\"%s\",\"account_type\":\"%s\"}";
    private static final String ACCOUNT_TS_DEVICE_JSON = "{\"account\":\"%s\",\"ts\":\"%s\",\"dev_type\":\"%s\",\"reg_id\":\"%s\"}";
    private static final String AUTH_TGT_JSON = "{\"as_auth\":\"%s\",\"as_tgt\":\"%s\"}";

    private static final String MOBILE_CHANGE_PASSWORD_JSON = "{\"mobile\":\"%s\",\"authcode\":\"%s\",\"oldpass\":\"%s\",\"newpass\":\"%s\",\"mod_type\":\"%s\"}";
    private static final String AUTH_REG_JSON = "{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"reg_id\":\"%s\"}";
    private static final String ACCOUNT_CHANGE_PASSWORD_JSON = "{\"account\":\"%s\",\"authcode\":\"%s\",\"oldpass\":\"%s\",\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"newpass\":\"%s\",\"mod_type\":\"%s\"}";
    private static final String EMAIL_JSON = "{\"email\":\"%s\"}";
    private static final String USER_INFO_JSON = "{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"nickname\":\"%s\",\"gender\":\"%s\",\"region\":\"%s\",\"birthday\":\"%s\",\"signature\":\"%s\",\"portrait\":\"%s\",\"more_info\":\"%s\"}";
    private static final String FIELDS_JSON = "{\"as_auth\":\"%s\",\"as_tgt\":\"%s\",\"fields\":\"%s\"}";
    private static final String OPEN_LOGIN_JSON = "{\"open_source\":\"%s\",\"open_key\":\"%s\",\"open_code\":\"%s\",\"ts\":\"%s\"}";
    private static final String SESSION_TGT_JSON = "{\"as_auth\":\"%s\",\"s_t\":\"%s\"}";
    /**
     * Sent as one comma-separated string in the fields slot of FIELDS_JSON, not as a JSON array.
     */
    private static final String USER_INFO_FIELDS = "nickname,gender,region,birthday,signature,portrait,moreInfo";

    /**
     * Written as dev_type by registration and by buildRegIdDevTypeRequest; buildAuthRequest takes
     * its device type from the caller instead.
     */
    private static final int DEV_TYPE_DEFAULT = 0;

    /**
     * Returns "" when phone is empty so callers can skip the request. country_code is not checked,
     * and a null one is sent as the text null.
     */
    public static String buildSendCodeRequest(String phone, int type, String country_code) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        int oper_type = type;
        String data = String.format(MOBILE_COUNTRY_JSON, phone, oper_type, country_code);
        String key = LoginConfig.INSTANCE.getAppKey();
        // The hash covers the JSON before URL-encoding, so content decoded back yields exactly the
        // signed text.
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        // The configured URL template receives app_id, sign and content as its three format
        // arguments in this order; every signed builder below keeps this order.
        String result = String.format(LoginConfig.INSTANCE.getSendSmsCodeUrl(), app_id, sign, content);
        return result;

    }

    /**
     * Needs both phone and code non-empty, otherwise returns "".
     */
    public static String buildVerifyCodeRequest(String phone, int type, String verfifyCode) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verfifyCode)) {
            return "";
        }
        int oper_type = type;
        String data = String.format(MOBILE_SMSCODE_JSON, phone, oper_type, verfifyCode);
        String key = LoginConfig.INSTANCE.getAppKey();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        String result = String.format(LoginConfig.INSTANCE.getVerifySmsCodeUrl(), app_id, sign, content);
        return result;

    }

    /**
     * Reads the current session from LoginInfo and has no empty-input check. Unlike the other
     * session builders it encrypts the open ID rather than the uid, using the token-time string as
     * key.
     */
    public static String buildSmsLoginRequest(String phone, int type, String verfifyCode) {
        String authString = LoginInfo.getInstance().getTokenTime();
        String openId = LoginInfo.getInstance().getOpenId();
        String serviceTicket = LoginInfo.getInstance().getServiceTicket();
        String timestamp = getTimeStamp();
        String asAuth = "";
        try {
            // If encryption throws, asAuth stays "" and the request is still built with an empty
            // as_auth.
            asAuth = TripleDesUtils.encrypt(openId + "," + timestamp, authString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = String.format(MOBILE_SMSCODE_AUTH_JSON, phone, type, verfifyCode, asAuth, serviceTicket);
        String key = LoginConfig.INSTANCE.getAppKey();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        String result = String.format(LoginConfig.INSTANCE.getSmsLoginUrl(), app_id, sign, content);
        return result;

    }

    /**
     * Builds the signed registration URL; account and password must be non-empty. The profile is
     * serialised as it is, without compressing or embedding its bitmap.
     */
    public static String buildRegisterRequest(String account, int accountType, String password, String countryCode
            , String authCode, AvatarProfile avatarProfile) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return "";
        }
        // The device ID fills both the imei and dev_id slots; the IMSI is "" when unavailable.
        final String imsi = getSubscriberId2();
        final String device_id = getDeviceId2();
        final String imei = device_id;
        final int dev_type = DEV_TYPE_DEFAULT;

        String userInfo = "";
        if (avatarProfile == null) {
            userInfo = new AvatarProfile().toJson();
        } else {
            userInfo = avatarProfile.toJson();
        }
        // Password is hashed twice with SHA-256, the same form buildAuthRequest and
        // checkAccountPassword expect.
        String enPwd = hashSha256(hashSha256(password));

        String data = String.format(REGISTER_JSON, account, accountType, enPwd, countryCode,
                authCode, imsi, imei, dev_type, device_id, userInfo);

        String key = LoginConfig.INSTANCE.getAppKey();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);

        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        String result = String.format(LoginConfig.INSTANCE.getRegisterUrl(), app_id, sign, content);
        return result;
    }

    /**
     * Same body as buildRegisterRequest but returned as raw unsigned JSON instead of a URL. Its
     * portrait is filled from the compressed avatar bitmap.
     */
    public static String buildRegisterData(String account, int accountType, String password, String countryCode
        , String authCode, AvatarProfile avatarProfile) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return "";
        }
        final String imsi = getSubscriberId2();
        final String device_id = getDeviceId2();
        final String imei = device_id;
        final int dev_type = DEV_TYPE_DEFAULT;

        String userInfo = "";
        if (avatarProfile == null) {
            userInfo = new AvatarProfile().toJson();
        } else {
            String base64Avatar;
            try {
                // compressBitmap returns an empty array rather than null for a missing avatar. Any
                // exception from compression or encoding falls back to an empty portrait.
                byte[] dataBytes = compressBitmap(avatarProfile.getAvatar());
                if (dataBytes != null) {
                    base64Avatar = new String(Base64Encoder.encode(dataBytes));
                } else {
                    base64Avatar = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                base64Avatar = "";
            }
            // Overwrites the caller's profile portrait, so the passed object is changed as a side
            // effect.
            avatarProfile.setPortrait(base64Avatar);
            userInfo = avatarProfile.toJson();
        }
        String enPwd = hashSha256(hashSha256(password));
        String data = String.format(REGISTER_JSON, account, accountType, enPwd, countryCode,
                authCode, imsi, imei, dev_type, device_id, userInfo);
        return data;
    }

    /**
     * Signed check of whether an account of the given type exists; returns "" for an empty
     * account.
     */
    public static String buildAccountTypeRequest(String account, int accountType) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        String data = String.format(ACCOUNT_TYPE_JSON, account, accountType);
        String key = LoginConfig.INSTANCE.getAppKey();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        String result = String.format(LoginConfig.INSTANCE.getCheckAccountUrl(), app_id, sign, content);
        return result;
    }

    /**
     * Builds the signed password-login URL. The sns flag only selects which auth URL LoginConfig
     * returns.
     */
    public static String buildAuthRequest(String account, String password, Integer devType
            , String regId, boolean sns) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        String enPwd;
        // Exactly 64 hex characters, the length of a hashSha256 result, is taken as an already
        // double-hashed password and passed through unchanged. Anything else is hashed twice.
        if (!isHexString(password)) {
            enPwd = hashSha256(hashSha256(password));
        } else {
            enPwd = password;
        }
        String timestamp = LoginUtils.getTimeStamp();
        LoginLog.error(TAG, " timeStamp = %s", timestamp);
        // Diagnostic only. Locale.CHINA affects formatting symbols, while the date uses the
        // default time zone.
        LoginLog.error(TAG, " curDate = %s", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(LoginUtils.getCurrentTimeMillis())));
        String asAuth = "";
        try {
            // The encrypted timestamp, keyed by the password hash, is what goes into the ts field,
            // not the plain timestamp.
            asAuth = TripleDesUtils.encrypt(timestamp, enPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null devType or regId is written as the text null.
        String data = String.format(ACCOUNT_TS_DEVICE_JSON, account, asAuth, devType, regId);

        String key = LoginConfig.INSTANCE.getAppKey();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);

        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        String result = String.format(LoginConfig.INSTANCE.getAuthUrl(sns), app_id, sign, content);
        return result;
    }

    /**
     * Builds a ticket-based login from an existing uid, key and service ticket. All three must be
     * non-empty, otherwise returns "".
     */
    public static String buildAuthTgtRequest(String uid
            , String keyAuth, String serviceTicket, boolean sns) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(keyAuth)
                || TextUtils.isEmpty(serviceTicket)) {
            return "";
        }
        String timestamp = getTimeStamp();
        String asAuth = "";
        try {
            // as_auth is "uid,timestamp" encrypted with keyAuth; the service ticket goes in plain
            // text as as_tgt.
            asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, keyAuth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = String.format(AUTH_TGT_JSON, asAuth, serviceTicket);
        String key = LoginConfig.INSTANCE.getAppKey();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        String result = String.format(LoginConfig.INSTANCE.getAuthTgtUrl(sns), app_id, sign, content);
        return result;
    }

    /**
     * Never returns "" early. Empty or null inputs become "", and empty passwords are still
     * double-hashed before being sent.
     */
    public static String buildChangePasswordByMobileRequest(String mobile, String authcode, String oldPassword, String newPassword, int modType) {
        String mobileTmp = TextUtils.isEmpty(mobile) ? "" : mobile;
        String authCodeTmp = TextUtils.isEmpty(authcode) ? "" : authcode;
        String oldPwdTmp = TextUtils.isEmpty(oldPassword) ? "" : oldPassword;
        String newPwdTmp = TextUtils.isEmpty(newPassword) ? "" : newPassword;
        String enCodedOldPwd = hashSha256(hashSha256(oldPwdTmp));
        String enCodedNewPwd = hashSha256(hashSha256(newPwdTmp));

        String data = String.format(MOBILE_CHANGE_PASSWORD_JSON, mobileTmp, authCodeTmp, enCodedOldPwd, enCodedNewPwd, modType);
        String key = LoginConfig.INSTANCE.getAppKey();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        String result = String.format(LoginConfig.INSTANCE.getMobileChangePasswordUrl(), app_id, sign, content);
        return result;
    }

    /**
     * Like the mobile variant, but also authenticates with the stored session. as_auth is built
     * from the stored uid and token-time string, and as_tgt from the stored service ticket.
     */
    public static String buildChangePasswordByAccountRequest(String account, String authcode, String oldPassword, String newPassword, int modType) {
        String accountTmp = TextUtils.isEmpty(account) ? "" : account;
        String authCodeTmp = TextUtils.isEmpty(authcode) ? "" : authcode;
        String oldPwdTmp = TextUtils.isEmpty(oldPassword) ? "" : oldPassword;
        String newPwdTmp = TextUtils.isEmpty(newPassword) ? "" : newPassword;
        String enCodedOldPwd = hashSha256(hashSha256(oldPwdTmp));
        String enCodedNewPwd = hashSha256(hashSha256(newPwdTmp));
        String authString = LoginInfo.getInstance().getTokenTime();
        long uid = LoginInfo.getInstance().getUid();
        String timestamp = getTimeStamp();
        String asAuth = "";
        try {
            asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, authString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = String.format(ACCOUNT_CHANGE_PASSWORD_JSON,accountTmp,authCodeTmp,enCodedOldPwd,
                asAuth, LoginInfo.getInstance().getServiceTicket(),
                enCodedNewPwd, modType);
        String key = LoginConfig.INSTANCE.getAppKey();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        String result = String.format(LoginConfig.INSTANCE.getAccountChangePasswordUrl(), app_id, sign, content);
        return result;
    }

    /**
     * Signed email request; returns "" when email is empty.
     */
    public static String buildEmailRequest(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        String data = String.format(EMAIL_JSON, email);
        String key = LoginConfig.INSTANCE.getAppKey();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, data, key));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(data);
        String result = String.format(LoginConfig.INSTANCE.getEmailUrl(), app_id, sign, content);
        return result;
    }

    /**
     * Returns raw JSON rather than a URL, and "" for a null profile. For SNS sessions the encrypt
     * key and access token are used; otherwise the token-time string and service ticket.
     */
    public static String buildUserInfoRequest(AvatarProfile avatarProfile) {
        if (avatarProfile == null) {
            return "";
        }
        String tgt = LoginInfo.getInstance().getServiceTicket();
        String accessToken = LoginInfo.getInstance().getAccessToken();
        String authString = LoginInfo.getInstance().getTokenTime();
        String key = LoginInfo.getInstance().getEncryptKey();
        boolean bSns = LoginInfo.getInstance().isSnsLogin();
        long uid = LoginInfo.getInstance().getUid();
        String timestamp = getTimeStamp();
        String asAuth = "";
        try {
            if (bSns) {
                // Both branches encrypt "uid,timestamp"; only the key differs with the login kind.
                asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, key);
            } else {
                asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, authString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = "";
        if (bSns) {
            json = buildUserInfoJson(asAuth, accessToken, avatarProfile);
        } else {
            json = buildUserInfoJson(asAuth, tgt, avatarProfile);
        }
        return json;
    }

    /**
     * Builds the profile-update JSON with JSONObject, which escapes values. Null text fields are
     * left out, so the server sees only the fields being changed.
     */
    public static String buildUserInfoJson(String asAuth, String tgt, AvatarProfile avatarProfile) {
        String Nick = avatarProfile.getNickname();
        String Gender = avatarProfile.getGender();
        String Region = avatarProfile.getRegion();
        String Birthday = avatarProfile.getBirthday();
        String Signature = avatarProfile.getSignature();
        String MoreInfo = avatarProfile.getMoreInfo();
        // Compresses the bitmap to JPEG; a null avatar yields an empty array. An encoding
        // exception leaves the portrait empty.
        byte[] dataBytes = compressBitmap(avatarProfile.getAvatar());
        String base64Avatar = "";
        if (dataBytes != null) {
            try {
                base64Avatar = new String(Base64Encoder.encode(dataBytes));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Writes the encoded portrait back into the caller's profile.
        avatarProfile.setPortrait(base64Avatar);
        String Portrait = base64Avatar;
        JSONObject json = new JSONObject();
        try {
            json.put("as_auth", asAuth);
            json.put("as_tgt", tgt);
            if (Nick != null) {
                json.put("nickname", Nick);
            }
            if (Gender != null) {
                json.put("gender", Gender);
            }
            if (Region != null) {
                json.put("region", Region);
            }
            if (Birthday != null) {
                json.put("birthday", Birthday);
            }
            if (Signature != null) {
                json.put("signature", Signature);
            }
            // base64Avatar is never null here, so portrait is always written, as "" when there is
            // no avatar.
            if (Portrait != null) {
                json.put("portrait", Portrait);
            }
            if (MoreInfo != null) {
                json.put("more_info", MoreInfo);
            }
        } catch (JSONException e) {
            LoginLog.error("login", " UserInfo jsonException ");
            e.printStackTrace();
        }
        String content = json.toString();
        return content;
    }

    /**
     * Signed registration-ID update for the current session, choosing key and ticket by login kind
     * as in buildUserInfoRequest. regId is not checked, and null is sent as the text null.
     */
    public static String buildRegIdRequest(String regId) {
        String tgt = LoginInfo.getInstance().getServiceTicket();
        String accessToken = LoginInfo.getInstance().getAccessToken();
        String authString = LoginInfo.getInstance().getTokenTime();
        String key = LoginInfo.getInstance().getEncryptKey();
        boolean bSns = LoginInfo.getInstance().isSnsLogin();
        long uid = LoginInfo.getInstance().getUid();
        String timestamp = getTimeStamp();

        String asAuth = "";
        try {
            if (bSns) {
                asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, key);
            } else {
                asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, authString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataContent = "";
        if (bSns) {
            dataContent = String.format(AUTH_REG_JSON, asAuth, accessToken, regId);
        } else {
            dataContent = String.format(AUTH_REG_JSON, asAuth, tgt, regId);
        }
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, dataContent, LoginConfig.INSTANCE.getAppKey()));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(dataContent);
        String httpData = String.format(LoginConfig.INSTANCE.getRegIdUrl(), app_id, sign, content);
        return httpData;
    }

    /**
     * Same as buildRegIdRequest but also sends dev_type fixed at DEV_TYPE_DEFAULT, and uses its
     * own URL.
     */
    public static String buildRegIdDevTypeRequest(String regId) {
        String tgt = LoginInfo.getInstance().getServiceTicket();
        String accessToken = LoginInfo.getInstance().getAccessToken();
        String authString = LoginInfo.getInstance().getTokenTime();
        String key = LoginInfo.getInstance().getEncryptKey();
        boolean bSns = LoginInfo.getInstance().isSnsLogin();
        long uid = LoginInfo.getInstance().getUid();
        String timestamp = getTimeStamp();

        String asAuth = "";
        try {
            if (bSns) {
                asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, key);
            } else {
                asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, authString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataContent = "";
        if (bSns) {
            dataContent = String.format(DEVICE_REG_JSON, asAuth, accessToken, DEV_TYPE_DEFAULT, regId);
        } else {
            dataContent = String.format(DEVICE_REG_JSON, asAuth, tgt, DEV_TYPE_DEFAULT, regId);
        }
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, dataContent, LoginConfig.INSTANCE.getAppKey()));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(dataContent);
        String httpData = String.format(LoginConfig.INSTANCE.getRegIdDevTypeUrl(), app_id, sign, content);
        return httpData;
    }

    /**
     * Unsigned request: the sign slot gets "" and content is the URL-encoded "{}".
     */
    public static String buildEmptyRequest() {
        String key = "";
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode("{}");
        String result = String.format(LoginConfig.INSTANCE.getEmptyRequestUrl(), app_id, key, content);
        return result;
    }

    /**
     * Signed request for the fixed USER_INFO_FIELDS list, authenticated with the current session
     * as in buildRegIdRequest.
     */
    public static String buildUserInfoFieldsRequest() {
        String tgt = LoginInfo.getInstance().getServiceTicket();
        String accessToken = LoginInfo.getInstance().getAccessToken();
        String authString = LoginInfo.getInstance().getTokenTime();
        String key = LoginInfo.getInstance().getEncryptKey();
        boolean bSns = LoginInfo.getInstance().isSnsLogin();
        long uid = LoginInfo.getInstance().getUid();
        String timestamp = getTimeStamp();

        String asAuth = "";
        try {
            if (bSns) {
                asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, key);
            } else {
                asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, authString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataContent = "";
        if (bSns) {
            dataContent = String.format(FIELDS_JSON, asAuth, accessToken, USER_INFO_FIELDS);
        } else {
            dataContent = String.format(FIELDS_JSON, asAuth, tgt, USER_INFO_FIELDS);
        }
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, dataContent, LoginConfig.INSTANCE.getAppKey()));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(dataContent);
        String result = String.format(LoginConfig.INSTANCE.getUserInfoFieldsUrl(), app_id, sign, content);
        return result;
    }

    /**
     * openLoginParams must be non-null, and its open key and device ID non-empty, otherwise
     * returns "". Identical to buildOpenLoginRequest except for the URL taken from LoginConfig.
     */
    public static String buildOpenLoginFieldsRequest(OpenLoginParams openLoginParams, Integer devType
            , String regId) {
        if (TextUtils.isEmpty(openLoginParams.getOpenKey())
                || TextUtils.isEmpty(openLoginParams.getDeviceId())) {
            return "";
        }
        String asAuth = "";
        String timestamp = LoginUtils.getTimeStamp();
        try {
            // The encryption key is the SHA-256 hex of the device ID, and the plain text is the
            // timestamp alone, with no uid.
            asAuth = TripleDesUtils.encrypt(timestamp,
                    hashSha256(openLoginParams.getDeviceId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataContent;
        // An open source of 6 sends both tokens; every other source uses the code-preferring JSON.
        if (openLoginParams.getOpenSource() == 6) {
            dataContent = openLoginParams.toJsonWithBothTokens(asAuth, devType, regId);
        } else {
            dataContent = openLoginParams.toJsonPreferCode(asAuth, devType, regId);
        }
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, dataContent, LoginConfig.INSTANCE.getAppKey()));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(dataContent);
        String httpData = String.format(LoginConfig.INSTANCE.getOpenLoginFieldsUrl(), app_id, sign, content);
        return httpData;
    }

    /**
     * Same checks, as_auth derivation and body choice as buildOpenLoginFieldsRequest, sent to the
     * open-login URL.
     */
    public static String buildOpenLoginRequest(OpenLoginParams openLoginParams, Integer devType
            , String regId) {
        if (TextUtils.isEmpty(openLoginParams.getOpenKey())
                || TextUtils.isEmpty(openLoginParams.getDeviceId())) {
            return "";
        }
        String asAuth = "";
        String timestamp = LoginUtils.getTimeStamp();
        try {
            asAuth = TripleDesUtils.encrypt(timestamp,
                    hashSha256(openLoginParams.getDeviceId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataContent;
        if (openLoginParams.getOpenSource() == 6) {
            dataContent = openLoginParams.toJsonWithBothTokens(asAuth, devType, regId);
        } else {
            dataContent = openLoginParams.toJsonPreferCode(asAuth, devType, regId);
        }
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, dataContent, LoginConfig.INSTANCE.getAppKey()));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(dataContent);
        String httpData = String.format(LoginConfig.INSTANCE.getOpenLoginUrl(), app_id, sign, content);
        return httpData;
    }

    /**
     * Exchanges an SMS ticket for a session ticket. key and smsTgt must be non-empty; uid is a
     * primitive and always present.
     */
    public static String buildSessionTgtRequest(long uid, String key, String smsTgt) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(smsTgt)) {
            return "";
        }
        String asAuth = "";
        String timestamp = LoginUtils.getTimeStamp();
        try {
            asAuth = TripleDesUtils.encrypt(uid + "," + timestamp, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataContent = String.format(SESSION_TGT_JSON, asAuth, smsTgt);
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, dataContent, LoginConfig.INSTANCE.getAppKey()));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(dataContent);
        String httpData = String.format(LoginConfig.INSTANCE.getSessionTgtUrl(), app_id, sign, content);
        return httpData;
    }
    /**
     * sha256摘要，返回16进制字符串
     */
    public static String hashSha256(String strText) {
        // Text bytes use the platform default charset, which is UTF-8 on Android. The result is
        // null only if SHA-256 is unavailable, and a null strText throws NullPointerException.
        MessageDigest messageDigest;
        String encodeStr = null;
        byte[] byteText = strText.getBytes();
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(byteText);
            encodeStr = bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {

        }
        return encodeStr;
    }

    /**
     * byte to hex
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, so a 32-byte SHA-256 digest gives 64
        // characters.
        StringBuffer md5str = new StringBuffer("");
        int digital;
        // 把数组每一字节换成16进制连成字符串
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed. For example -5 + 256 = 251, which prints as fb, and 10 is
            // padded to 0a so every byte keeps two digits.
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * URL编码（这里是UTF-8）
     *
     * @return 编码后的文本
     */
    public static String urlEncode(String text) {
        // Null or empty input returns "" after logging. URLEncoder encodes spaces as +. If UTF-8
        // were unsupported, the text would be returned unencoded.
        if (TextUtils.isEmpty(text)) {
            LoginLog.info(TAG, "Pay PayUtils encode text is null");
            text = "";
        } else {
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LoginLog.error(TAG, "Pay PayUtils encode exception: %s", e);
            }
        }
        return text;
    }

    /**
     * URL解码（这里是UTF-8）
     *
     * @return 解码后的文本
     */
    public static String urlDecode(String text) {
        // Null or empty input returns "". URLDecoder turns + into a space and %XX sequences into
        // UTF-8 characters.
        if (TextUtils.isEmpty(text)) {
            LoginLog.info(TAG, "Pay PayUtils decode text is null");
            text = "";
        } else {
            try {
                text = URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LoginLog.error(TAG, "Pay PayUtils decode exception: %s", e);
            }
        }
        return text;
    }

    /**
     * get device id, falling back to a stored random UUID
     */
    public static String getDeviceId2() {
        // Needs LoginConfig to hold a context. Without the phone permission, the SecurityException
        // is treated like a missing ID.
        Context context = LoginConfig.INSTANCE.getContext();
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id;
        try {
            id = telManager.getDeviceId();
        } catch (SecurityException e) {
            id = null;
        }
        // Empty IDs, all-zero IDs such as 000000000000000, and the one listed fixed value all fall
        // back to the stored UUID.
        if (TextUtils.isEmpty(id) || id.matches("0+") || id.equals("004999010640000")) {
            // Mode 0 is MODE_PRIVATE. A UUID is created and saved with a synchronous commit only
            // on first use, so later calls return the same value.
            SharedPreferences spReference = context.getSharedPreferences(PREFS_NAME, 0);
            id = spReference.getString(RANDOM_UUID_KEY, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = spReference.edit();
                editor.putString(RANDOM_UUID_KEY, id);
                editor.commit();
            }
        }
        return id;
    }

    /**
     * get subscriber id(IMSI)
     */
    public static String getSubscriberId2() {
        // Returns the IMSI, or "" when it is absent or the permission is missing; never null.
        Context context = LoginConfig.INSTANCE.getContext();
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id;
        try {
            id = telManager.getSubscriberId();
        } catch (SecurityException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        return id;
    }

    /**
     * Single source of the current time for the timestamp and log helpers.
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getTimeStamp() {
        // Decimal milliseconds since the epoch, used as the plain text inside every as_auth.
        return String.valueOf(getCurrentTimeMillis());
    }

    /**
     * convert minutes to millis.
     *
     * @return the millis which min minutes include.
     */
    public static long minutesToMillis(int min) {
        // Negative input returns 0. The cast to long comes before multiplying, so 40000 minutes
        // gives 2,400,000,000 ms instead of overflowing int.
        if (min < 0) {
            return 0;
        }
        return (long) min * 60 * 1000;
    }

    public static boolean isEmail(String email) {
        if (email.matches("\\w+(\\.\\w+)*@([\\w-]+\\.)+[a-z]{2,}"))
            return true;
        return false;
    }

    /**
     * check if str is hex string
     */
    public static final boolean isHexString(String str) {
        // True only for exactly 64 hex characters of either case, the shape of a hashSha256
        // result.
        return !TextUtils.isEmpty(str) && str.length() == 64 && str.matches("[0-9a-fA-F]+");
    }

    /**
     * 压缩图片
     */

    public static byte[] compressBitmap(Bitmap image) {
        // A null image returns an empty array, never null.
        if (image == null) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().length / 1024 > 300 && options > 10) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            options -= 10;// 图片质量每次减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 将压缩后的图片保存到baos中
        }
        byte[] dataBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataBytes;
    }

    /**
     * Merges parameters from both the query and the fragment. A malformed URL gives an empty
     * Bundle instead of an exception.
     */
    public static Bundle parseUrlToBundle(String url) {
        try {
            URL u = new URL(url);

            Bundle b = parseQueryToBundle(u.getQuery());

            Bundle bRef = parseQueryToBundle(u.getRef());
            // putAll lets a fragment parameter replace a query parameter with the same name.
            b.putAll(bRef);
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * A null query gives an empty Bundle. Repeated names keep the last value.
     */
    public static Bundle parseQueryToBundle(String q) {
        Bundle b = new Bundle();
        if (q == null) {
            return b;
        }
        for (String param : q.split("&")) {
            String[] p = param.split("=");
            // A name without = maps to "". Text after a second = is dropped, so a=1=2 gives a → 1.
            // The one-argument decode uses the platform default charset.
            b.putString(URLDecoder.decode(p[0]), p.length > 1 ? URLDecoder.decode(p[1]) : "");
        }
        return b;
    }

    public static int getSdkVersion() {
        int sdkVersion;

        try {
            // Falls back to 0 if reading SDK_INT throws.
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            sdkVersion = 0;
        }

        return sdkVersion;
    }

    /**
     * Looks up the stored account for loginName and requires its stored name to equal loginName
     * exactly. The input password is hashed the same way as in buildAuthRequest and compared with
     * the stored password, so that field must already hold the double-hashed hex. Returns false
     * when the account or password is missing.
     */
    public static boolean checkAccountPassword(String loginName, String password) {
        boolean result = false;
        AccountInfo accountInfo = Login.INSTANCE.getAccountInfo(loginName);
        if (accountInfo != null) {
            String inputLoginName = accountInfo.accountName;
            String inputPassword = accountInfo.password;
            if (!TextUtils.isEmpty(inputLoginName) && !TextUtils.isEmpty(password)
                && inputLoginName.equals(loginName)) {
                String enPwd;
                if (!isHexString(password)) {
                    enPwd = hashSha256(hashSha256(password));
                } else {
                    enPwd = password;
                }
                if (enPwd.equals(inputPassword)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Signs and wraps the report's JSON with the standard pipeline; returns "" for a null report.
     */
    public static String buildFailReportRequest(FailReport report) {
        if (report == null) {
            return "";
        }
        String dataContent = report.toJson();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, dataContent, LoginConfig.INSTANCE.getAppKey()));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(dataContent);
        String httpData = String.format(LoginConfig.INSTANCE.getFailReportUrl(), app_id, sign, content);
        return httpData;
    }

    /**
     * Same as buildFailReportRequest, sent to the success-report URL.
     */
    public static String buildSuccessReportRequest(SuccessReport report) {
        if (report == null) {
            return "";
        }
        String dataContent = report.toJson();
        String dataHash = hashSha256(String.format(DATA_KEY_FORMAT, dataContent, LoginConfig.INSTANCE.getAppKey()));
        String sign = urlEncode(dataHash);
        String app_id = urlEncode(LoginConfig.INSTANCE.getAppId());
        String content = urlEncode(dataContent);
        String httpData = String.format(LoginConfig.INSTANCE.getSuccessReportUrl(), app_id, sign, content);
        return httpData;
    }
}
