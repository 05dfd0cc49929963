/*
 * Holds fixed build facts (application id, build type, version, branch, revision) along with
 * logging, analytics and debug switches and the ids and keys used for third-party services. Every
 * member is a static final value that other code reads directly.
 */
package com.yy.werewolf;

/**
 * Keeps track of the application info.
 */
public final class BuildInfo {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.yy.werewolf";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    /**
     * VERSION_CODE and BUILD_NUMBER hold the same number here, and VERSION_NAME is the readable
     * version string.
     */
    public static final int VERSION_CODE = 87;

    public static final String VERSION_NAME = "1.0.6";

    public static final String GIT_BRANCH = "trunk";

    public static final int BUILD_NUMBER = 87;

    public static final String GIT_REVISION = "a1d703a07e317ea08357eb0473906671";

    public static final String SDK_VERSION = "3.2.3";

    /**
     * Logging and analytics are switched on, while debug tools stay off.
     */
    public static final boolean ENABLE_LOGGING = true;
    public static final boolean ENABLE_DEBUG_TOOLS = false;

    public static final String CHANNEL_NAME = "duowanwerewolf";
    public static final boolean ENABLE_ANALYTICS = true;

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String SERVER_KEY = "YOUR_SERVER_KEY";
    public static final int PRODUCT_ID = 10002;
    public static final int PLATFORM_ID = 1627046;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET_HASH = "YOUR_WX_APP_SECRET_HASH";

    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static final String WEB_APP_KEY = "YOUR_WEB_APP_KEY";
}
