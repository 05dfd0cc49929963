/*
 * Only the output size (from the config, then setOutPicParm) and the camera texture, made by
 * either surface callback, shape results; getPreviewData fails before that and after release. The
 * camera, rotations, mirror flag, preview size, filter, watermark and bitrate are ignored or never
 * read, and encodeFrame and OnPreviewSizeChanged do nothing.
 */
package com.zalsaza.live.gpuimage.adapter;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.CameraClient;
import com.zalsaza.live.video.PureHardEncodeWay;
import com.zalsaza.live.video.TextureMovieEncoder;

import java.util.Arrays;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Plain stand-in for the camera's GPU renderer (it draws the camera texture through the filter to
 * the preview surface and reads frames back for the encoder; GL cannot run here): it hands the
 * camera a preview texture and gives the encoder frames of the output size.
 */
public class DoublescreenRender {
    private final PureHardEncodeWay.OnHardEncodeWaySyncListener mListener;
    private final TextureMovieEncoder.VideoConfig mConfig;
    private SurfaceTexture mCameraTexture;
    private GPUImageFilter mFilter = new GPUImageFilter();
    private TextureMovieEncoder.WaterMark mWaterMark;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mOutWidth;
    private int mOutHeight;
    private int mBitrate;

    public DoublescreenRender(Handler callerThreadHandler, CameraClient cameraClient, int degrees,
                              PureHardEncodeWay.OnHardEncodeWaySyncListener listener,
                              TextureMovieEncoder.VideoConfig config, boolean useHardwareEncode, int encodeRotation) {
        mListener = listener;
        mConfig = config;
        mBitrate = config.mBitRate;
        mOutWidth = config.mEncodeWidth;
        mOutHeight = config.mEncodeHeight;
    }

    public void setPrevPicSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setOutPicParm(int width, int height, boolean mirror, int rotation) {
        mOutWidth = width;
        mOutHeight = height;
    }

    public void handleSurfaceAvailable(Surface surface, int width, int height) {
        startCameraTexture();
    }

    public void handleSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startCameraTexture();
    }

    private void startCameraTexture() {
        try {
            mCameraTexture = new SurfaceTexture(0);
            mListener.OnPreviewTextureAvailable(mCameraTexture);
        } catch (Throwable t) {
            YCLog.error(this, t);
        }
    }

    public void setParm(GPUImageFilter filter, int param) {
        mFilter = filter;
    }

    public void setVideoWaterMark(TextureMovieEncoder.WaterMark waterMark) {
        mWaterMark = waterMark;
    }

    public void OnPreviewSizeChanged(int width, int height, YCConstant.ScaleMode scaleMode) {
    }

    public void encodeFrame() {
    }

    /**
     * The rendered frame for the encoder (I420 of the output size, mid grey), once the camera has
     * its texture.
     */
    public boolean getPreviewData(byte[] out) {
        if (mCameraTexture == null) {
            return false;
        }
        int size = Math.min(out.length, mOutWidth * mOutHeight * 3 / 2);
        Arrays.fill(out, 0, size, (byte) 0x80);
        return true;
    }

    public Bitmap getPreviewScreenshot() {
        return mOutWidth > 0 && mOutHeight > 0 ? Bitmap.createBitmap(mOutWidth, mOutHeight, Bitmap.Config.ARGB_8888) : null;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void release() {
        if (mCameraTexture != null) {
            mCameraTexture.release();
            mCameraTexture = null;
        }
    }
}
