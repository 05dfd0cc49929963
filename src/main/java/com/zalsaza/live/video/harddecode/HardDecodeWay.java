package com.zalsaza.live.video.harddecode;

import android.graphics.Bitmap;
import android.view.Surface;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.PlayNotify;
import com.zalsaza.live.video.YCSpVideoView;

/**
 * The hardware decoder of one stream. It draws into the surface of the view that holds it; the
 * engine hands it decoded frames through onFrameDecoded, each of which is reported to the view's
 * PlayNotify.
 */
public class HardDecodeWay {
    private final long mStreamId;
    private PlayNotify mPlayNotify;
    private Surface mSurface;
    private Object mView;
    private int mWidth;
    private int mHeight;
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
    private float[] mClip = {0f, 0f, 1f, 1f};
    private Bitmap mLastFrame;

    public HardDecodeWay(long streamId) {
        mStreamId = streamId;
    }

    public synchronized void SetPlayNotify(PlayNotify playNotify) {
        mPlayNotify = playNotify;
    }

    public synchronized void OnSurfaceChanged(Object view, Surface surface, int width, int height,
                                              int parentWidth, int parentHeight, int rotateAngle,
                                              YCSpVideoView.OrientationType orientationType,
                                              YCConstant.ScaleMode scaleMode) {
        mView = view;
        mSurface = surface;
        mWidth = width;
        mHeight = height;
        mScaleMode = scaleMode;
        YCLog.info(this, "OnSurfaceChanged stream %d: %dx%d in %dx%d, %s", mStreamId, width, height,
                parentWidth, parentHeight, scaleMode);
    }

    public void OnSurfaceRedraw() {
    }

    public synchronized void OnSurfaceDestroyed(Surface surface) {
        if (mSurface == surface) {
            mSurface = null;
            mView = null;
        }
    }

    public synchronized void onSetClipInfo(float offsetXRatio, float offsetYRatio, float widthRatio, float heightRatio) {
        mClip = new float[]{offsetXRatio, offsetYRatio, widthRatio, heightRatio};
    }

    /**
     * A decoded frame of the stream; shown when a surface is held.
     */
    public synchronized void onFrameDecoded(Bitmap frame) {
        mLastFrame = frame;
        if (mSurface != null && mPlayNotify != null) {
            mPlayNotify.DrawNotify();
        }
    }

    public synchronized Bitmap GetScreenShot() {
        return mLastFrame;
    }
}
