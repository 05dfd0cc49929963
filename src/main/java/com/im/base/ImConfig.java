/*
 * Process-wide SDK state kept in plain fields of one eagerly built instance; the init, login and
 * module code read and write it through getters and setters that do no checks. Four getters return
 * the same module bit mask. The sync and auto-add answers are derived from the buddy and group
 * switches rather than stored. A login held by cacheRequest reaches the engine only when
 * clearCachedRequest runs, and that call needs ImClient's network to be initialised.
 */
package com.im.base;

import android.content.Context;
import android.os.Environment;

import com.im.net.message.Packets;
import com.im.protocol.push.PushPackets;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings and state of the IM SDK (one per process): the app and its modules, the handshake
 * packets made at init, login state and the login request that waits for a pending logout.
 */
public class ImConfig {
    private static final ImConfig INSTANCE = new ImConfig();

    private Context context;
    private int appId;
    private int uid;
    private int protocolModules;
    private boolean initialized;
    private boolean started;
    private boolean buddyEnabled;
    private boolean groupEnabled;
    private boolean networkAvailable;
    /**
     * Starts at -1, outside the 0 wifi, 1 mobile, 2 none codes that IMSdkService.onNetworkChanged
     * logs.
     */
    private int networkType = -1;
    /**
     * The app counts as foreground until setForeground(false) is called.
     */
    private boolean foreground = true;
    private boolean loggedIn;
    private boolean logoutInProgress;
    private boolean logEnabled = true;
    private String logFilePath;
    /**
     * Only one request can wait; a second cacheRequest replaces the first.
     */
    private ImRequest cachedRequest;
    private PushPackets.ExtendedPacket extendedPacket;
    private Packets.IdPacket idPacket;
    private Packets.FlagPacket flagPacket;
    /**
     * Each addValuePacket appends, duplicates included; the list is never cleared here.
     */
    private final List<PushPackets.ValuePacket> valuePackets = new ArrayList<PushPackets.ValuePacket>();

    private ImConfig() {
    }

    public static ImConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Returns the numeric app id from setAppId; no separate key is stored.
     */
    public int getAppKey() {
        return appId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setProtocolModules(int protocolModules) {
        this.protocolModules = protocolModules;
    }

    /** The IMModule.IMModuleUse bits given to init; the module managers read them by these names. */
    public int getModules() {
        return protocolModules;
    }

    /**
     * getModules, getModuleUse, getEnabledModules and getModuleFlags all return the one bit mask.
     */
    public int getModuleUse() {
        return protocolModules;
    }

    public int getEnabledModules() {
        return protocolModules;
    }

    public int getModuleFlags() {
        return protocolModules;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setBuddyEnabled(boolean buddyEnabled) {
        this.buddyEnabled = buddyEnabled;
    }

    public boolean isGroupEnabled() {
        return groupEnabled;
    }

    public void setGroupEnabled(boolean groupEnabled) {
        this.groupEnabled = groupEnabled;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public int getNetworkType() {
        return networkType;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLogoutInProgress() {
        return logoutInProgress;
    }

    public void setLogoutInProgress(boolean logoutInProgress) {
        this.logoutInProgress = logoutInProgress;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public String getLogDirectory() {
        // Built from external storage on each call, independent of logFilePath.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/im";
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    /** Buddy and group lists are not synced from the server: the local store is the list. */
    public boolean isBuddyListSync() {
        return false;
    }

    public boolean isGroupListSync() {
        return false;
    }

    public boolean isSyncEnabled() {
        // True when either switch is on: buddy off and group on gives true here but false from
        // isServerSyncEnabled.
        return buddyEnabled || groupEnabled;
    }

    public boolean isServerSyncEnabled() {
        return buddyEnabled;
    }

    /** Senders not in the local store are added to it (unless the module is off). */
    public boolean isBuddyAutoAddDisabled() {
        return false;
    }

    public boolean isGroupAutoAddDisabled() {
        // Group auto-add is disabled exactly when the group module is off.
        return !groupEnabled;
    }

    /**
     * Holds a request (the login) until the engine may take it; clearCachedRequest hands it to
     * the request queue.
     */
    public void cacheRequest(ImRequest request) {
        this.cachedRequest = request;
    }

    public boolean hasCachedRequest() {
        return cachedRequest != null;
    }

    public void clearCachedRequest() {
        // The field is cleared before sending, so the request is sent only once and a request
        // cached again during sendRequest is kept.
        ImRequest request = cachedRequest;
        cachedRequest = null;
        if (request != null) {
            // Reaches the login module through ImClient's proto manager, which exists only after
            // initNetwork.
            ImClient.getInstance().getRequestQueue().sendRequest(request);
        }
    }

    public void setExtendedPacket(PushPackets.ExtendedPacket extendedPacket) {
        this.extendedPacket = extendedPacket;
    }

    public void setIdPacket(Packets.IdPacket idPacket) {
        this.idPacket = idPacket;
    }

    public void setFlagPacket(Packets.FlagPacket flagPacket) {
        this.flagPacket = flagPacket;
    }

    public void addValuePacket(PushPackets.ValuePacket valuePacket) {
        valuePackets.add(valuePacket);
    }
}
