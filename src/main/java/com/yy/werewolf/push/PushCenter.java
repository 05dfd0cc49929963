package com.yy.werewolf.push;

/**
 * Brings up the game's push handler with the push connection, so game pushes are dispatched from
 * the lobby on.
 */
public class PushCenter {

    private static PushCenter instance;

    private PushCenter() {
        PushHandler.getInstance();
    }

    public static synchronized PushCenter getInstance() {
        if (instance == null) {
            instance = new PushCenter();
        }
        return instance;
    }
}
