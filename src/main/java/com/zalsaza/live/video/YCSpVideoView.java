package com.zalsaza.live.video;

import android.graphics.Bitmap;

import com.zalsaza.live.YCConstant;

/**
 * A view that shows one remote video stream. YCVideoViewLayout creates the kind that fits the
 * device; the app links it to a stream and registers it with YCMedia (ADD_SP_VIDEO_VIEW).
 */
public interface YCSpVideoView {

    enum ViewType {
        GLView, CustomGLView, SFView, SFHardView, TXHardView
    }

    enum OrientationType {
        Normal, Auto, Force
    }

    void init();

    void release();

    void onPause();

    void onResume();

    ViewType getViewType();

    boolean setScaleMode(YCConstant.ScaleMode scaleMode);

    YCConstant.ScaleMode getScaleMode();

    void setOrientation(OrientationType orientationType, int rotateAngle, boolean forceRotate);

    void onParentSizeChanged(int width, int height);

    boolean isReleased();

    RenderFrameBuffer getRenderFrameBuffer();

    void setClipInfo(float offsetXRatio, float offsetYRatio, float widthRatio, float heightRatio);

    Bitmap getVideoScreenshot();

    void setPlayListner(PlayNotify.PlayListner listner);

    void linkToStream(long userGroupId, long streamId);

    void unLinkFromStream(long userGroupId, long streamId);

    void setVisibility(int visibility);
}
