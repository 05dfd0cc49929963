/*
 * Holds app-wide environment settings in the single enum instance INSTANCE. The environment starts
 * as Official, and resetEnvironment restores it together with the key "official". getEnvName turns
 * the current Env into a display label. The web-socket ping flag is the only setting backed by
 * storage: it is read lazily from the private "EnvConfig" shared preferences, cached in a Boolean,
 * and written back by the setter only when it changes.
 */
package com.yy.werewolf.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.app.WolfApplication;
import com.yy.werewolf.util.PhoneUtils;

public enum Config {

    /**
     * The single constant makes Config a process-wide singleton, reached as Config.INSTANCE.
     */
    INSTANCE;

    public static final String PREF_ENVIRONMENT = "EnvConfig";
    private static final String TAG = "Config";

    private static final String SERVER_KEY = "SERVER";
    private static final String CHANNEL_KEY = "CHANNEL";
    private static final String MORE_API_ERROR_KEY = "MORE_API_ERROR";
    private static final String USE_WEB_SOCKET_GONG_PING_KEY = "USE_WEB_SOCKET_GONG_PING";

    private Env env = Env.Official;

    private boolean debug = false;

    /**
     * Boxed so that null can mean the value has not yet been read from preferences.
     * isUseWebSocketGongPing fills it on first use.
     */
    private Boolean useWebSocketGongPing;
    /**
     * Null until resetEnvironment or setEnvKey assigns it.
     */
    private String envKey;
    private boolean tablet = false;
    private boolean enabled;


    /**
     * Puts env back to Official with the key "official". WolfApplication.APP_CONTEXT must already
     * be set.
     */
    public void resetEnvironment() {
        env = Env.Official;
        envKey = "official";
        tablet = PhoneUtils.isLowMemoryDevice(WolfApplication.APP_CONTEXT);
    }

    private SharedPreferences getEnvPrefs() {
        // Opens the preferences on each call, so APP_CONTEXT must be non-null or this throws
        // NullPointerException.
        return WolfApplication.APP_CONTEXT.getSharedPreferences("EnvConfig", Context.MODE_PRIVATE);
    }

    public boolean isDebugMode()
    {
        return false;
    }

    public void setDebug(boolean value) {
    }

    public boolean isLogEnabled() {
        return false;
    }
    public boolean isOfficialEnv()
    {
        return true;
    }
    public boolean isPreDeployEnv()
    {
        return false;
    }

    public boolean isDevelopEnv()
    {
        return false;
    }

    public void useOfficialEnv() {
        setEnv(Env.Official);
    }

    private void setEnv(Env env)
    {
    }

    public void useTestEnv() {
        setEnv(Env.Test);
    }

    public void usePreDeployEnv() { setEnv(Env.preDeploy); }

    public void useDevelopEnv() { setEnv(Env.develop); }

    public int getPort() {
        return getDefaultPort();
    }

    public int getDefaultPort() {
        return 10002;
    }

    public String getEnvName() {
        return env.getDisplayName();
    }

    public String getEnvKey() {
        return envKey;
    }

    public void setEnvKey(String envKey) {
        this.envKey = envKey;
    }

    public boolean isTablet() {
        return tablet;
    }

    public boolean isUseWebSocketGongPing() {
        if (useWebSocketGongPing == null) {
            useWebSocketGongPing = getEnvPrefs().getBoolean(USE_WEB_SOCKET_GONG_PING_KEY, false);
            Logger.info(TAG, "read use web socket gong ping: %b", useWebSocketGongPing);
        }
        return useWebSocketGongPing;
    }

    public void setUseWebSocketGongPing(boolean useWebSocketGongPing) {
        // Loads the stored value first, so the comparison below runs against what is saved and an
        // unchanged value causes no write.
        isUseWebSocketGongPing();
        if (this.useWebSocketGongPing == null || !this.useWebSocketGongPing.equals(useWebSocketGongPing)) {
            this.useWebSocketGongPing = useWebSocketGongPing;
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so this call does not block on I/O.
            getEnvPrefs().edit().putBoolean(USE_WEB_SOCKET_GONG_PING_KEY, this.useWebSocketGongPing).apply();
            Logger.info(TAG, "save use web socket gong ping: %b", this.useWebSocketGongPing);
        }
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    enum Env {
        Test, develop, Official, preDeploy;

        /**
         * Maps each constant to its label. The default branch runs only for a constant outside
         * these four cases.
         */
        String getDisplayName() {
            String result;
            switch (this) {
                case Test:
                    result = "测试环境";
                    break;
                case Official:
                    result = "正式环境";
                    break;
                case preDeploy:
                    result = "预发布环境";
                    break;
                case develop:
                    result = "开发环境";
                    break;
                default:
                    result = "未知环境";
                    break;
            }
            return result;
        }
    }
}
