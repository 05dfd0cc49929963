package com.zalsaza.live.video;

import android.graphics.Bitmap;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.VideoSizeUtils;

/**
 * The view that shows the own camera's preview; CameraClient creates it and hands it to
 * YCCameraStatusListener.onPreviewCreated.
 */
public interface YCVideoPreview {
    void setPicSize(int w, int h, int sw, int sh);

    VideoSizeUtils.Size getVideoEncodeSize();

    void setVideoEncodeSize(VideoSizeUtils.Size encodeSize);

    void setSurfaceSize(int w, int h);

    void setScaleMode(YCConstant.ScaleMode scaleMode);

    YCConstant.ScaleMode getScaleMode();

    void setOrientation(YCSpVideoView.OrientationType ot, int rotateAngle, boolean reverse);

    void adjustScale();

    Bitmap getPreviewScreenshot();
}
