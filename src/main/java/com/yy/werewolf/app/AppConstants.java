package com.yy.werewolf.app;

/**
 * Hosts and values the app reads. The app server's address is the system property
 * "standin.appserver" when set (e.g. http://127.0.0.1:PORT), the push server's "standin.push".
 */
public enum AppConstants {
    APP_SERVER(appServer()),
    PUSH_SERVER(System.getProperty("standin.push", "https://push.example")),
    FORCE_UPGRADE_VERSION_CHECK_DEPLOY_URL(appServer() + "/app/forceUpgradeList"),
    FORCE_UPGRADE_VERSION_CHECK_TEST_URL(System.getProperty("standin.appserver", "https://app-test.example")
            + "/app/forceUpgradeList"),
    HIIDO_APP_KEY("YOUR_APP_KEY"),
    SHARE_WEB_URL("https://game.example/share.html?type=%s&uid=%s&sourceId=%s");

    /**
     * The notes the player keeps during one game; cleared when a game ends.
     */
    public static String GAME_NOTES = "";

    private final String value;

    AppConstants(String value) {
        this.value = value;
    }

    private static String appServer() {
        return System.getProperty("standin.appserver", "https://app.example");
    }

    public String getString() {
        return value;
    }

    public String getUrl() {
        return value;
    }

    public String getValue() {
        return value;
    }
}
