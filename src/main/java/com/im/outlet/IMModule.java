/*
 * Brings up the IM client from an Android app. init fills ImConfig, prepares ImClient, attaches
 * HandlerManager as a watcher of the login, buddy and group modules, builds an ExtendedPacket
 * describing the app and device, and registers a connectivity broadcast receiver. The other
 * methods read or react to device state. isNetworkUsable and the receiver store network
 * availability in ImConfig, and the receiver also reports connection changes to IMSdkService.
 * setAppState sends foreground or background changes through the login module. isNetworkUsable
 * reads its context from ImConfig, which only init sets, so it returns false until init has run.
 */
package com.im.outlet;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.im.base.IMSdkService;
import com.im.base.ImClient;
import com.im.base.ImConfig;
import com.im.mobile.HandlerManager;
import com.im.mobile.YYHandler;
import com.im.net.message.Packets;
import com.im.protocol.push.PushPackets.ExtendedPacket;
import com.im.protocol.push.PushPackets.IntValuePacket;
import com.im.protocol.push.PushPackets.ValuePacket;
import com.dalremex.utils.IMLog;

import java.util.Iterator;
import java.util.List;

public class IMModule {

	static private IMModule mInstance = null;

	// constructor, singleton
	private IMModule() {
	}

	/**
	 * Because this method is synchronized, concurrent first calls still create only one instance.
	 */
	static public synchronized IMModule getInstance() {
		if(mInstance==null)
		{
			mInstance = new IMModule();
		}
		return mInstance;
	}
	
	public String getLogFilePath(){
		return ImConfig.getInstance().getLogFilePath();
	}

	/**
	 * Each flag is a distinct power of two, so callers OR them into protocolModules and init tests
	 * each one with a bitwise AND.
	 */
	public static class IMModuleUse {
		public static int NOUSE = 0x00;
		public static int LOGIN = 0x01;
		public static int CHAT = 0x02;
		public static int BUDDY = 0x04;
		public static int GROUP = 0x08;
		public static int CHATROOM = 0x10;
		public static int PUSH = 0x20;
		public static int MEDIA = 0x40;
	}

	/**
	 * Synchronized and guarded by isInitialized, so only the first call does any work. Later calls
	 * return at once, even if their arguments differ.
	 */
	synchronized public void init(String SDK_ver, Context context,
			String androidAppProductName, int androidAppProductId,
			int protocolModules, int androidChannelId, int yyuid, boolean mobileAuthEnabled) {
		
		if (!ImConfig.getInstance().isInitialized()) {
			ImConfig.getInstance().setAppId(androidAppProductId);
			// For package "a.b" this gives "/data/data/a.b/databases", which is also stored as
			// extPacket.tag.
			String dbpath = "/data/data/" + context.getPackageName()
					+ "/databases";
			// getBytes uses the platform default charset to turn the path into bytes.
			ImClient.setDataPath(dbpath.getBytes());
			ImConfig.getInstance().setInitialized(true);

			// For example, with app name "demo" this gives the configured log directory followed
			// by "/demo".
			String logPath = ImConfig.getInstance().getLogDirectory() + "/" + androidAppProductName;
			ImConfig.getInstance().setLogFilePath(logPath);

			// 初始化网络层
			ImClient.getInstance().initNetwork(context);
			// 初始化消息处理
			HandlerManager handlerManager = HandlerManager.getInstance();
			ImClient.getInstance().getLoginModule().watch(handlerManager);
			ImClient.getInstance().getBuddyModule().watch(handlerManager);
			ImClient.getInstance().getGroupModule().watch(handlerManager);
			ImClient.getInstance().initMessageParser(context, String.valueOf(androidAppProductId),"","", SDK_ver);

			// The packet starts with extend byte 0, the device id from IMSdkService and the
			// numeric app id. The remaining fields are assigned one by one below.
			byte m_extend = 0x0;
			ExtendedPacket extPacket = new ExtendedPacket(
					m_extend,
					IMSdkService.getDeviceId(ImClient.getInstance().getContext()),
					androidAppProductId);
			// Configuration.mcc and mnc are ints that read 0 when the value is undefined, for
			// example on a device without a SIM.
			extPacket.version = ImClient.getInstance().getContext().getResources().getConfiguration().mcc;
			extPacket.flags = ImClient.getInstance().getContext().getResources().getConfiguration().mnc;

			// icon holds the app id as decimal text bytes, so id 1234 becomes the bytes of "1234".
			// banner, name and title all carry the SDK version string.
			extPacket.icon = String.valueOf(androidAppProductId).getBytes();
			extPacket.banner = SDK_ver.getBytes();

			extPacket.name = SDK_ver;
			extPacket.title = SDK_ver;

			// The four-character text "null" is stored here, not a Java null reference.
			extPacket.desc = "null";
						
			// If Build.MODEL or VERSION.RELEASE is null, tagA or tagB keeps whatever value the
			// packet already had.
			String phoneModel = android.os.Build.MODEL;
			if (phoneModel != null) {
				extPacket.tagA = phoneModel;
			}
			String androidVersion = android.os.Build.VERSION.RELEASE;
			if (androidVersion != null) {
				extPacket.tagB = androidVersion;
			}
			extPacket.tag = dbpath;
			IMLog.info("ImModule", "IMModule Init"+" AppName="+androidAppProductName+" AppId="+androidAppProductId+"SDK Version="+SDK_ver + " IMSI MCC (Mobile Country Code)= "+extPacket.version
					+ " IMSI MNC (Mobile Network Code)= " +extPacket.flags + " phone model= "+extPacket.tagA+" phone system ver="+extPacket.tagB
					+" dbpath="+dbpath);
			
			extPacket.level = androidChannelId;
			ImConfig.getInstance().setExtendedPacket(extPacket);

			// Registers mReceiver on the caller's context for connectivity broadcasts. mReceiver
			// is a field initialized when the object is created, so it is never null here.
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(mReceiver, mFilter);
			ImConfig.getInstance().setContext(context);
			ImConfig.getInstance().setStarted(true);
			ImConfig.getInstance().setUid(yyuid);
			
			Packets.IdPacket idPacket = new Packets.IdPacket(yyuid);
			ImConfig.getInstance().setIdPacket(idPacket);
			
			ImConfig.getInstance().setProtocolModules(protocolModules);
			// With protocolModules = 0x0D (LOGIN|BUDDY|GROUP), 0x04 & 0x0D gives 0x04, so buddy
			// support is enabled and ValuePacket(2) is added. The GROUP test then gives 0x08 and
			// adds ValuePacket(1). With 0x03 neither block runs.
			if ((IMModuleUse.BUDDY & protocolModules) == (IMModuleUse.BUDDY)) {
				ImConfig.getInstance().setBuddyEnabled(true);
				ValuePacket valPkt = new ValuePacket(2);
				ImConfig.getInstance().addValuePacket(valPkt);
			}
			if ((IMModuleUse.GROUP & protocolModules) == (IMModuleUse.GROUP)) {
				ImConfig.getInstance().setGroupEnabled(true);
				ValuePacket valPkt = new ValuePacket(1);
				ImConfig.getInstance().addValuePacket(valPkt);
			}
			
			Packets.FlagPacket flagPkt = new Packets.FlagPacket(mobileAuthEnabled);
			ImConfig.getInstance().setFlagPacket(flagPkt);
		}
	}

	/**
	 * Returns true only when the active network is in the CONNECTED state. Both outcomes are also
	 * stored in ImConfig, except when there is no context, which returns false without storing
	 * anything.
	 */
	public Boolean isNetworkUsable() {
		Context context = ImConfig.getInstance().getContext();
		Boolean netOK = false;
		if (context == null)
			return netOK;
		android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = null;
		if (connectivityManager != null) {
			mWifi = connectivityManager.getActiveNetworkInfo();
			if (mWifi != null && mWifi.getState() != null
					&& mWifi.getState() == NetworkInfo.State.CONNECTED) {
				netOK = true;
				ImConfig.getInstance().setNetworkAvailable(netOK);
				return netOK;
			}
		}
		ImConfig.getInstance().setNetworkAvailable(netOK);
		return netOK;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The code passes 0 to onNetworkChanged for WiFi and 1 for mobile. This value, 2, is
			// passed on every other path that reaches the end.
			int netType = 2;

			/*
			 * 检查IMSDK是否已经logout
			 */
			if (!ImConfig.getInstance().isLoggedIn()) {
				IMLog.info(this, "im already logout");
				return;
			}
			
			/*
			 * 取得网络状态
			 */
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo active = cm.getActiveNetworkInfo();
				if (active != null && active.getState() != null
						&& active.getState() == NetworkInfo.State.CONNECTED) {

					IMLog.info(this, "network type is %d", active.getType());

					ImConfig.getInstance().setNetworkAvailable(true);
					// If the connected type equals the type stored in ImConfig, the receiver only
					// marks the network available and does not notify IMSdkService.
					if (ImConfig.getInstance().getNetworkType() == active.getType()) {
						IMLog.info("ImModule", "network type not changed", active.getType());
						return;
					}
					// For example, a connected TYPE_WIFI network reports 0 and a connected
					// TYPE_MOBILE network reports 1. Any other connected type skips both branches
					// and continues to the not-available path below.
					if (active.getType() == ConnectivityManager.TYPE_WIFI) {
						IMLog.info("ImModule", "network is TYPE_WIFI");
						IMSdkService.onNetworkChanged(0);
						return;
					} else if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
						IMLog.info("ImModule", "Network is TYPE_MOBILE");
						IMSdkService.onNetworkChanged(1);
						return;
					}
				}
			}
			// no manager, no connection or another connection type
			ImConfig.getInstance().setNetworkAvailable(false);
			
			IMSdkService.onNetworkChanged(netType);
			IMLog.info(this, "network is not available");
		}
	};
	
	/**
	 * Finds this app's process by matching the package name. It returns true only if that process
	 * has IMPORTANCE_FOREGROUND, and false when the process list is null or this app's process is
	 * not in it.
	 */
	public Boolean isForeGround(Context context) {
		android.app.ActivityManager am = (android.app.ActivityManager) context
		.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs == null) {
			return false;
		}
		for (Iterator<ActivityManager.RunningAppProcessInfo> iter = procs.iterator(); iter.hasNext();) {
			ActivityManager.RunningAppProcessInfo proc = (ActivityManager.RunningAppProcessInfo) (iter.next());

			if (proc.processName.equals(context.getPackageName())) {
				Boolean foreground = proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ?
						true : false;
				return foreground;
			}
		}
		
		return false;

	}

	/**
	 * Sends a request only when the state changes: setAppState(true) sends IntValuePacket(0),
	 * setAppState(false) sends IntValuePacket(1), and repeating the current value returns without
	 * sending.
	 */
	public void setAppState(Boolean foreground) {
		if (ImConfig.getInstance().isForeground() == foreground) {
			return;
		}
		
		ImConfig.getInstance().setForeground(foreground);
		IntValuePacket intValuePacket = new IntValuePacket(foreground ? 0 : 1);
		ImClient.getInstance().getLoginModule().sendRequest(intValuePacket);
	}

	// Andriod端消息处理
	private void addHandler(YYHandler handler) {
		// Once registered with HandlerManager, the handler receives every dispatched id that its
		// canHandleMessage accepts. The handler's class name is logged when it is added and when
		// it is removed.
		IMLog.info("ImModule", "addHandler: %s",
				handler.getClass().getName());
		HandlerManager.getInstance().registerHandler(handler);
	}
	private void removeHandler(YYHandler handler) {
		IMLog.info("ImModule", "removeHandler: %s",
				handler.getClass().getName());
		HandlerManager.getInstance().unregisterHandler(handler);
	}
}
