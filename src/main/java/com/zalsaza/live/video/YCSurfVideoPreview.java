/*
 * Implements YCVideoPreview on a SurfaceView by storing what it is told: picture size, surface
 * size, encode size, scale mode and orientation. None of the setters draws or recomputes anything.
 * adjustScale only requests a new layout, and screenshots come from the CameraClient passed to the
 * constructor.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.VideoSizeUtils;

/**
 * SurfaceView preview of the GPU render path: the camera's renderer draws the fitted picture into
 * its surface, so this view only keeps the sizes and modes the renderer reads.
 */
public class YCSurfVideoPreview extends SurfaceView implements YCVideoPreview {
    private final CameraClient mCameraClient;
    private VideoSizeUtils.Size mEncodeSize;
    /**
     * AspectFit until setScaleMode stores another mode.
     */
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
    private YCSpVideoView.OrientationType mOrientationType = YCSpVideoView.OrientationType.Normal;
    /**
     * Rotation starts at 90 until setOrientation stores another angle.
     */
    private int mRotateAngle = 90;
    private int mPicWidth;
    private int mPicHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public YCSurfVideoPreview(Context context, CameraClient cameraClient) {
        super(context);
        mCameraClient = cameraClient;
    }

    @Override
    public void setPicSize(int w, int h, int sw, int sh) {
        mPicWidth = w;
        mPicHeight = h;
    }

    @Override
    public VideoSizeUtils.Size getVideoEncodeSize() {
        return mEncodeSize;
    }

    @Override
    public void setVideoEncodeSize(VideoSizeUtils.Size encodeSize) {
        mEncodeSize = encodeSize;
    }

    @Override
    public void setSurfaceSize(int w, int h) {
        mSurfaceWidth = w;
        mSurfaceHeight = h;
    }

    @Override
    public void setScaleMode(YCConstant.ScaleMode scaleMode) {
        mScaleMode = scaleMode;
    }

    @Override
    public YCConstant.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    @Override
    public void setOrientation(YCSpVideoView.OrientationType ot, int rotateAngle, boolean reverse) {
        mOrientationType = ot;
        mRotateAngle = rotateAngle;
    }

    @Override
    public void adjustScale() {
        // Only schedules a new layout pass; no sizes are recomputed here.
        requestLayout();
    }

    @Override
    public Bitmap getPreviewScreenshot() {
        return mCameraClient.getPreviewScreenshot();
    }
}
