/*
 * Saves each platform's token as the string that zipInfo gives, in the "share_sdk_tokens"
 * preferences, and rebuilds it with the matching token class on load. The preference key joins the
 * stored key and the partner id, so storeKey changes which token set save, load and remove see,
 * and old entries stay where they are. Error messages from addErrorEntry are kept only in memory.
 */
package com.yy.android.sharesdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.model.ErrorEntry;
import com.yy.android.sharesdk.qqweibo.QWeiboToken;
import com.yy.android.sharesdk.qzone.QZoneTokenInfo;
import com.yy.android.sharesdk.weibo.WeiboAccessToken;
import com.yy.android.sharesdk.weixin.WeixinTokenInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each platform's zipped token in SharedPreferences under the stored key (one set of tokens
 * per key), and the error messages handed in by addErrorEntry.
 */
public class TokenStore {
    private static final String PREF_NAME = "share_sdk_tokens";

    private String key = "";
    private final Map<Integer, String> errorMessages = new HashMap<Integer, String>();

    public void storeKey(String key) {
        // Null becomes "", so tokenKey never puts the text "null" into the preference key.
        this.key = key == null ? "" : key;
    }

    public void save(Context context, int partnerId, AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // commit writes at once. Nothing is saved when the context or the token is null.
        prefs(context).edit().putString(tokenKey(partnerId), token.zipInfo()).commit();
    }

    /**
     * Rebuilds the token class of the partner; null when none is stored or it does not unzip.
     */
    public AccessToken load(Context context, int partnerId) {
        if (context == null) {
            return null;
        }
        String zipped = prefs(context).getString(tokenKey(partnerId), null);
        // newToken picks the token class. A partner it does not know, or a string that unzipInfo
        // rejects, gives null.
        AccessToken token = newToken(partnerId);
        if (zipped == null || token == null || !token.unzipInfo(zipped)) {
            return null;
        }
        return token;
    }

    public boolean remove(Context context, int partnerId) {
        if (context == null) {
            return false;
        }
        // Returns the result of commit, or false when there is no context.
        return prefs(context).edit().remove(tokenKey(partnerId)).commit();
    }

    public void addErrorEntry(ErrorEntry entry) {
        if (entry != null) {
            errorMessages.put(entry.code, entry.message);
        }
    }

    /**
     * Returns null for a code that no entry has set. A later entry with the same code replaces the
     * earlier message.
     */
    public String getStoredString(int code) {
        return errorMessages.get(code);
    }

    /**
     * Clears only the in-memory error messages; saved tokens stay.
     */
    public void clearStore() {
        errorMessages.clear();
    }

    private static AccessToken newToken(int partnerId) {
        switch (partnerId) {
            case 3:
                return new QWeiboToken();
            case 5:
                return new WeixinTokenInfo();
            case 6:
            // Partners 6 and 8 both rebuild as QZoneTokenInfo.
            case 8:
                return new QZoneTokenInfo();
            case 7:
                return new WeiboAccessToken();
            default:
                return null;
        }
    }

    private String tokenKey(int partnerId) {
        // With the key "u1" and partner 5, this gives "u1_token_5".
        return key + "_token_" + partnerId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
