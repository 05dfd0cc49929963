/*
 * Holds the current login's GrantResult in one process-wide instance and derives the uid, keys,
 * tokens, expiry checks and an encrypted identity string from it. setResult must be called before
 * these accessors return real data, and clear empties the state again. Each accessor derived from
 * result handles a null result by returning "", 0, -1 or "expired" instead of throwing. A result
 * counts as an SNS login only when it is an SnsLoginResult whose SNS type is not -1. That choice
 * changes what buildEncryptedInfo encrypts.
 */
package com.yy.android.independentlogin;

import android.text.TextUtils;

import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.ProfileResult;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.independentlogin.log.LoginLog;
import com.yy.android.independentlogin.util.LoginUtils;
import com.yy.android.independentlogin.util.TripleDesUtils;

public class LoginInfo {

    private static final String TAG = "LoginInfo";
    private GrantResult result;
    private ProfileResult userInfo;

    private static LoginInfo instance;

    public static LoginInfo getInstance() {
        if (instance == null) {
            instance = new LoginInfo();
        }
        return instance;
    }

    private LoginInfo() {

    }

    public void setResult(GrantResult result) {
        this.result = result;
    }

    public GrantResult getResult() {
        return result;
    }

    /**
     * Only requires a non-empty uid string, not a numeric one, so isValid can be true while getUid
     * returns 0.
     */
    public boolean isValid() {
        return result != null && !TextUtils.isEmpty(result.getUid());
    }

    /**
     * Only all-digit uids are parsed: "123" gives 123, while "12a" or "-5" gives 0. A digit string
     * beyond the long range makes parseLong throw NumberFormatException.
     */
    public long getUid() {
        synchronized (this) {
            if (result != null && !TextUtils.isEmpty(result.getUid())) {
                String uidString = result.getUid();
                if (uidString.matches("[0-9]+")) {
                    return Long.parseLong(uidString);
                }
            }
            return 0;
        }
    }

    public String getEncryptKey() {
        return result != null && !TextUtils.isEmpty(result.getSessionKey()) ? result.getSessionKey() : "";
    }

    public String getTokenTime() {
        return result != null && !TextUtils.isEmpty(result.getAsSessionKey()) ? result.getAsSessionKey() : "";
    }

    public String getOpenId() {
        return result != null && !TextUtils.isEmpty(result.getAccount()) ? result.getAccount() : "";
    }

    public String getServiceTicket() {
        return result != null && !TextUtils.isEmpty(result.getAsTgt()) ? result.getAsTgt() : "";
    }

    public String getAccessToken() {
        return result != null && !TextUtils.isEmpty(result.getSessionToken()) ? result.getSessionToken() : "";
    }

    /**
     * The plaintext is "uid,timestamp" for SNS logins and "openId,timestamp" otherwise, for
     * example "12345,<timestamp>". It is encrypted with the session key. Any failure returns "",
     * including an empty session key, which DESedeKeySpec rejects as too short.
     */
    public String buildEncryptedInfo() {
        String openId = LoginInfo.getInstance().getOpenId();
        long time = getUid();
        String timeStamp = LoginUtils.getTimeStamp();
        String sessionKey = LoginInfo.getInstance().getEncryptKey();
        String encryptedInfo = "";
        try {
            if (isSnsLogin()) {
                encryptedInfo = TripleDesUtils.encrypt(time + "," + timeStamp, sessionKey);
            } else {
                encryptedInfo = TripleDesUtils.encrypt(openId + "," + timeStamp, sessionKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedInfo;
    }

    /**
     * Uses the stored lifecycle directly, without the maxTicketLife cap that isTicketExpired
     * applies.
     */
    public boolean isTokenExpired() {
        return result != null ? isExpired(result.getTimestamp(), result.getLifeCycle()) : true;
    }

    /**
     * Lifecycle is capped at maxTicketLife: a stored "720" with a maximum of 60 is checked as 60.
     * A non-numeric lifecycle falls back to the maximum.
     */
    public boolean isTicketExpired() {
        if (result != null) {
            String timestamp = result.getTimestamp();
            String lifeStr = result.getLifeCycle();
            long maxLife = LoginConfig.INSTANCE.getMaxTicketLife();
            long life;
            try {
                life = Long.parseLong(lifeStr);
            } catch (Exception e) {
                life = maxLife;
                LoginLog.error(TAG, " ticket expired exception ");
            }
            life = life > maxLife ? maxLife : life;
            return isExpired(timestamp, String.valueOf(life));
        } else {
            return true;
        }
    }

    // true when the token has expired or at least millis have passed since it was issued
    public boolean isWithinLimit(long millis) {
        if (result != null) {
            Long tokenTime = Long.parseLong(result.getTimestamp());
            Long currentTime = LoginUtils.getCurrentTimeMillis();

            if (isTokenExpired()) {
                LoginLog.info(TAG, "token expired");
                return true;
            } else {
                // Example: issued at 1000 and now 61000 gives an elapsed time of 60000. With
                // millis set to 60000 the method returns true, because the comparison is
                // inclusive.
                long elapsed = currentTime - tokenTime;
                LoginLog.info(TAG, "token time: %d, current: %d, last: %d", elapsed, currentTime, tokenTime);
                return elapsed >= millis;
            }
        }
        return true;
    }

    public void clear() {
        result = null;
        userInfo = null;
    }

    /**
     * -1 is the same sentinel getSnsType returns for results that are not SNS logins.
     */
    public boolean isSnsLogin() {
        return (result instanceof SnsLoginResult)
                && (-1 != (((SnsLoginResult) result).getSnsType()));
    }

    public int getSnsType() {
        return result instanceof SnsLoginResult ? ((SnsLoginResult) result).getSnsType() : -1;
    }

    public String getSnsOpenId() {
        return result instanceof SnsLoginResult ? ((SnsLoginResult) result).getAccessToken() : "";
    }

    /**
     * @param time timeStamp
     * @param life life cycle
     * @return if time has expired
     */
    public static boolean isExpired(String time, String life) {
        // Expired only when elapsed time is strictly greater than life as converted by
        // LoginUtils.minutesToMillis. A future timestamp gives a negative elapsed time and counts
        // as not expired. Any parse failure counts as expired, for example a null or non-numeric
        // value, or a life outside int range.
        boolean result = false;
        try {
            long ticketTime = LoginUtils.getCurrentTimeMillis() - Long.parseLong(time);
            if (ticketTime > LoginUtils.minutesToMillis(Integer.parseInt(life))) {
                result = true;
            }
        } catch (Exception e) {
            result = true;
            LoginLog.error(TAG, " ticket expired exception ");
        }
        return result;
    }
}
