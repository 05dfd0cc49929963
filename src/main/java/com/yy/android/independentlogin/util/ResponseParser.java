/*
 * Turns JSON response bodies into result objects. Each parser reads the top-level object, takes
 * its "data" child and copies named string fields into a new result. org.json's optString turns
 * absent keys into "" rather than null. JSON syntax errors are logged, not thrown. When data is
 * missing or parsing fails, the base, register, auth and grant parsers still return an object with
 * default fields. The auth-code, user-info, SNS-login, SNS-refresh and server-time parsers return
 * null instead, so their callers must check for null.
 */
package com.yy.android.independentlogin.util;

import android.text.TextUtils;

import com.yy.android.independentlogin.entity.AccountInfo2;
import com.yy.android.independentlogin.entity.BaseResult;
import com.yy.android.independentlogin.entity.DefaultSnsLoginResult;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.KeyValueResult;
import com.yy.android.independentlogin.entity.PortraitInfo;
import com.yy.android.independentlogin.entity.ProfileResult;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.independentlogin.entity.UserProfile;
import com.yy.android.independentlogin.log.LoginLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    private static final String TAG = "ParseUtils";
    private static final String PRODUCT_ID_KEY = "product_id";
    private static final String NAME_KEY = "name";
    private static final String DATE_KEY = "date";
    private static final String STORE_KEY = "store";
    private static final String PRICE_KEY = "price";
    private static final String CURRENCY_CODE_KEY = "currency_code";

    /**
     * Always returns an object: on invalid JSON or without data, its code and message keep
     * BaseResult's defaults.
     */
    public static BaseResult parseBaseResult(String result) {

        LoginLog.info(TAG, "result = %s ", result);

        BaseResult mBaseResult = new BaseResult();

        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.optString("appId");
            jsonObject.optString("sign");

            JSONObject dataObject = jsonObject.optJSONObject("data");

            if (dataObject != null) {
                mBaseResult.setResultMessage(dataObject.optString("result_code"));
                mBaseResult.setResultCode(dataObject.optString("result_desc"));
            }
        } catch (JSONException e) {
            LoginLog.error(TAG, " Result JSONException error: %s", e);
        }

        return mBaseResult;
    }


    /**
     * A non-empty data.uuid is decrypted with TripleDesUtils, using a key made by passing key
     * through LoginUtils.hashSha256 twice, and the plaintext becomes value. A failed decryption
     * stores "". An empty or missing uuid leaves value untouched.
     */
    public static KeyValueResult parseRegisterResult(String result, String key) {

        LoginLog.info(TAG, "result = %s ", result);
        KeyValueResult mResult = new KeyValueResult();

        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.optString("appId");
            jsonObject.optString("sign");

            JSONObject dataObject = jsonObject.optJSONObject("data");

            if (dataObject != null) {
                mResult.setResultMessage(dataObject.optString("result_code"));
                mResult.setResultCode(dataObject.optString("result_desc"));
                String uid = dataObject.optString("uuid");

                if (!TextUtils.isEmpty(uid)) {
                    String recordKey = LoginUtils.hashSha256(key);
                    recordKey = LoginUtils.hashSha256(recordKey);
                    String val = "";

                    try {
                        val = TripleDesUtils.decrypt(uid, recordKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mResult.value = val;
                }
            }
        } catch (JSONException e) {
            LoginLog.error(TAG, " Result JSONException error: %s", e);
        }

        return mResult;
    }

    /**
     * Returns null on invalid JSON or missing data. Otherwise the authcode field is stored as the
     * PortraitInfo's portrait.
     */
    public static PortraitInfo parseAuthCodeResult(String result) {
        LoginLog.info(TAG, "result received");

        PortraitInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.optString("appId");
            jsonObject.optString("sign");

            JSONObject dataObject = jsonObject.optJSONObject("data");

            if (dataObject != null) {
                info = new PortraitInfo();
                info.setResultMessage(dataObject.optString("result_code"));
                info.setResultCode(dataObject.optString("result_desc"));
                info.setPortrait(dataObject.optString("authcode"));
            }
        } catch (JSONException e) {
            LoginLog.error(TAG, "Result JSONException error: %s", e);
        }

        return info;
    }

    /**
     * as_session and as_tgt land in AccountInfo2's account name and password fields. On failure
     * the object is still returned with those fields unset.
     */
    public static AccountInfo2 parseAuthResult(String result) {

        LoginLog.info(TAG, "result received");

        AccountInfo2 mAccountInfo = new AccountInfo2();

        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.optString("appId");
            jsonObject.optString("sign");

            JSONObject dataObject = jsonObject.optJSONObject("data");

            if (dataObject != null) {
                mAccountInfo.setResultMessage(dataObject.optString("result_code"));
                mAccountInfo.setResultCode(dataObject.optString("result_desc"));
                mAccountInfo.setAccountName(dataObject.optString("as_session"));
                mAccountInfo.setAccountPassword(dataObject.optString("as_tgt"));
            }

        } catch (JSONException e) {
            LoginLog.error(TAG, "parse auth Result JSONException error: %s", e);
        }

        return mAccountInfo;
    }


    /**
     * s_session and s_t become the session and session token. Callers receive an object even when
     * the body could not be parsed, so they must check its fields.
     */
    public static GrantResult parseGrantResult(String result) {

        LoginLog.info(TAG, "result received");
        GrantResult grantResult = new GrantResult();

        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.optString("appId");
            jsonObject.optString("sign");

            JSONObject dataObject = jsonObject.optJSONObject("data");

            if (dataObject != null) {
                grantResult.setResultMessage(dataObject.optString("result_code"));
                grantResult.setResultCode(dataObject.optString("result_desc"));
                grantResult.setSession(dataObject.optString("s_session"));
                grantResult.setSessionToken(dataObject.optString("s_t"));
            }
        } catch (JSONException e) {
            LoginLog.error(TAG, "parse grant Result JSONException error: %s", e);
        }

        return grantResult;
    }

    /**
     * Returns null on invalid JSON or missing data, and "" when data has no serverTime. appId and
     * sign are not read here.
     */
    public static String parseServerTime(final String result) {
        LoginLog.info(TAG, "result = %s ", result);
        String time = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                time = dataObject.optString("serverTime");
            }
        } catch (JSONException e) {
            LoginLog.error(TAG, "parse fetch server time Result JSONException error: %s", e);
        }
        return time;
    }

    /**
     * Returns null on invalid JSON or missing data. Otherwise it copies seven profile fields from
     * data into a UserProfile attached to the result, each "" when absent.
     */
    public static ProfileResult parseUserInfoResult(String result) {

        LoginLog.info(TAG, "result = %s ", result);
        ProfileResult mResult = null;

        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.optString("appId");
            jsonObject.optString("sign");

            JSONObject dataObject = jsonObject.optJSONObject("data");

            if (dataObject != null) {
                mResult = new ProfileResult();
                UserProfile info = new UserProfile();

                mResult.setResultMessage(dataObject.optString("result_code"));
                mResult.setResultCode(dataObject.optString("result_desc"));
                info.setNickname(dataObject.optString("nickname"));
                info.setGender(dataObject.optString("gender"));
                info.setRegion(dataObject.optString("region"));
                info.setBirthday(dataObject.optString("birthday"));
                info.setSignature(dataObject.optString("signature"));
                info.setPortrait(dataObject.optString("portrait"));
                info.setMoreInfo(dataObject.optString("moreInfo"));
                mResult.setProfile(info);
            }
        } catch (JSONException e) {
            LoginLog.error(TAG, "parse grant Result JSONException error: %s", e);
        }

        return mResult;
    }


    /**
     * Reads the same fields as parseGrantResult but wraps them in an SnsLoginResult. It returns
     * null rather than an empty object when parsing fails or data is absent.
     */
    public static SnsLoginResult parseSnsLoginResult(String result) {
        LoginLog.info(TAG, "result received");

        SnsLoginResult mGrantResult = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.optString("appId");
            jsonObject.optString("sign");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                mGrantResult = new SnsLoginResult();
                mGrantResult.setResultMessage(dataObject.optString("result_code"));
                mGrantResult.setResultCode(dataObject.optString("result_desc"));
                mGrantResult.setSession(dataObject.optString("s_session"));
                mGrantResult.setSessionToken(dataObject.optString("s_t"));
            }
        } catch (JSONException e) {
            LoginLog.error(TAG, "parse  SnsLoginResult JSONException error: %s", e);
        }
        return mGrantResult;
    }

    /**
     * Mirrors parseSnsLoginResult but builds a DefaultSnsLoginResult, again null on invalid JSON
     * or missing data.
     */
    public static DefaultSnsLoginResult parseSnsRefreshResult(String result) {
        LoginLog.info(TAG, "result received");

        DefaultSnsLoginResult mGrantResult = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.optString("appId");
            jsonObject.optString("sign");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                mGrantResult = new DefaultSnsLoginResult();
                mGrantResult.setResultMessage(dataObject.optString("result_code"));
                mGrantResult.setResultCode(dataObject.optString("result_desc"));
                mGrantResult.setSession(dataObject.optString("s_session"));
                mGrantResult.setSessionToken(dataObject.optString("s_t"));
            }
        } catch (JSONException e) {
            LoginLog.error(TAG, "parse  SnsRefreshResult JSONException error: %s", e);
        }
        return mGrantResult;
    }
}
