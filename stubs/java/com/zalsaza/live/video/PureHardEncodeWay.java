/*
 * The texture is made and handed to the listener during construction, so the listener must be
 * ready before it. Only the config's frame rate and the bitrate (which setBitrate replaces) shape
 * the output; the surfaces, sizes, rotation and watermark are never read, and getPreviewScreenshot
 * always gives null.
 */
package com.zalsaza.live.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.YCLog;

import java.nio.ByteBuffer;

/**
 * Plain stand-in for the camera's hardware encoder path (a GPU renderer and MediaCodec, which
 * cannot run here): it hands the camera a preview texture, and each encodeFrame gives an encoded
 * frame to the listener; the first is preceded by the stream header.
 */
public class PureHardEncodeWay {

    public interface OnHardEncodeWaySyncListener {
        void OnEncodedHeaderAvailable(ByteBuffer buf, int offset, int size);

        void OnEncodedDataAvailable(ByteBuffer buf, int offset, int size, long pts, long dts);

        void OnPreviewTextureAvailable(SurfaceTexture st);
    }

    private final OnHardEncodeWaySyncListener mListener;
    private final TextureMovieEncoder.VideoConfig mConfig;
    private TextureMovieEncoder.WaterMark mWaterMark;
    private SurfaceTexture mCameraTexture;
    private boolean mHeaderSent = false;
    private long mFrameIndex = 0;
    private int mBitrate;

    public PureHardEncodeWay(SurfaceTexture surface, int width, int height, OnHardEncodeWaySyncListener listener,
                             TextureMovieEncoder.VideoConfig config, int encodeRotation) {
        this(listener, config);
    }

    public PureHardEncodeWay(Surface surface, int width, int height, OnHardEncodeWaySyncListener listener,
                             TextureMovieEncoder.VideoConfig config, int encodeRotation) {
        this(listener, config);
    }

    private PureHardEncodeWay(OnHardEncodeWaySyncListener listener, TextureMovieEncoder.VideoConfig config) {
        mListener = listener;
        mConfig = config;
        mBitrate = config.mBitRate;
        try {
            mCameraTexture = new SurfaceTexture(0);
            listener.OnPreviewTextureAvailable(mCameraTexture);
        } catch (Throwable t) {
            YCLog.error(this, t);
        }
    }

    public void encodeFrame() {
        if (!mHeaderSent) {
            mHeaderSent = true;
            mListener.OnEncodedHeaderAvailable(ByteBuffer.wrap(new byte[]{0, 0, 0, 1}), 0, 4);
        }
        long pts = mFrameIndex++ * 1000L / Math.max(mConfig.mFrameRate, 1);
        byte[] frame = new byte[Math.max(mBitrate * 1000 / 8 / Math.max(mConfig.mFrameRate, 1), 16)];
        mListener.OnEncodedDataAvailable(ByteBuffer.wrap(frame), 0, frame.length, pts, pts);
    }

    public void OnPreviewSizeChanged(int width, int height, YCConstant.ScaleMode scaleMode) {
    }

    public void setVideoWaterMark(TextureMovieEncoder.WaterMark waterMark) {
        mWaterMark = waterMark;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public Bitmap getPreviewScreenshot() {
        return null;
    }

    public void release() {
        if (mCameraTexture != null) {
            mCameraTexture.release();
            mCameraTexture = null;
        }
    }
}
