/*
 * Matches video stream notices from the media message handler to the layouts that asked for a
 * user's video. Arrival notices are cached by publisher uid in streamInfos and started on every
 * subscribed item with that uid. Stop notices stop those items and drop the cache entry. subscribe
 * starts an item at once when its uid's stream is already cached, and otherwise waits for the
 * arrival. A uid's audio is unmuted when one of its items starts and muted only when no other item
 * still holds a stream for it.
 */
package com.yy.werewolf.zalsaza.video;

import android.os.Message;

import com.zalsaza.live.YCMessage;
import com.dalremex.utils.FP;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.zalsaza.ZalsaZaMessageHandler;
import com.yy.werewolf.zalsaza.util.MediaUtils;
import com.yy.werewolf.zalsaza.util.ZalsaZaUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 调用{@link #subscribe}来订阅视频流，调用{@link #unsubscribe}取消订阅。
 */
public class VideoStreamsController implements ZalsaZaMessageHandler.MediaMessageListener {
    private static final String TAG = "VideoStreamsController";

    private static VideoStreamsController instance;
    /**
     * Keeps subscribers in insertion order. Items are equal by layout, so there is at most one
     * entry per layout.
     */
    private Set<VideoSubscribeItem> subscribeItems = new LinkedHashSet<>();

    /**
     * Holds the latest arrived stream per publisher uid, which subscribe reads for late
     * subscribers.
     */
    private Map<Long, VideoStreamInfoCopy> streamInfos = new HashMap<>();

    private VideoStreamsController() {
        // Registers when the single instance is built, so notices flow from then on.
        ZalsaZaMessageHandler.getInstance().addListener(this);
    }

    public static VideoStreamsController getInstance() {
        if (null == instance) {
            instance = new VideoStreamsController();
        }
        return instance;
    }

    @Override
    public void onZalsaZaMediaMessage(Message msg) {
        // Only what 102 is handled, and its obj must be a VideoStreamInfo. Other messages are
        // ignored.
        switch (msg.what) {
            case 102:
                dispatchStreamInfo((YCMessage.VideoStreamInfo) msg.obj);
                break;
        }
    }

    private void dispatchStreamInfo(YCMessage.VideoStreamInfo streamInfo) {
        Logger.info(TAG, "onVideoStreamInfoNotify, state: %s, uid: %d", describeStreamState(streamInfo), getUid(streamInfo));
        // State 1 starts video and state 3 stops it. Other states, such as the one logged as
        // Start, are only logged.
        switch (streamInfo.state) {
            case 1:
                // 请求视频流
                onStreamArrive(new VideoStreamInfoCopy(streamInfo));
                break;
            case 3:
                // 请求停止视频流
                onStreamStop(new VideoStreamInfoCopy(streamInfo));
                break;
            default:
                break;
        }
    }

    private void onStreamStop(VideoStreamInfoCopy streamInfo) {
        Logger.info(TAG, "onVideoStreamStop");
        long uid = getUid(streamInfo);
        for (VideoSubscribeItem item : subscribeItems) {
            if (item.uid == uid) {
                stopVideo(item);
            }
        }
        streamInfos.remove(uid);
    }

    private void onStreamArrive(VideoStreamInfoCopy streamInfo) {
        Logger.info(TAG, "onVideoStreamArrive");
        long uid = getUid(streamInfo);
        // Stored before the loop so a later subscribe for this uid finds the stream. A new arrival
        // replaces the older cached entry.
        streamInfos.put(uid, streamInfo);
        for (VideoSubscribeItem item : subscribeItems) {
            if (item.uid == uid) {
                startVideo(item, streamInfo);
            }
        }
    }


    public void subscribe(VideoSubscribeItem videoSubscribeItem) {
        // The add runs inside the log arguments, so this log call cannot be dropped without moving
        // it. Adding an item for a layout that is already present leaves the set unchanged.
        Logger.info(TAG, "===subscribe, item: %s, %s VideoViewAddress: %s, subscribeItems: %s", videoSubscribeItem, subscribeItems.add(videoSubscribeItem) ? "[item added]" : "", videoSubscribeItem.videoLayout, describeSubscribers(subscribeItems));
        VideoStreamInfoCopy streamInfo = streamInfos.get(videoSubscribeItem.uid);
        if (streamInfo != null) {
            Logger.info(TAG, "video stream already exist, startVideo");
            startVideo(videoSubscribeItem, streamInfo);
        } else {
            Logger.info(TAG, "wait for stream arrive to start video, uid: " + videoSubscribeItem.uid);
        }
    }

    public void unsubscribe(VideoSubscribeItem videoSubscribeItem) {
        Logger.info(TAG, "===unSubscribe, item: %s, before remove size: %d", videoSubscribeItem, FP.size(subscribeItems));
        stopVideo(videoSubscribeItem);
        // The remove also runs in the log arguments. It comes after stopVideo so that stopVideo's
        // scan still sees this item, which it skips by equality.
        Logger.info(TAG, "===unSubscribe end, item removed: %b, subscribeItemsSize: %d, subscribeItems: %s", subscribeItems.remove(videoSubscribeItem), FP.size(subscribeItems), describeSubscribers(subscribeItems));
    }

    private void recordStreamUid(long uid) {
        MediaUtils.unmuteAudioByUid(uid);
    }

    private void startVideo(VideoSubscribeItem item, VideoStreamInfoCopy streamInfo) {
        Logger.info(TAG, "startVideo, item: %s, streamInfo: %s",  item, streamInfo);
        item.videoLayout.linkToVideo(streamInfo);
        // A non-zero streamId marks the item as playing, which stopVideo checks on the other
        // items.
        item.streamId = streamInfo.streamId;

        recordStreamUid(item.uid);
    }

    private void clearStreamUid(long uid) {
        MediaUtils.muteAudioByUid(uid);
    }


    private void stopVideo(VideoSubscribeItem item) {
        Logger.info(TAG, "stopVideo, item:" + item);
        item.videoLayout.stopCurrentVideo();
        item.streamId = 0;

        // Audio stays on while another layout still plays this uid. With two views on uid 42,
        // stopping one keeps the audio unmuted, and stopping the second mutes it.
        for (VideoSubscribeItem other : subscribeItems) {
            if (!other.equals(item) && other.uid == item.uid && other.streamId != 0) {
                return;
            }
        }
        clearStreamUid(item.uid);
    }


    /**
     * The uid is derived from the streamId, so notices for the same stream map to the same cache
     * key.
     */
    private long getUid(YCMessage.VideoStreamInfo streamInfo) {
        return ZalsaZaUtils.getPublishUid(streamInfo.streamId);
    }

    private String describeStreamState(YCMessage.VideoStreamInfo streamInfo) {
        String description = "[unknown]";
        if (streamInfo == null) {
            description = "[null]";
        } else {
            long uid = ZalsaZaUtils.getPublishUid(streamInfo.streamId);
            switch (streamInfo.state) {
                case 1:
                    description = "[Arrive, uid: " + uid + "]";
                    break;
                case 2:
                    description = "[Start, uid: " + uid + "]";
                    break;
                case 3:
                    description = "[Stop, uid: " + uid + "]";
                    break;
            }
        }
        return description;
    }

    private String describeSubscribers(Set<VideoSubscribeItem> subscribeItems) {
        if (FP.empty(subscribeItems)) {
            return "[empty]";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("[ ");
            for (VideoSubscribeItem item : subscribeItems) {
                builder.append("{VideoView:").append(item.videoLayout).append(",");
                builder.append("uid:").append(item.uid).append("}, ");
            }
            builder.append(" ]");
            return builder.toString();
        }
    }

}
