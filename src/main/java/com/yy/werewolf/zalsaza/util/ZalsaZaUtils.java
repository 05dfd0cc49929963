/*
 * Builds integer-keyed config maps and sends them to YCMedia through setUpConfig, and wraps
 * publish start and stop, VAD, and login and logout for both the signal protocol and YCMedia. The
 * config maps are layered: buildBaseConfig is copied into buildFullConfig, and applyConfig adds
 * the encode values from a VideoEncodeConfig on top. useSoftDecode sends a single-entry map
 * instead. initZalsaZaVideoDecodeConfig decides on soft decoding off the main thread, because the
 * hardware decoder test refuses to run there.
 */
package com.yy.werewolf.zalsaza.util;

import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.utils.HwCodecConfig;
import com.zalsaza.live.yyproto.ProtoEvent;
import com.zalsaza.live.yyproto.ProtoReq;
import com.ycsignal.outlet.IProtoMgr;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.app.WolfApplication;
import com.yy.werewolf.util.thread.MainThreadUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ZalsaZaUtils {

    private static final String TAG = "ZalsaZaUtils";

    public static void stopPublishVideo() {
        Logger.info(TAG, "stopPublishVideo");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
    }

    public static void startPublishVideo() {
        Logger.info(TAG, "publishVideo");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
    }

    public static long getPublishUid(long streamId) {
        // Same high-32-bit shift as MediaUtils.getPublishUid: stream id 0x0000000500000007 gives
        // uid 5.
        return streamId >> 32;
    }

    public static void useSmallVideoQualityConfig() {
        Logger.info(TAG, "useSmallVideoQualityConfig");
        applyConfig(buildSmallVideoConfig());
    }

    public static void useBigVideoConfig() {
        Logger.info(TAG, "useBigVideoConfig");
        applyConfig(buildBigVideoConfig());
    }

    public static void initZalsaZaVideoDecodeConfig() {
        // The app's fallback flag is evaluated immediately on the calling thread. concat then
        // subscribes to the hardware test only after that first value completes. With
        // subscribeOn(io) the test runs on an IO thread, which passes the main-thread check. Each
        // true emission calls useSoftDecode, so it may be sent twice.
        Observable.concat(Observable.just(WolfApplication.APP_CONTEXT.shouldFallbackToSoftwareDecode()),
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // Tests for five simultaneous hardware H.264 decoders; support for fewer
                        // emits true, which selects soft decoding.
                        subscriber.onNext(!isSupportMultiHardWareDecodeAtTheSameTime(5));
                        subscriber.onCompleted();
                    }
                }))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean useSoftDecode) {
                        // False emissions do nothing, so hardware decoding is never switched back
                        // on here.
                        if (useSoftDecode) {
                            useSoftDecode();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures, including the RuntimeException from the main-thread check, are
                        // only logged.
                        Logger.info(TAG, "initZalsaZaVideoDecodeConfig failed: " + throwable);
                    }
                });
    }

    public static void useSoftDecode() {
        Logger.info(TAG, "useSoftDecode");
        Map<Integer, Integer> configs = new HashMap<>();
        // Only this single entry is sent, without the base or full entries.
        configs.put(123, 0);
        setUpConfig(configs);
    }

    public static void setVadEnable(boolean enable) {
        Logger.info(TAG, "setVadEnable: %b", enable);
        YCMedia.getInstance().SetVadEnable(enable);
    }

    public static void applyBaseConfig() {
        setUpConfig(buildBaseConfig());
    }

    private static void applyConfig(VideoEncodeConfig config) {
        // Starts from the full map so the base and full entries are resent with the encode values.
        // Puts after this point override any earlier value for the same key.
        Map<Integer, Integer> configs = buildFullConfig();
        configs.put(102, config.getWidth());
        configs.put(103, config.getHeight());
        configs.put(104, config.getFrameRate());
        configs.put(105, config.getBitRate());
        configs.put(11, config.getMinBitRate());
        configs.put(12, config.getMaxBitRate());
        configs.put(14, config.getInitBitRate());
        configs.put(13, config.getPeakBitRate());
        // Key 15 is always sent as 1, whichever profile is applied.
        configs.put(15, 1);
        setUpConfig(configs);
    }

    private static Map<Integer, Integer> buildFullConfig() {
        Map<Integer, Integer> configs = new HashMap<>();
        // Base entries go in first and the full-config entries are added after; the two sets of
        // keys shown do not overlap.
        configs.putAll(buildBaseConfig());
        configs.put(202, 2000);
        configs.put(101, 4);
        configs.put(106, 2000);
        configs.put(121, 0);
        configs.put(111, 0);
        return configs;
    }

    private static Map<Integer, Integer> buildBaseConfig() {
        Map<Integer, Integer> configs = new HashMap<>();
        configs.put(0, 1);
        configs.put(201, 6);
        return configs;
    }

    private static VideoEncodeConfig buildSmallVideoConfig() {
        VideoEncodeConfig.Builder builder = new VideoEncodeConfig.Builder();
        // Small profile: 192x256 at 15 fps, with the bitrate fields passed through applyConfig to
        // keys 105, 11, 12, 14 and 13.
        builder.setWidth(192)
                .setHeight(256)
                .setFrameRate(15)
                .setBitRate(200)
                .setMinBitRate(80)
                .setMaxBitRate(150)
                .setInitBitRate(100)
                .setPeakBitRate(150)
                .setEncoderType(1);
        return builder.build();
    }

    private static VideoEncodeConfig buildBigVideoConfig() {
        VideoEncodeConfig.Builder builder = new VideoEncodeConfig.Builder();
        // Big profile: 540x960 at 25 fps, with an init bitrate of 750 between a min of 500 and a
        // max of 1000.
        builder.setWidth(540)
                .setHeight(960)
                .setFrameRate(25)
                .setBitRate(750)
                .setMinBitRate(500)
                .setMaxBitRate(1000)
                .setInitBitRate(750)
                .setPeakBitRate(1300)
                .setEncoderType(1);

        return builder.build();
    }

    private static void setUpConfig(Map<Integer, Integer> configs) {
        Logger.info(TAG, "setUpConfig: %s", configs);
        // Every config map is sent with the same numeric first argument that loginYcMedia passes
        // to YCLogin.
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(1252595621, configs));
    }

    public static int sendLoginByUidRequest(int uid, String secret) {
        ProtoReq.LoginByUidReq loginByUidReq = new ProtoReq.LoginByUidReq(uid, secret);
        // Returns whatever IProtoMgr.sendRequest returns, whereas the logout request below
        // discards that result.
        return IProtoMgr.instance().sendRequest(loginByUidReq.getBytes());
    }

    public static void sendLogoutRequest() {
        ProtoReq.LoginoutReq logoutReq = new ProtoReq.LoginoutReq();
        IProtoMgr.instance().sendRequest(logoutReq.getBytes());
    }

    public static void logoutYcMedia() {
        Logger.info(TAG, "logoutYcMedia");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogout());
    }

    public static void loginYcMedia(int uid, int newTopSid, byte[] sign, ProtoEvent.ProtoEvtLoginRes loginRes) {
        Logger.info(TAG, "loginYcMedia");

        // Uses the client IP, ISP and area type from the protocol login result, so it needs a
        // ProtoEvtLoginRes from an earlier signal login.
        YCMedia.getInstance().requestMethod(
                new YCMediaRequest.YCLogin(1252595621, newTopSid, uid, loginRes.uClientIp
                        , loginRes.uClientIsp, loginRes.uClientAreaType, sign));
    }

    private static boolean isSupportMultiHardWareDecodeAtTheSameTime(int num) {
        Logger.info(TAG, "isSupportMultiHardWareDecodeAtTheSameTime, num: %d", num);
        // Throws on the main thread, so callers must run it on a background scheduler, as
        // initZalsaZaVideoDecodeConfig does.
        if (MainThreadUtil.isInMainThread()) {
            throw new RuntimeException("do not call this method in main thread");
        }
        boolean isSupport;
        final int maxNum = HwCodecConfig.testSupportHardH264DecNum(num);
        // If the test returns 3 when 5 were requested, the result is false and soft decoding is
        // selected.
        isSupport = maxNum >= num;
        Logger.info(TAG, "isSupportMultiHardWareDecodeAtTheSameTime, num: %d, maxNum: %d, isSupport: %b", num, maxNum, isSupport);
        return isSupport;
    }

}
