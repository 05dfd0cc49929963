/*
 * Hosts an SDK video view that plays one stream at a time. linkToVideo creates the view on first
 * use, registers it with the media engine, links it to the stream and subscribes. stopCurrentVideo
 * undoes those steps and hides the layout. currentStream records the linked stream and is what
 * both methods check. release stops playback and frees the view, after which the next link builds
 * a new one.
 */
package com.yy.werewolf.zalsaza.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.YCMessage;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.PlayNotify;
import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.video.YCVideoViewLayout;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.zalsaza.util.MediaUtils;

class ZalsaZaVideoLayout extends YCVideoViewLayout implements PlayNotify.PlayListner{

    public static final String TAG = "ZalsaZaVideoLayout";

    private YCSpVideoView mVideoView = null;
    /**
     * Set only after every linking step has run, and cleared only after every unlinking step has
     * run.
     */
    private YCMessage.VideoStreamInfo currentStream;

    public ZalsaZaVideoLayout(Context context) {
        super(context);
        initLayout();
    }

    public ZalsaZaVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ZalsaZaVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        Logger.info(TAG, "VideoViewLayout init");
        // Skipped in the layout editor preview, where isInEditMode is true.
        if (!isInEditMode()) {
            setBackgroundColor(Color.BLACK);
        }
    }

    // create a new video view in this layout and listen to its playback.
    private void createVideoView() {
        mVideoView = clearAndCreateNewView();
        mVideoView.setScaleMode(YCConstant.ScaleMode.ClipToBounds);
        mVideoView.setPlayListner(this);
        YCLog.info(TAG, "VideoViewLayout.addVideoViewToLayout, view: %s", mVideoView);
    }

    public void linkToVideo(YCMessage.VideoStreamInfo streamInfo) {
        // Relinking an already linked layout first unlinks the old stream, so the layout never
        // holds two streams.
        if (currentStream != null) {
            stopCurrentVideo();
        }
        if (mVideoView == null) {
            createVideoView();
        }
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCAddSpVideoView(mVideoView));
        mVideoView.linkToStream(streamInfo.userGroupId, streamInfo.streamId);
        setVisibility(View.VISIBLE);
        MediaUtils.subscribeVideoStream(streamInfo);
        // Recorded only after every step above has run.
        currentStream = streamInfo;
        YCLog.info(TAG, "linkToVideo streamId:%d", currentStream.streamId);
    }


    public void stopCurrentVideo() {
        // With nothing linked this only logs, so repeated stops do nothing more.
        if (currentStream == null) {
            Logger.info(TAG, "stopCurrentVideo currentStream null");
        } else {
            if (mVideoView != null) {
                try {
                    Logger.info(TAG, "stopCurrentVideo for userGroupId:%d, streamId:%d", currentStream.userGroupId,
                            currentStream.streamId);
                    // An exception from any step below is printed and leaves currentStream set,
                    // since it is cleared only at the end.
                    MediaUtils.unsubscribeVideoStream(currentStream);
                    setVisibility(View.GONE);
                    YCMedia.getInstance().requestMethod(new YCMediaRequest.YCRemoveSpVideoView(mVideoView));
                    mVideoView.unLinkFromStream(currentStream.userGroupId, currentStream.streamId);
                    currentStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                YCLog.info(TAG, "stopCurrentVideo no view for streamId:%d", currentStream.streamId);
                // A recorded stream without a view is thrown to the caller, unlike errors inside
                // the try, which are only printed.
                throw new RuntimeException("stopCurrentVideo YCSpVideoView null");
            }
        }
    }

    /**
     * Playback callbacks are registered in createVideoView but take no action.
     */
    @Override
    public void OnPlayStart(long firstCost) {
    }

    @Override
    public void OnPlayPause(long lastCost) {
    }

    @Override
    public void OnPlayResume(long lastCost) {
    }

    @Override
    public void OnNoFrameCnt(int cnt) {
    }
    @Override
    public void OnPlayEnd() {
    }

    public void release() {
        Logger.info(TAG, "ZalsaZaVideoLayout try to release");
        // Does nothing when no view was ever created. Otherwise the view is nulled so the next
        // linkToVideo builds a fresh one.
        if (mVideoView != null) {
            stopCurrentVideo();
            mVideoView.setVisibility(GONE);
            mVideoView.release();
            Logger.info(TAG, "ZalsaZaVideoLayout VideoView.release() called");
            mVideoView = null;
        }
    }
}
