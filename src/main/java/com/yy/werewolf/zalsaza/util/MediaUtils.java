/*
 * Static helpers that drive the YCMedia singleton for the mic, audio muting, encoder pause and
 * resume, mic connection and video stream subscription. They also read and set the Android
 * STREAM_MUSIC volume and play one-shot sounds. Most calls wrap a YCMediaRequest object passed to
 * requestMethod, while connectMic and disconnectMic call the singleton's methods directly. No
 * state is held between calls.
 */
package com.yy.werewolf.zalsaza.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.YCMessage;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.util.VideoProfiler;

public class MediaUtils {

    private static final String TAG = "MediaUtil";

    public MediaUtils() {
    }

    public static void openMic() {
        Logger.info(TAG, "open mic");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCOpenMic());
    }

    public static void closeMic() {
        Logger.info(TAG, "close mic");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
    }

    public static void setMediaVolume(Context context, int volume) {
        Logger.info(TAG, "setMediaVolume:" + volume);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The volume is passed unchanged to AudioManager for STREAM_MUSIC; its valid range is set
        // by the device, not checked here.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 8);
    }

    public static int getMediaVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger.info(TAG, "getMediaVolume: %d", volume);
        return volume;
    }

    public static void closeAllLiveSound() {
        Logger.info(TAG, "closeAllLiveSound");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(true));
    }

    public static void openAllLiveSound() {
        Logger.info(TAG, "openAllLiveSound");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
    }

    /**
     * Each call creates its own MediaPlayer, which the completion listener releases once playback
     * finishes, so callers need no cleanup.
     */
    public static void playSound(Context context, int resId) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    public static void unmuteAudioByUid(long uid) {
        setAudioMutedByUid(uid, false);
    }

    private static void setAudioMutedByUid(long uid, boolean mute) {
        Logger.info(TAG, "muteAudioByUid, uid:%d, mute:%b", uid, mute);
        // The flag is inverted: unmute sends 1 and mute sends 0. The uid is narrowed to int, so
        // any bits above the low 32 are lost.
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudioByUid((int) uid, !mute ? 1: 0));
    }

    public static void muteAudioByUid(long uid) {
        setAudioMutedByUid(uid, true);
    }

    public static void pauseEncode() {
        Logger.info(TAG, "pause encode");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCPauseEncode());
    }

    public static void resumeEncode() {
        Logger.info(TAG, "resume encode");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCResumeEncode());
    }

    public static void connectMic() {
        Logger.info(TAG, "connect mic");
        YCMedia.getInstance().ConnectMic();
    }

    public static void disconnectMic() {
        Logger.info(TAG, "disconnect mic");
        YCMedia.getInstance().DisConnectMic();
    }

    public static void subscribeVideoStream(YCMessage.VideoStreamInfo videoStreamInfo) {
        // The publisher uid is logged via getPublishUid, and the group id is boxed to Long for the
        // format.
        VideoProfiler.Instance.log("MediaUtil.subscribeVideoStream enter, publishUid: %d, userGroupId: %d", Long.valueOf(getPublishUid(videoStreamInfo.streamId)), Long.valueOf(videoStreamInfo.userGroupId));
        Logger.info(TAG, "subscribe video stream: %d", videoStreamInfo.streamId);
        YCMedia.getInstance().requestMethod(
                new YCMediaRequest.YCStartSubscribeVideo(videoStreamInfo.userGroupId, videoStreamInfo.streamId));
    }

    public static long getPublishUid(long streamId) {
        // The publisher uid sits in the high 32 bits of the stream id: 0x0000000500000007 gives 5.
        // The arithmetic shift keeps the sign for negative ids.
        return streamId >> 32;
    }

    public static void unsubscribeVideoStream(YCMessage.VideoStreamInfo videoStreamInfo) {
        VideoProfiler.Instance.log("MediaUtil.unSubscribeVideoStream enter, publishUid: %d, userGroupId: %d", Long.valueOf(getPublishUid(videoStreamInfo.streamId)), Long.valueOf(videoStreamInfo.userGroupId));
        Logger.info(TAG, "unsubscribe video stream: %d", videoStreamInfo.streamId);
        YCMedia.getInstance().requestMethod(
                new YCMediaRequest.YCStopSubscribeVideo(videoStreamInfo.userGroupId, videoStreamInfo.streamId));
    }

}
