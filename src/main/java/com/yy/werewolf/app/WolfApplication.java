/*
 * Starts the app's SDKs in each process the Android system launches for it, choosing the setup by
 * process name in onCreate. The push-service process gets only its own crash reporting, while the
 * main process also sets up performance reporting, environment, logging and HiidoSDK, then runs
 * init(). init() runs a fixed sequence: crash capture, login, notifications, ZalsaZa media, app
 * models, keep-alive service, bricks and IM. mInitedStatus records the progress of that sequence.
 * mMediaCrashRecord is shared by the crash callback, setPlayingVideo and
 * shouldFallbackToSoftwareDecode, so media crashes can steer later decoder choice.
 */
package com.yy.werewolf.app;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.im.outlet.IMModule;
import com.dalremex.utils.ILog;
import com.dalremex.utils.IMLog;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.video.harddecode.VideoDecoderCenter;
import com.ycsignal.outlet.IProtoMgr;
import com.yy.android.independentlogin.LoginConfig;
import com.yy.android.independentlogin.db.AccountManager;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.e;
import com.yy.hiidostatis.api.f;
import com.yy.sdk.crashreport.CrashReport;
import com.yy.sdk.performancereport.PerformanceReport;
import com.yy.werewolf.BuildInfo;
import com.yy.werewolf.activity.login.LoginActivity;
import com.yy.werewolf.brickfw.BrickFactory;
import com.yy.werewolf.config.Config;
import com.yy.werewolf.model.AppModels;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.service.KeepAliveService;
import com.yy.werewolf.util.IMLogger;
import com.yy.werewolf.util.app.AppInfoUtil;
import com.yy.werewolf.util.logging.LogManager;
import com.yy.werewolf.zalsaza.ZalsaZaMessageHandler;
import com.yy.werewolf.zalsaza.util.CrashRecorder;
import com.yy.werewolf.zalsaza.util.ZalsaZaUtils;

import java.io.File;

public class WolfApplication extends BaseApplication implements AppForegroundStateManager.AppForegroundListener, LoginCallback.Logout {
    private static final String TAG = "WolfApplication";

    private static final String APP_PERFORMANCE_REPORT_ID = "yym-wewolf-and";

    private static final String APP_CRASH_KEY = "yym-wewolf-and";
    private static final String APP_CRASH_KEY_PUSH = "wewolf-push-and";

    /**
     * Assigned only in the main process's onCreate, so it stays null in the push-service process
     * and in any other process.
     */
    public static WolfApplication APP_CONTEXT;

    // crash recover for zalsaza media
    private final CrashRecorder mMediaCrashRecord = new CrashRecorder(this);

    //application is inited or not
    private int mInitedStatus = 0;

    /**
     * 是否正在初始化
     */
    public boolean isIniting(){
        return 1==mInitedStatus;
    }

    /**
     * Runs the steps only while the status is not 2. The status is 1 while they run and becomes 2
     * after the last one. If a step throws, it stays 1, so isIniting() stays true and isInited()
     * false.
     */
    public void init(){
        if(!isInited()){
            mInitedStatus = 1;

            Logger.info(TAG,"WolfApplication init begin");

            //init crash report
            initCrashReport();
            Logger.info(TAG,"WolfApplication init crashReport done");

            initLogin();

            //init notification center
            NotificationCenter.INSTANCE.addObserver(this);
            Logger.info(TAG,"WolfApplication init NotificationCenter done");

            //init zalsaza
            initZalsaZa();
            Logger.info(TAG,"WolfApplication init ZalsaZa done");

            //init app model
            DI.inject(new AppModels(this));
            Logger.info(TAG,"WolfApplication init AppModel done");

            KeepAliveService.startKeepAlive(this);
            Logger.info(TAG,"WolfApplication init KeepAliveService start");

            BrickFactory.registerPackage(this, "com.yy.werewolf.bricks");
            Logger.info(TAG,"WolfApplication init bricks done");

            initIMModel();

            mInitedStatus = 2;

            Logger.info(TAG,"WolfApplication init done");
        }
    }

    /**
     * 是否已经初始化完成
     */
    public boolean isInited(){
        return 2==mInitedStatus;
    }

    private void initCrashReport(){
        // Started before CrashReport.init so the recorder exists before the crash callback below
        // can increment its count.
        mMediaCrashRecord.initCrashRecordAsync();

        CrashReport.init(this, APP_CRASH_KEY, Config.INSTANCE.getEnvKey());
        // Read after CrashReport.init, so the wrapper delegates to whatever handler is current at
        // this point.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Logging is guarded so that a failing logger cannot stop the call to the previous
                // handler. With no previous handler, the exception is only logged.
                try {
                    Logger.error(TAG, "uncaughtException: ", e);
                } catch (Exception ex) {
                    // ignored, the default handler still runs
                }

                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });

        // Computed in long arithmetic: 12 MB is 12582912 bytes in the official environment, and 24
        // MB is 25165824 bytes otherwise.
        CrashReport.setUploadFileLimitedSize(Config.INSTANCE.isOfficialEnv() ? 12L * 1024 * 1024
                : 24L * 1024 * 1024);
        CrashReport.setUserLogFile(LogManager.getLogFilePath());
        String dayLogFilePath = LogManager.getLogDir() + File.separator + "zalsaza" + File.separator  + "ycmedia-app.txt";
        String transLogFilePath = LogManager.getLogDir() + File.separator + "zalsaza" + File.separator  + "ycmediaSdk-trans.txt";
        // Uses the same number as the ZalsaZa and IM setup, e.g. "yysdk-1252595621.txt".
        String yysdkLogFilePath = LogManager.getLogDir() + File.separator + "zalsaza"  + File.separator + String.format("yysdk-%d.txt", 1252595621);
        CrashReport.setUserLogList(dayLogFilePath, transLogFilePath, yysdkLogFilePath);

        CrashReport.startANRDetecting(this);

        CrashReport.setCrashCallback((m, start, e) -> {
            // Only callbacks with start set to true count, and that count is what
            // shouldFallbackToSoftwareDecode later checks.
            if (start) {
                mMediaCrashRecord.incrementCrashCount();
            }
        });
    }

    /**
     * The login SDK (server keys, account database) and the share SDK its WeChat and QQ sign-in go through.
     */
    private void initLogin() {
        LoginConfig.INSTANCE.init(this, String.valueOf(BuildInfo.PRODUCT_ID), BuildInfo.WEB_APP_KEY, BuildInfo.SERVER_KEY);
        AccountManager.init(this);
        ShareSdk.INSTANCE.init(this);
    }

    private void initZalsaZa(){
        // Same zalsaza folder whose log files are attached to crash reports.
        String mediaLibFolderPath = LogManager.getLogDir() + File.separator + "zalsaza";
        com.privonix.a.a.a_2 ycConfig = new com.privonix.a.a.a_2();
        ycConfig.b = 1252595621;
        ycConfig.c = 131073L;
        // The folder path becomes bytes in the platform default charset.
        ycConfig.e = mediaLibFolderPath.getBytes();
        ycConfig.d = String.valueOf(1).getBytes();
        ycConfig.a = false;

        // IProtoMgr is set up first because YCMedia.init below receives IProtoMgr.instance().
        IProtoMgr.instance().init(getApplicationContext(), ycConfig, null);
        // The handler is registered before YCMedia.init, so it is in place from the start.
        YCMedia.getInstance().addMsgHandler(ZalsaZaMessageHandler.getInstance());
        YCMedia.getInstance().init(this, IProtoMgr.instance(), mediaLibFolderPath);
        YCMedia.getInstance().setLoudspeakerStatus(true);
        VideoDecoderCenter.ChooseHardDecoderStaff(VideoDecoderCenter.HardDecoderStaffVersion.SIMPLIFIED);

        ZalsaZaUtils.initZalsaZaVideoDecodeConfig();
    }

    /**
     * check if the media is crash looping recently
     * if so, suggest to use soft decoder
     * @return true use soft decoder; false use hard decoder
     */
    public boolean shouldFallbackToSoftwareDecode() {
        Logger.info(TAG, "shouldFallbackToSoftwareDecode");
        // The answer comes from the crash count raised by the crash callback and the recording
        // flag set by setPlayingVideo.
        return mMediaCrashRecord.isCrashLooping();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so classes held in secondary dex files can be loaded before onCreate
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
        AppInfoUtil.logAppInfo(WolfApplication.this);

        // onCreate runs once per process, and processes other than the main and push-service ones
        // get only the logging above.
        String mRunningProcessName = AppInfoUtil.getProcessName(this);

        // push service process
        String pushService = getPackageName() + ":pushservice";
        if (mRunningProcessName.equals(pushService)) {
            initCrashReportPushProcess();
        }

        // app process
        if (mRunningProcessName.equals(getPackageName())) {
            //for performance report
            PerformanceReport.init(this, APP_PERFORMANCE_REPORT_ID, "1.0.6", 5 * 60 * 1000L);
            PerformanceReport.onAppLaunchStart();

            APP_CONTEXT = this;
            // Done before initHiido and init(), which both read Config.INSTANCE.getEnvKey().
            Config.INSTANCE.resetEnvironment(); // reset environment in new process.
            // Done before init(), whose crash-report and media setup read LogManager's log paths.
            LogManager.init();

            initHiido();

            init();

            AppForegroundStateManager.getInstance().addListener(this);
        }
    }

    private void initHiido(){
        // The logger passed in drops every message and turns debug output off.
        HiidoSDK.a().a(new e() {
            @Override
            public void write(int level, String message) {

            }

            @Override
            public boolean outputDebug() {
                return false;
            }
        });

        // The SDK's current options are read, two flags are cleared, and the result is written
        // back before the SDK is started below.
        HiidoSDK.a sdkConfig = HiidoSDK.a().b();
        sdkConfig.l = false;
        sdkConfig.k = false;
        HiidoSDK.a().a(sdkConfig);

        f hiidoConfig = new f();
        hiidoConfig.c(Config.INSTANCE.getEnvKey());
        // The same version string that PerformanceReport.init receives in onCreate.
        hiidoConfig.d("1.0.6");

        hiidoConfig.a(AppConstants.HIIDO_APP_KEY.getValue());

        // The last argument is a lambda, so the SDK gets the login library's value each time it
        // asks, not once at start.
        HiidoSDK.a().a(this, hiidoConfig, () -> com.yy.android.independentlogin.a_2.a().d());
    }

    private void initCrashReportPushProcess() {
        // Uses its own crash key, and a SNAPSHOT build gets "-SNAPSHOT" added to the version it
        // reports.
        CrashReport.init(this, APP_CRASH_KEY_PUSH, Config.INSTANCE.getEnvKey());
        if (AppInfoUtil.isSnapshot(this)) {
            CrashReport.setAppVersion(AppInfoUtil.getVersionName(this) + "-SNAPSHOT");
        }
        // 6 MB, that is 6291456 bytes, for the push-service process.
        CrashReport.setUploadFileLimitedSize(6L * 1024 * 1024);
        CrashReport.setUserLogFile(LogManager.getLogFilePath());
    }

    /**
     * get available memory size: 1/5 of the app's memory class in bytes,
     * or 10 MB if it can't be read
     */
    public int getAvailMemory() {
        int availSize = 10 * 1024 * 1024;
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            int maxMemory = am.getMemoryClass();
            // Integer division comes first: a memory class of 128 gives 128 / 5 = 25, then 25 *
            // 1024 * 1024 = 26214400 bytes. If anything throws, the 10 MB default of 10485760
            // bytes is returned.
            availSize = (maxMemory / 5) * 1024 * 1024;
            Logger.info(TAG, "available memory size: %d", availSize);
        } catch (Exception e) {
        }
        return availSize;
    }

    /**
     * mark current process is playing video or not
     * @param playing true video on playing;false video is stopped
     */
    public void setPlayingVideo(boolean playing) {
        mMediaCrashRecord.setRecording(playing);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.info(TAG, "onTerminate");
        // On Android, onTerminate is only called in emulated processes, so on real devices these
        // cleanup calls do not run here.
        KeepAliveService.stopKeepAlive(this);
        YCMedia.getInstance().unInit();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.info(TAG, "on trim memory: %d", level);

        // Throwable is caught, so a Glide failure only logs a warning and does not escape the
        // system callback.
        try {
            Glide.get(this).trimMemory(level);
        } catch (Throwable e) {
            Logger.warn(TAG, "Glide trim memory failed.", e);
        }
    }

    @Override
    public void onAppForegroundStateChange(AppForegroundStateManager.AppForegroundState state) {
        try {
            if (AppForegroundStateManager.AppForegroundState.IN_FOREGROUND == state) {
                Logger.info(TAG, "the app is in foreground");
            } else {
                Logger.info(TAG, "the app is in background");
            }
        } catch (Exception e) {
            Logger.error(TAG, "onAppForegroundStateChange exception:" + e.toString());
        }
    }

    private void initIMModel(){
        // Uses the same app number as the ZalsaZa config and the yysdk log file.
        IMModule.getInstance().init("3.2.3", this, "com.yy.werewolf",
                1252595621,
                IMModule.IMModuleUse.LOGIN | IMModule.IMModuleUse.CHAT,
                1,
                1000, false);

        // Each level is forwarded to the matching IMLogger call under this class's TAG, with the
        // IM module's own tag placed inside the message.
        IMLog.registerLogger(new ILog() {
            @Override
            public void verbose(String tag, String text) {
                IMLogger.verbose(TAG, "IMLogger :tag = %s, msg = %s", tag, text);
            }

            @Override
            public void debug(String tag, String text) {
                IMLogger.debug(TAG, "IMLogger :tag = %s, msg = %s", tag, text);
            }

            @Override
            public void info(String tag, String text) {
                IMLogger.info(TAG, "IMLogger :tag = %s, msg = %s", tag, text);
            }

            @Override
            public void warn(String tag, String text) {
                IMLogger.warn(TAG, "IMLogger :tag = %s, msg = %s", tag, text);
            }

            @Override
            public void error(String tag, String text) {
                IMLogger.error(TAG, "IMLogger :tag = %s, msg = %s", tag, text);
            }

            @Override
            public void error(String tag, String text, Throwable tr) {
                IMLogger.error(TAG, "IMLogger :tag = %s, msg = %s， throwable = %s", tag, text, tr);
            }
        });
    }

    @Override
    public void onLogout(int code, String text) {
        // Every logout, whatever its code and text, opens the login screen with the task cleared.
        LoginActivity.startClearTask(this);
    }
}
