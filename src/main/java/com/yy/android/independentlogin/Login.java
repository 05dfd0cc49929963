package com.yy.android.independentlogin;

import android.content.Context;

import com.yy.android.independentlogin.callback.BaseCallback;
import com.yy.android.independentlogin.callback.CheckCallback;
import com.yy.android.independentlogin.callback.RegisterCallback;
import com.yy.android.independentlogin.callback.SnsLoginCallback;
import com.yy.android.independentlogin.db.AccountManager;
import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.entity.AvatarProfile;
import com.yy.android.independentlogin.entity.ModeType;
import com.yy.android.independentlogin.entity.OpenLoginParams;

/**
 * The entry of the login SDK that the app calls. Needs LoginConfig.INSTANCE.init and AccountManager.init
 * first; the LoginModel behind it (getPreferences) is made on first use.
 */
public enum Login {
    INSTANCE;

    private static final String COUNTRY_CODE = "86";

    private LoginModel model;
    private Context modelContext;

    /**
     * The model that does the requests and keeps the login preferences ("LoginCommonPref"), made for the
     * context LoginConfig holds.
     */
    public synchronized LoginModel getPreferences() {
        Context context = LoginConfig.INSTANCE.getContext();
        if (model == null || modelContext != context) {
            model = new LoginModel(context);
            modelContext = context;
        }
        return model;
    }

    public AccountInfo getAccountInfo(String name) {
        return AccountManager.getAccountInfoByName(name);
    }

    public void loginSns(OpenLoginParams params, Integer terminal, String deviceId, Boolean checkLocal, SnsLoginCallback callback) {
        getPreferences().loginSns(params, terminal, deviceId, checkLocal, callback);
    }

    /** Asks for a code by SMS (type 0) or voice (type 1). */
    public void requestCode(String account, int type, BaseCallback callback) {
        getPreferences().requestLogin(account, type, COUNTRY_CODE, callback);
    }

    /** Checks a code; onCheckSuc gets the server's authcode as the portrait. */
    public void checkCode(String account, int type, String code, CheckCallback callback) {
        getPreferences().requestAccountLogin(account, type, code, callback);
    }

    /** Registers an account with its password and the code (or the authcode a code check gave). */
    public void register(String account, int accountType, String password, String countryCode, String authCode, AvatarProfile profile, RegisterCallback callback) {
        getPreferences().postRegister(account, accountType, password, countryCode, authCode, profile, callback);
    }

    /** Sets a new password with a code sent to the mobile. */
    public void resetPassword(String mobile, String code, String password, BaseCallback callback) {
        getPreferences().unbindAccount(mobile, code, "", password, ModeType.MODE_1, callback);
    }

    /** Asks whether the account is still free (onSuc) or taken (onFail). */
    public void queryAccountState(String account, int accountType, BaseCallback callback) {
        getPreferences().queryUserState(account, accountType, callback);
    }
}
