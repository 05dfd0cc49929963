/*
 * Binds one video layout to the stream of one user id through the shared VideoStreamsController.
 * The view keeps a single subscribe item for its whole life. startVideo updates the item's uid and
 * subscribes it again, while stopVideo and release unsubscribe it.
 */
package com.yy.werewolf.zalsaza.video;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.androidlib.util.logging.Logger;

public class AppVideoView extends ZalsaZaVideoLayout {

    private static final String TAG = "WolfVideoLayout";

    private VideoSubscribeItem mVideoSubscribeItem = new VideoSubscribeItem();
    private long mUid;

    public AppVideoView(Context context) {
        super(context);
    }

    public AppVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Switching to another uid first stops the old one, so the controller never keeps this layout
     * under a stale uid. A uid of 0 means nothing was started.
     */
    public void startVideo(long uid) {
        if (uid != mUid && mUid > 0) {
            Logger.info(TAG, "startVideo, diff uid, stop pre video, old uid: %d, new uid: %d", mUid, uid);
            stopVideo();
        }
        mUid = uid;
        mVideoSubscribeItem.uid = uid;
        mVideoSubscribeItem.videoLayout = this;
        VideoStreamsController.getInstance().subscribe(mVideoSubscribeItem);
    }

    public void stopVideo() {
        // Set again so the item matches the set entry by layout, even when stopVideo runs before
        // any startVideo.
        mVideoSubscribeItem.videoLayout = this;
        VideoStreamsController.getInstance().unsubscribe(mVideoSubscribeItem);
        mVideoSubscribeItem.uid = 0;
        mUid = 0;
    }

    @Override
    public void release() {
        stopVideo();
        super.release();
    }

    @Override
    public String toString() {
        return "ExVideoViewLayout{" +
                "this=" + hashCode() +
                ", mUid=" + mUid +
                ", mVideoSubscribeItem=" + mVideoSubscribeItem +
                "}";
    }
}
