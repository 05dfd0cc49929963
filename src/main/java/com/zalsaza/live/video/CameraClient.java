/*
 * Opens the device's legacy camera, front or rear, and picks its preview size, frame rate range,
 * focus and stabilisation. It then feeds frames into a native context through one of three paths.
 * On the byte path, NV21 preview buffers are swapped in onPreviewFrame, copied by a timer task
 * into a queue, and drained by a worker thread that calls PushData. On the GPU path,
 * DoublescreenRender fills the pooled buffers instead. On hardware encoding, PureHardEncodeWay or
 * the render produce encoded output that comes back through the listener callbacks into
 * PushEncodedData. startCamera must run first: it opens the camera, builds mVideoConfig and
 * creates the preview view, and the view's surface callbacks then start the timer and worker.
 * mCameraReleasLock guards the camera, mGpuRenderSwitchLock guards the render, and mBufPushLock
 * guards the latest frame.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.WindowManager;

import com.zalsaza.live.ChannelSession;
import com.zalsaza.live.YCConstant;
import com.zalsaza.live.gpuimage.adapter.DoublescreenRender;
import com.zalsaza.live.utils.ByteArrayPool;
import com.zalsaza.live.utils.MaxFrameRateWhiteList;
import com.zalsaza.live.utils.VideoSizeUtils;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.YCCameraStatusListener.FailReason;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Implements four callback interfaces so one object receives raw camera frames, the lifecycle of
 * either a SurfaceView or a TextureView preview, and encoded output or a new preview texture from
 * the hardware encoder.
 */
public class CameraClient implements Camera.PreviewCallback,
                                     SurfaceHolder.Callback,
                                     TextureView.SurfaceTextureListener,
                                     PureHardEncodeWay.OnHardEncodeWaySyncListener
{
    private final static String TAG = "CameraClient";

    /**
     * Throttles logging. The counters are tested with modulo before being incremented, so the
     * first call logs (count 0), and after that calls 501, 1001 and so on log.
     */
    static private final int VIDEO_DATA_LOG = 500;

    /**
     * Returns the encode width held by mVideoConfig once startCamera has built it. Before that it
     * returns the requested width, which defaults to 320.
     */
    public int getDstWidth(){
        return mVideoConfig == null ? mVideoWidth : mVideoConfig.mEncodeWidth;
    }

    public int getDstHeight(){
        return mVideoConfig == null ? mVideoHeight : mVideoConfig.mEncodeHeight;
    }

    /**
     * These defaults apply until startCamera stores the caller's values. kPreferFrameRate is also
     * the target used by selectPreferredFrameRate.
     */
    private final int kPreferVideoWidth = 320;
    private final int kPreferVideoHeight = 240;
    private final int kPreferFrameRate = 10;

    /**
     * The timer runs PreviewPushTask every 1000/mFrameRate ms, truncated to a long. For example,
     * 15 fps gives 66 ms. Each setup path cancels the previous timer before scheduling a new one.
     */
    Timer             mTim;
    PreviewPushTask   mPreviewPushTask;
    /**
     * The consumer of sqframe. Before a new queue and worker are built, the old worker is told to
     * stop through pushExitMsg.
     */
    VideoEncodeRun    veRun;

    private Context    mContext                = null;
    /**
     * Listener callbacks are posted to this handler, and setCameraST runs its camera calls on the
     * handler's thread.
     */
    private Handler    mCallerThreadHandler = null;
    /**
     * The handle returned by native Initialize. It is passed to every PushData, PushEncodedData
     * and Uninitialize call, and stays 0 only if Initialize returns 0.
     */
    private long       mCameraCtx           = 0;

    //向上提供的接口参数
    private int        mCameraType             = 1; // 0: rear 1: front
    /**
     * Replaced and released under mCameraReleasLock. onPreviewFrame compares its camera argument
     * against this field, so frames from a camera that has already been replaced are ignored.
     */
    private Camera     mCamera                 = null;
    private YCVideoPreview  mPreview            = null;
    /**
     * Set from supportTorch whenever a camera opens. getTorch and setTorch do nothing unless this
     * is true.
     */
    private boolean    mCanTorch               = false;
    private boolean    mTorchOn                = false;
    private boolean    mIsEncoderStarted       = false;
    private int        mVideoWidth             = kPreferVideoWidth;
    private int        mVideoHeight            = kPreferVideoHeight;
    private int        mFrameRate              = kPreferFrameRate;
    private int        mDegrees;
    /**
     * The display orientation computed by setCameraDisplayOrientation. When it is 90 or 270,
     * startCamera swaps the width and height given to VideoConfig, and setRotateAngle derives the
     * frame rotation from it.
     */
    private int        mFrameRotation          = 90;
    private int        mRotation;
    /**
     * Filled in by setRotateAngle before each VideoEncodeRun is built. The worker copies the value
     * at construction, so later changes do not reach a worker that is already running.
     */
    private int        mRotateAngle            = 90;   // 编码帧需要旋转的角度：0：不用转 90：需要旋转 270：逆向旋转

    int                mBitRate                = 800;
    boolean            mUseHardwareEncode      = false;
    /**
     * Reset to 0 by startCamera and passed unchanged to every PureHardEncodeWay and
     * DoublescreenRender constructor.
     */
    int                mEncodeRotation         = 0;

    /**
     * Built in startCamera only after a camera has opened. The surface callbacks and switchRender2
     * read its fields directly, so they depend on that step having succeeded.
     */
    TextureMovieEncoder.VideoConfig    mVideoConfig;
    /**
     * Kept so that setCameraST can apply the watermark again to whichever encoder or render exists
     * at that point.
     */
    TextureMovieEncoder.WaterMark      mWaterMark;

    /**
     * Tick-count stamp of the newest frame. onPreviewFrame writes it under mBufPushLock on the
     * byte path, and PreviewPushTask writes it on the GPU path. PreviewPushTask compares it with
     * its own prevPts to avoid sending the same frame twice.
     */
    long               mPreviewTs      = 0;

    /**
     * The preview size chosen by selectPreferredSize. Every NV21 buffer here is width*height*12/8
     * bytes, so 1280x720 needs 1,382,400 bytes per frame.
     */
    private int        mPreviewWidth;
    private int        mPreviewHeight;
    /**
     * The last size reported by a surface callback. It is handed to encoders and renders when they
     * are created and updated in the size-changed callbacks.
     */
    private int        mSurfaceWidth;
    private int        mSurfaceHeight;
    /**
     * startCamera first sets this to the requested video size. Opening a camera then overwrites it
     * with the result of native CalcFitSize for the chosen preview size.
     */
    private int        mVidEncoderWidth;
    private int        mVidEncoderHeight;

    /**
     * Read only by the instance field initialiser of mGpuImageRender, so enableGpuRender affects
     * clients created after the call, not existing ones.
     */
    private static boolean sIsGpuRenderEnabled = true;

    /**
     * Hardware encoder used without the GPU render. Whenever it is non-null, it is chosen ahead of
     * offRender for watermark, bitrate, screenshot and encodeFrame calls.
     */
    PureHardEncodeWay    mPureHardEncodeWay;

    /**
     * Built only when mGpuImageRender is set. It is created and released under
     * mGpuRenderSwitchLock by the switch, setup and stop paths.
     */
    private DoublescreenRender offRender = null;
    private boolean            mGpuImageRender = sIsGpuRenderEnabled;

    /**
     * The TextureView surface from onSurfaceTextureAvailable. switchRender2 uses whether it is
     * null to decide between the TextureView surface and the SurfaceView holder. stopCamera clears
     * it.
     */
    private SurfaceTexture    mTextureviewSurfaceTexture = null;

    /**
     * Number of frame buffers in the pool. When none is free, BorrowByteArray's null result makes
     * PreviewPushTask skip that tick.
     */
    static private final int  kVideoDataPoolSize   = 5;

    /**
     * Unbounded queue. PreviewPushTask puts frames into it and VideoEncodeRun takes them out. It
     * is always replaced together with veRun.
     */
    LinkedBlockingQueue<VideoRawFrame>    sqframe     = null;
    /**
     * Holds buffers sized for one NV21 preview frame. The timer task borrows them, and the worker
     * returns them after PushData. Early exits in the timer task return them too.
     */
    ByteArrayPool                         framePool   = null;

    /**
     * A frame whose data is null serves as the exit marker for VideoEncodeRun.
     */
    static  class VideoRawFrame
    {
        public byte[]   data;
        public long     pts;
    }

    /**
     * Switches render mode with a full restart. Stopping releases the camera, preview, timer and
     * render. Starting reopens with the stored parameters and picks the preview view type from the
     * new flag. Nothing happens when the mode is unchanged.
     */
    public void switchRender(boolean gpuimage)
    {
        YCLog.info(this, "[Camera] switchRender gpuimage:" + gpuimage);
        if (mGpuImageRender != gpuimage) {
            mGpuImageRender = gpuimage;
            doStopCamera();
            doStartCamera();
        }
    }

    private boolean mGpuImageRender2 = false;
    final Object mGpuRenderSwitchLock = new Object();

    /**
     * Switches between GPU render and the byte or hardware path without closing the camera. The
     * flag changes first. If no camera is open in the GPU branch, the method returns before any
     * worker or timer is rebuilt.
     */
    public void switchRender2(boolean gpuimage)
    {
        YCLog.info(this, "[Camera] switchRender2 gpuimage:" + gpuimage + ", hardwareEncode:" + mUseHardwareEncode);
        if (mGpuImageRender != gpuimage) {
            mGpuImageRender = gpuimage;

            // GPU branch: preview stops and the camera is detached from its texture, then the
            // timer and worker stop. The render that is built afterwards draws the frames, and
            // attaching the camera to a texture again is left to setCameraST.
            if (gpuimage) {
                synchronized (mCameraReleasLock) {
                    if (mCamera == null) {
                        return;
                    }
                    mCamera.stopPreview();
                    try {
                        mCamera.setPreviewTexture(null);
                    }
                    catch (Throwable ex) {
                        YCLog.error(this, "[Camera] switchRender2 failed: " + ex.getMessage());
                    }

                    mPreview.setPicSize(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
                            mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);
                    mPreview.adjustScale();

                    if (mCamera != null) {
                        if (mTim != null) {
                            mTim.cancel();
                            mPreviewPushTask.cancel();

                            mTim     = null;
                        }

                        if (veRun != null) {
                            veRun.pushExitMsg();
                        }
                    }

                    // A render is built here only when a TextureView surface was recorded. With a
                    // SurfaceView preview that field is null, so no render is created in this
                    // branch.
                    synchronized (mGpuRenderSwitchLock) {
                        if (offRender == null && mTextureviewSurfaceTexture != null) {
                            offRender = new DoublescreenRender(mCallerThreadHandler, this, mDegrees,
                                    this, mVideoConfig, mUseHardwareEncode, mEncodeRotation);
                            offRender.setPrevPicSize(mPreviewWidth, mPreviewHeight);
                            offRender.setOutPicParm(mVidEncoderWidth, mVidEncoderHeight, mCameraType == 1, mRotation);
                            offRender.handleSurfaceTextureAvailable(mTextureviewSurfaceTexture, mSurfaceWidth, mSurfaceHeight);
                            YCLog.info(this, "[Camera] switchRender2, setup gpu render");
                        }
                    }
                }
            }
            else {
                // Byte or hardware branch: timer, worker and GPU render are torn down under the
                // camera lock. Then either a hardware encoder is bound to the preview surface, or
                // the camera is attached directly and buffered frame callbacks start again.
                synchronized (mCameraReleasLock) {
                    if (mCamera != null) {
                        if (mTim != null) {
                            mTim.cancel();
                            mPreviewPushTask.cancel();
                            
                            mTim     = null;
                        }

                        if (veRun != null) {
                            veRun.pushExitMsg();
                        }

                        synchronized (mGpuRenderSwitchLock) {
                            if (offRender != null) {
                                offRender.release();
                                offRender = null;
                            }
                        }

                        mCamera.stopPreview();
                        try {
                            mCamera.setPreviewTexture(null);
                        }
                        catch (Throwable ex) {
                            YCLog.error(this, "[Camera] switchRender2, clear previewTexture failed:" + ex.getMessage());
                        }

                        // Hardware encoding takes the preview surface. The byte path attaches
                        // the camera to that surface and restarts the callback buffer cycle.
                        if (mUseHardwareEncode) {
                            // Any existing encoder is released first, so only one encoder is bound
                            // to the preview surface at a time.
                            if (mPureHardEncodeWay != null) {
                                mPureHardEncodeWay.release();
                                mPureHardEncodeWay = null;
                            }

                            mPreview.setPicSize(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
                                    mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);

                            // With no recorded TextureView surface and a SurfaceView preview, the
                            // encoder is bound to the holder's Surface. Otherwise it is bound to
                            // the TextureView's SurfaceTexture.
                            if (mTextureviewSurfaceTexture == null && mPreview instanceof YCSurfVideoPreview) {
                                mPureHardEncodeWay = new PureHardEncodeWay(((YCSurfVideoPreview)mPreview).getHolder().getSurface(),
                                        mSurfaceWidth, mSurfaceHeight, this, mVideoConfig, mEncodeRotation);
                            } else {
                                mPureHardEncodeWay = new PureHardEncodeWay(mTextureviewSurfaceTexture,
                                        mSurfaceWidth, mSurfaceHeight,  this, mVideoConfig, mEncodeRotation);
                            }
                            YCLog.info(this, "[Camera] switchRender2, setup hardencoder");
                        }
                        else {
                            mPreview.setPicSize(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
                                    mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);
                            mPreview.adjustScale();
                            try {
                                if (mTextureviewSurfaceTexture == null && mPreview instanceof YCSurfVideoPreview) {
                                    mCamera.setPreviewDisplay(((YCSurfVideoPreview)mPreview).getHolder());
                                } else {
                                    mCamera.setPreviewTexture(mTextureviewSurfaceTexture);
                                }
                                mCamera.startPreview();
                                mCamera.setPreviewCallbackWithBuffer(this);

                                // Adds one NV21-sized buffer to start the callback cycle.
                                // setPreviewCallbackWithBuffer delivers frames only into buffers
                                // that have been added, and onPreviewFrame supplies the second
                                // buffer.
                                mCamera.addCallbackBuffer(new byte[mPreviewHeight * mPreviewWidth *
                                        ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);

                                YCLog.info(this, "[Camera] switchRender2, set camera done, hardencode:" + mUseHardwareEncode);
                            }
                            catch (Throwable ex) {
                                YCLog.error(this, "[Camera] switchRender2, set previewTexture failed:" + ex.getMessage());
                            }
                        }
                    }
                }
            }

            // Both branches end with a new queue, worker and timer, because the earlier ones were
            // told to stop above. The timer's first run comes with no delay.
            sqframe     = new LinkedBlockingQueue<VideoRawFrame>();
            veRun       = new VideoEncodeRun(sqframe, mRotateAngle);
            Thread vethrun = new Thread(veRun);

            mTim = new Timer();
            mPreviewPushTask = new PreviewPushTask();
            // A frame rate of 0 makes this division infinite, and the cast turns that into
            // Long.MAX_VALUE, so the task runs once and effectively never again.
            mTim.schedule(mPreviewPushTask, 0, (long)(1000.0 / mFrameRate));

            // The worker starts after the timer is scheduled. Frames queued before then wait in
            // the unbounded queue.
            vethrun.start();
        }
    }

    /**
     * Only the second render flag changes here. When it turns off, the render's filter is reset to
     * a plain GPUImageFilter at index 0. Turning it on changes only the flag.
     */
    public void switchRender3(boolean gpuimage)
    {
        YCLog.info(this, "[Camera] switchRender3 gpuimage:" + gpuimage);
        if (mGpuImageRender2 != gpuimage) {
            mGpuImageRender2 = gpuimage;

            mGpuImageRender2 = gpuimage;
            if (!mGpuImageRender2 && offRender != null) {
                offRender.setParm(new GPUImageFilter(), 0);
            }
        }
    }

    /**
     * Sets the GPU render default that new instances copy when they are constructed.
     */
    public static void enableGpuRender(boolean enabled) {
        sIsGpuRenderEnabled = enabled;
    }

    /**
     * First applies any stored watermark to the encoder or render that exists. It then posts work
     * to the caller's thread that stops byte callbacks and preview, detaches the current texture,
     * attaches the given one and restarts preview. From then on, frames reach the render through
     * that texture.
     */
    public void  setCameraST(SurfaceTexture st)
    {
        YCLog.info(this, "[Camera] setCameraST: watermark:" + mWaterMark);
        if (mWaterMark != null) {
            if (mPureHardEncodeWay != null) {
                mPureHardEncodeWay.setVideoWaterMark(mWaterMark);
            } else if (offRender != null){
                offRender.setVideoWaterMark(mWaterMark);
            }
        }

        // The lock keeps this posted work from running while stopCamera releases the camera and
        // sets mCamera to null. A failure is reported to the listener as a preview start failure.
        mCallerThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (mCameraReleasLock) {
                    if (mCamera != null) {
                        try {
                            mCamera.setPreviewCallback(null);
                            mCamera.stopPreview();
                            mCamera.setPreviewTexture(null);
                            mCamera.setPreviewTexture(st);
                            mCamera.startPreview();
                            YCLog.info(this, "[Camera] setCameraST: startPreview");
                        } catch (Throwable exc) {
                            if (mCameraStatusListener != null) {
                                mCameraStatusListener.onPreviewStartFailed();
                            }
                            YCLog.error(this, "[Camera] setCameraST:" + exc.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * The worker loop. It blocks in take() and calls native PushData once per frame.
     * mGpuImageRender is read for every frame, so the format used follows the current mode.
     */
    class VideoEncodeRun implements Runnable
    {
        /**
         * Set by pushExitMsg and checked after each take(). A frame dequeued after the exit
         * request is dropped instead of pushed.
         */
        boolean                          isExit  = false;
        LinkedBlockingQueue<VideoRawFrame>    qframe = null;
        int                              rotateAngle;

        public VideoEncodeRun(LinkedBlockingQueue<VideoRawFrame> queue, int angle){
            this.qframe = queue;
            this.rotateAngle = angle;
        }

        /**
         * Sets the flag, then enqueues a marker with null data so that a thread blocked in take()
         * wakes up. The queue is unbounded, so put does not wait for space.
         */
        public void pushExitMsg()
        {
            isExit = true;
            VideoRawFrame frame = new VideoRawFrame();
            frame.data = null;
            try {
                this.qframe.put(frame);
            }
            catch (Throwable e) {
                YCLog.error(CameraClient.this, "[Encoder] CameraClient::VideoEncodeRun: error:" + e);
            }
        }

        @Override
        public void run()
        {
            while (true) {
                try {
                    VideoRawFrame frame = this.qframe.take();
                    // Frames still in the queue behind the marker are left there when the loop
                    // ends.
                    if (isExit || frame.data == null)
                        break;

                    // On the GPU path the buffer already holds render output at encode size, so it
                    // is pushed with 0 degrees and the GL flag. On the byte path it holds raw
                    // preview, for example 1280x720, and is pushed with rotateAngle so the native
                    // side rotates it.
                    int ret = mGpuImageRender ?
                            PushData(mCameraCtx, frame.data, frame.data.length, frame.pts, mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight, 0, true) :
                            PushData(mCameraCtx, frame.data, frame.data.length, frame.pts, mPreviewWidth, mPreviewHeight, rotateAngle, false);
                    if (ret != 0) {
                        YCLog.error(CameraClient.this, "[Encoder] CameraClient::VideoEncodeRun: Push video data failed!");
                    } else {
                        // This counter is shared with OnEncodedDataAvailable, so the logged count
                        // mixes both paths.
                        if ((mPushDataCnt++ % VIDEO_DATA_LOG) == 0) {
                            YCLog.info(CameraClient.this, "[Encoder] CameraClient::VideoEncodeRun: Push video data, cnt:" + mPushDataCnt);
                        }
                    }

                    // A buffer goes back to the pool only if its length equals the pool's buffer
                    // size. A buffer of any other length is left to the garbage collector.
                    if (framePool.getBufSize() == frame.data.length) {
                        framePool.ReturnByteArray(frame.data);
                    }
                } catch (Throwable e) {
                    YCLog.error(CameraClient.this, "[Encoder] CameraClient::VideoEncodeRun: encode error:" + e);
                }
            }
        }
    };

    /**
     * The producer, run on the Timer thread once per period. In hardware-encode mode it only
     * triggers encodeFrame. Otherwise it copies the newest frame into a pooled buffer and queues
     * it for VideoEncodeRun.
     */
    class PreviewPushTask extends TimerTask
    {
        /**
         * Stamp of the last frame queued. A tick that sees the same stamp had no new camera frame
         * and is skipped. For example, a camera at 10 fps with the timer at 15 ticks a second
         * leaves about five ticks a second idle.
         */
        long prevPts = 0;

        @Override
        public void run()
        {
            // Nothing is produced until startVideoEncoder sets the flag, and nothing after
            // stopVideoEncoder clears it. The camera preview keeps running regardless.
            if (!mIsEncoderStarted) {
                return  ;
            }

            if (mUseHardwareEncode) {
                if (mPureHardEncodeWay != null) {
                    mPureHardEncodeWay.encodeFrame();
                } else if (offRender != null){
                    offRender.encodeFrame();
                }
                return;
            }

            byte[] buf = mPreviewBuf;
            // A quick check without the lock to avoid borrowing a buffer needlessly. The same
            // check is repeated under the lock below.
            if (!mGpuImageRender && (buf == null || prevPts == mPreviewTs)) {
                return;
            }
            VideoRawFrame frame = new VideoRawFrame();

            // Borrowed before taking any lock. Every early return after this point gives the
            // buffer back to the pool.
            byte[] bytes = framePool.BorrowByteArray();
            if (bytes == null) {
                YCLog.error(CameraClient.this, "[Camera] Can't BorrowByteArray");
                return;
            }

            if (!mGpuImageRender) {
                // The copy happens under mBufPushLock because onPreviewFrame swaps mPreviewBuf
                // under the same lock and hands the old array back to the camera to be refilled.
                synchronized (mBufPushLock) {
                    buf = mPreviewBuf;
                    prevPts = mPreviewTs;
                    frame.pts = mPreviewTs;

                    // Lengths differ when the preview size has changed since the pool was sized in
                    // startCamera. The frame is then skipped instead of copied partially.
                    if (buf == null || bytes.length != buf.length) {
                        framePool.ReturnByteArray(bytes);
                        return;
                    }

                    System.arraycopy(buf, 0, bytes, 0, buf.length);
                }
            }
            else {
                boolean previewData;
                // Holding the render lock keeps stopCamera and switchRender2 from releasing
                // offRender in the middle of getPreviewData.
                synchronized (mGpuRenderSwitchLock) {
                    if (offRender == null) {
                        framePool.ReturnByteArray(bytes);
                        return;
                    }

                    // On the GPU path the stamp is taken when the frame is read out, not when the
                    // camera captured it.
                    mPreviewTs = ChannelSession.getTickCountLong();

                    previewData = offRender.getPreviewData(bytes);
                }

                if (!previewData) {
                    framePool.ReturnByteArray(bytes);
                    return;
                }

                frame.pts = mPreviewTs;
            }

            // From here the queue and the worker own the buffer. If put fails, it is returned to
            // the pool instead.
            frame.data = bytes;
            try {
                sqframe.put(frame);
            }
            catch (Throwable e) {
                YCLog.error(CameraClient.this, "[Camera] CameraClient::PreviewPushTask error:" + e);
                framePool.ReturnByteArray(bytes);
            }
        }
    };

    /**
     * TextureView path. Records the surface, builds a new queue and worker, and sets up a hardware
     * encoder, the buffered camera callbacks, or the GPU render depending on the current flags. It
     * then starts the timer and worker and posts success. Any throwable posts failure instead, and
     * then no timer or worker starts.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        mPreview.setSurfaceSize(width, height);

        try {
            // Must come before VideoEncodeRun is constructed, because the worker copies
            // mRotateAngle at that point.
            setRotateAngle();

            sqframe     = new LinkedBlockingQueue<VideoRawFrame>();
            veRun       = new VideoEncodeRun(sqframe, mRotateAngle);
            Thread vethrun = new Thread(veRun);

            mTextureviewSurfaceTexture = surface;
            mSurfaceWidth = width;
            mSurfaceHeight = height;

            if (!mGpuImageRender) {
                if (mUseHardwareEncode) {
                    mPreview.setPicSize(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
                            mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);

                    mPureHardEncodeWay = new PureHardEncodeWay(surface, width, height, this, mVideoConfig, mEncodeRotation);

                    YCLog.info(this, "[Camera] onSurfaceTextureAvailable: setup hard encoder, width:" + width + ", heigh:" + height);

                } else {
                    mPreview.setPicSize(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
                            mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);
                    synchronized (mCameraReleasLock) {
                        if (mCamera != null) {
                            mCamera.setPreviewTexture(surface);
                            mCamera.startPreview();
                            // Frames are delivered only into buffers that have been added with
                            // addCallbackBuffer. One buffer is added just after this, and
                            // onPreviewFrame keeps two circulating.
                            mCamera.setPreviewCallbackWithBuffer(this);

                            mCamera.addCallbackBuffer(new byte[mPreviewHeight * mPreviewWidth *
                                    ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
                        }
                    }
                    YCLog.info(this, "[Camera] onSurfaceTextureAvailable: setup soft encoder, width:" + width + ", heigh:" + height);
                }
            } else {
                // The render is built only if none exists yet and a camera is open. Otherwise only
                // the log line runs.
                synchronized (mGpuRenderSwitchLock) {
                    if (offRender == null) {
                        if (mCamera != null) {
                            offRender = new DoublescreenRender(mCallerThreadHandler, this, mDegrees,
                                    this,
                                    mVideoConfig, mUseHardwareEncode, mEncodeRotation);

                            offRender.setPrevPicSize(mPreviewWidth, mPreviewHeight);
                            offRender.setOutPicParm(mVidEncoderWidth, mVidEncoderHeight, mCameraType == 1, mRotation);
                            mPreview.setPicSize(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
                                    mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);

                            offRender.handleSurfaceTextureAvailable(surface, width, height);
                        }
                    }
                    YCLog.info(this, "[Camera] onSurfaceTextureAvailable: setup gpu render, width:" + width + ", heigh:" + height);
                }
            }

            mTim = new Timer();
            mPreviewPushTask = new PreviewPushTask();
            mTim.schedule(mPreviewPushTask, 0, (long)(1000.0 / mFrameRate));

            vethrun.start();

            // Listener callbacks are posted to the caller's thread, not run on the thread where
            // the surface callback arrived.
            mCallerThreadHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mCameraStatusListener != null) {
                        mCameraStatusListener.onPreviewStartSuccess();
                    } else {
                        Log.e(TAG, "mCameraStatusListener is null, onPreviewStartSuccess() callback will not happend.");
                    }
                }
            });
        } catch (Throwable e) {
            YCLog.error(this, "[Camera] onSurfaceTextureAvailable: " + e.getMessage());

            mCallerThreadHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mCameraStatusListener != null) {
                        mCameraStatusListener.onPreviewStartFailed();
                    } else {
                        Log.e(TAG, "mCameraStatusListener is null, onPreviewStartFailed() callback will not happend.");
                    }
                }
            });
        }
    }

    /**
     * Passes the new size and the preview's scale mode to whichever encoder or render exists,
     * stores the size for later setups, and then rescales the preview view.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
        YCLog.info(this, "[Camera] onSurfaceTextureSizeChanged: width:" + width + ", heigh:" + height);

        if (mPureHardEncodeWay != null) {
            mPureHardEncodeWay.OnPreviewSizeChanged(width, height, mPreview.getScaleMode());
        }

        if (offRender != null) {
            offRender.OnPreviewSizeChanged(width, height, mPreview.getScaleMode());
        }

        mSurfaceWidth               = width;
        mSurfaceHeight              = height;

        mPreview.adjustScale();
    }

    /**
     * Stops and releases the camera. Returning true tells the TextureView to release the
     * SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        YCLog.info(this, "[Camera] releaseOrder "+ "onSurfaceTextureDestroyed timestamp = "+ System.currentTimeMillis()  +", threadId = " + Thread.currentThread().getId());
        doStopCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }

    /**
     * Creates the native context, sized by the CPU count reported by the runtime. The handle lasts
     * for the life of this object, until release.
     */
    public CameraClient(Context context, Handler callerThreadHandler)
    {
        mContext                = context;
        mCallerThreadHandler    = callerThreadHandler;

        int cpuCnt = Runtime.getRuntime().availableProcessors();
        YCLog.info(this, "[Camera] CPU number %d", cpuCnt);

        mCameraCtx = Initialize(cpuCnt);
        YCLog.info(this, "[Camera] YCamera created, context %d.", mCameraCtx);
    }

    /**
     * Frees only the native context. The camera, timer and worker are untouched here and are
     * stopped by pauseVideoCapture or the surface callbacks.
     */
    public void release()
    {
        Uninitialize(mCameraCtx);
        YCLog.info(this, "[Camera] YCamera released.");
    }

    /**
     * Restarts capture with the camera type, size, rate, bitrate and encode mode stored by the
     * last startCamera.
     */
    public void resumeVideoCapture()
    {
        doStartCamera();
    }

    public void pauseVideoCapture()
    {
        doStopCamera();
    }

    public boolean isTorchOn(){
        return mTorchOn;
    }

    /**
     * True from the moment startCamera has opened a camera and built its config until the end of
     * stopCamera.
     */
    public boolean isCameraStarted(){
        return mIsCameraStarted.get();
    }

    //////////////////////////    private methods ///////////////////////////////////////////////////////////////////////////

    final Object mCameraReleasLock      = new Object();
    /**
     * Atomic because these flags are read and written from the caller's thread, surface callbacks
     * and the timer thread. The camera lock above is reentrant, so openRearCamera's nested
     * stopCamera can take it again.
     */
    AtomicBoolean mIsCameraStarted      = new AtomicBoolean(false);
    AtomicBoolean mIsCameraStarting     = new AtomicBoolean(false);

    /**
     * Counters used only to throttle logging through VIDEO_DATA_LOG.
     */
    private long mPreviewDataCnt        = 0;
    private long mPushDataCnt           = 0;

    private void doStopCamera()
    {
        stopCamera();
    }

    private void doStartCamera() {
        startCamera(mCameraType, mVideoWidth, mVideoHeight, mFrameRate, mBitRate, (mUseHardwareEncode ? 1 : 0));
    }

    /**
     * True when there are two or more cameras, or exactly one on a device without the front camera
     * feature. A single-camera device with that feature gives false.
     */
    private boolean hasRearCamera() {
        return Camera.getNumberOfCameras() > 1 ||
                (Camera.getNumberOfCameras() == 1 &&
                !mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT));
    }

    /**
     * Stores the parameters, stops the previous timer and worker, and opens the requested camera.
     * It then builds mVideoConfig and the frame pool, creates a SurfaceView or TextureView
     * preview, and posts onPreviewCreated. Capture itself starts only when that view's surface
     * callback runs.
     */
    private void startCamera(int cameraType, int videoWidth, int videoHeight, int frameRate, int bitRate, int bHardEncode)
    {
        // A call that finds the flag already set returns at once. The finally block clears the
        // flag on every exit path of a call that set it.
        if (mIsCameraStarting.getAndSet(true)) {
            // A second caller arriving during a start leaves with no effect and no callback.
            return;
        }

        try {
            mCameraType = cameraType;
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            mVidEncoderWidth = videoWidth;
            mVidEncoderHeight = videoHeight;
            mFrameRate = frameRate;
            mBitRate = bitRate;
            mUseHardwareEncode = bHardEncode == 1 ? true : false;
            mEncodeRotation = 0;

            String errmsg = null;
            YCLog.info(this, "[Camera] CameraClient,Start camera, type %d width %d height %d framerate %d, rotation %d", mCameraType, mVideoWidth, mVideoHeight, mFrameRate, mFrameRotation);
            synchronized (mCameraReleasLock) {
                if (mCamera != null) {
                    // Byte callbacks from the old camera are detached before the open helpers
                    // release it through stopCamera.
                    mCamera.setPreviewCallback(null);
                }
                if (mTim != null) {
                    mTim.cancel();
                    mPreviewPushTask.cancel();

                    mTim = null;
                }

                if (veRun != null) {
                    veRun.pushExitMsg();
                }

                if (mCameraType == 0) {
                    openRearCamera();
                    // An open failure is reported as permission denial when such a camera exists.
                    // This call runs on the current thread, while the open helper may also have
                    // posted its own failure report, so the listener can receive both.
                    if (mCamera == null && hasRearCamera()) {
                        errmsg = "Camera not granted";
                        if (mCameraStatusListener != null) {
                            mCameraStatusListener.onOpenCameraFailed(FailReason.CAMERA_NOT_GRANTED, errmsg);
                        }

                        YCLog.error(this, "[Camera] CameraClient, Start rear camera failed");
                        return;
                    }
                } else {
                    openFrontCamera();
                    if (mCamera == null && hasFrontCamera()) {
                        errmsg = "Camera not granted";
                        if (mCameraStatusListener != null) {
                            mCameraStatusListener.onOpenCameraFailed(FailReason.CAMERA_NOT_GRANTED, errmsg);
                        }

                        YCLog.error(this, "[Camera] CameraClient, Start front camera failed");
                        return;
                    }
                }

                // Reached when the open helper returned without a camera, for example after its
                // own failure report or when the lookup found no matching camera.
                if (mCamera == null) {
                    errmsg = "Camera create failed!";
                    if (mCameraStatusListener != null) {
                        mCameraStatusListener.onOpenCameraFailed(FailReason.UNKNOWN, errmsg);
                    }

                    YCLog.error(this, "[Camera] Camera create failed!");
                    return;
                }
            }

            // At 90 or 270 degrees the width and height of both the encode size and the preview
            // size are swapped before they go into the config. For example, encoder 640x360 with
            // preview 1280x720 is passed as 360, 640, 720, 1280.
            if (mFrameRotation == 90 || mFrameRotation == 270) {
                mVideoConfig = new TextureMovieEncoder.VideoConfig(mVidEncoderHeight, mVidEncoderWidth,
                        mPreviewHeight, mPreviewWidth,
                        mFrameRate, mBitRate, mCameraType);
            } else {
                mVideoConfig = new TextureMovieEncoder.VideoConfig(mVidEncoderWidth, mVidEncoderHeight,
                        mPreviewWidth, mPreviewHeight,
                        mFrameRate, mBitRate, mCameraType);
            }

            // Set before any surface exists. Preview and frame delivery begin only in the surface
            // callbacks.
            mIsCameraStarted.set(true);
            // Drops any frame held from the previous session, so the timer cannot copy an array of
            // the old size. onPreviewFrame allocates a new buffer on the next frame.
            mPreviewBuf = null;
            //create a frame pool for encode process
            if (mGpuImageRender || mUseHardwareEncode) {
                // GPU render and hardware encoding use a SurfaceView preview registered through
                // its holder. The byte path uses a TextureView. Both branches size the pool for
                // one NV21 preview frame.
                framePool = new ByteArrayPool(kVideoDataPoolSize, mPreviewWidth * mPreviewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8);

                mPreview = new YCSurfVideoPreview(mContext, this);
                mPreview.setVideoEncodeSize(new VideoSizeUtils.Size(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight));

                ((YCSurfVideoPreview)mPreview).getHolder().addCallback(this);
                YCLog.info(this, "[Camera] CameraClient::startCamera: start surfvideo preview");
            } else {
                framePool= new ByteArrayPool(kVideoDataPoolSize, mPreviewHeight * mPreviewWidth *
                        ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8);

                mPreview = new YCTexVideoPreview(mContext);
                mPreview.setVideoEncodeSize(new VideoSizeUtils.Size(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight));

                ((YCTexVideoPreview)mPreview).setSurfaceTextureListener(this);
                YCLog.info(this, "[Camera] CameraClient::startCamera: start textvideo preview");
            }

            // The listener has to put this view on screen. Without that, no surface callback
            // arrives and capture never starts.
            mCallerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCameraStatusListener != null) {
                        mCameraStatusListener.onPreviewCreated(mPreview);
                    } else {
                        Log.e(TAG, "mCameraStatusListener is null, preview could not be created correctly, black preview screen happaned.");
                    }
                }
            });
        } finally {
            // Runs on every exit, including the failure returns inside the lock, so a later start
            // is not blocked.
            mIsCameraStarting.set(false);
        }
    }

    /**
     * Under the camera lock it reconnects, detaches callbacks and display, stops preview and
     * releases the camera. It then unregisters the surface callbacks so late callbacks from the
     * old view no longer reach this object, and stops the timer and worker. After that it releases
     * the render and hardware encoder and notifies the listener on the calling thread. With no
     * camera open it returns at once and touches nothing.
     */
    private void stopCamera()
    {
        synchronized (mCameraReleasLock) {
            if (mCamera == null)
                return;

            YCLog.info(this, "[Camera] CameraClient,Stop camera");

            // A failed reconnect is logged and teardown continues.
            if (Build.VERSION.SDK_INT > 8) {
                try {
                    mCamera.reconnect();
                } catch (Throwable ex) {
                    YCLog.error(this, "[Camera] CameraClient::stopCamera reconnect failed:" + ex.getMessage());
                }
            }

            // A failure in any of these calls is logged, and the remaining cleanup after this
            // block still runs.
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                mCamera.setPreviewDisplay(null);

                mCamera.release();
            } catch (Throwable e) {
                YCLog.error(this, "[Camera] CameraClient::stopCamera reset display failed:" + e.getMessage());
            }

            if (mPreview instanceof YCSurfVideoPreview) {
                ((YCSurfVideoPreview)mPreview).getHolder().removeCallback(this);
            } else if (mPreview instanceof YCTexVideoPreview) {
                ((YCTexVideoPreview)mPreview).setSurfaceTextureListener(null);
            }

            mPreview = null;
            mCamera = null;

            if (mTim != null) {
                mTim.cancel();
                mPreviewPushTask.cancel();

                mTim = null;
            }

            if (veRun != null) {
                veRun.pushExitMsg();
            }
        }

        // Taken after the camera lock is released, matching the order switchRender2 uses: camera
        // lock first, then the render lock.
        synchronized (mGpuRenderSwitchLock) {
            if (offRender != null) {
                offRender.release();
                offRender = null;
            }
            mTextureviewSurfaceTexture = null;
        }

        if (mPureHardEncodeWay != null) {
            mPureHardEncodeWay.release();
            mPureHardEncodeWay = null;
        }

        mIsCameraStarted.set(false);

        if(mCameraStatusListener != null) {
            mCameraStatusListener.onPreviewStopped();
        }
    }

    /**
     * Sets the flag that lets PreviewPushTask produce frames, even when no camera is open yet.
     * With a camera and config present, it reports the sizes through the two Push* info methods,
     * whose bodies are empty in this class, and posts onVideoRecordStarted.
     */
    public void startVideoEncoder()
    {
        YCLog.info(this, "[Encoder] CameraClient::startVideoEncoder: mCamera is null:" + (mCamera == null));

        mIsEncoderStarted = true;

        if (mCamera != null && mVideoConfig != null) {
            PushCameraPreviewInfo(mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight, mFrameRate);
            PushHardwareEncoderVideoInfo(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight, mFrameRate, mBitRate);
            mCallerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCameraStatusListener != null) {
                        mCameraStatusListener.onVideoRecordStarted();
                    } else {
                        Log.e(TAG, "mCameraStatusListener is null, onVideoRecordStarted() callback will not happend.");
                    }
                }
            });
        }
    }

    /**
     * Acts only when the encoder was started. Clearing the flag makes later timer ticks return at
     * once, while the camera keeps previewing.
     */
    public void stopVideoEncoder()
    {
        YCLog.info(this, "[Encoder] CameraClient::stopVideoEncoder");
        if (mIsEncoderStarted) {
            mIsEncoderStarted = false;

            mCallerThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mCameraStatusListener != null) {
                                        mCameraStatusListener.onVideoRecordStopped();
                                    } else {
                                        Log.e(TAG, "mCameraStatusListener is null, onVideoRecordStopped() callback will not happend.");
                                    }
                                } catch (Throwable e) {
                                    YCLog.info(TAG, "stopVideoEncoder exception, reason:" + e);
                                }
                            }
                        });
        }
    }

    /**
     * True only when the camera can use a torch and its current flash mode is torch.
     */
    public boolean getTorch() {
        boolean isTorchSupported = false;
        if (mCanTorch && mCamera != null) {
            isTorchSupported = Camera.Parameters.FLASH_MODE_TORCH.equalsIgnoreCase(mCamera.getParameters().getFlashMode());
        }

        return isTorchSupported;
    }

    /**
     * Returns true whenever a torch-capable camera is open, even if setParameters threw. mTorchOn
     * changes only when the parameters were applied.
     */
    public boolean setTorch(boolean on) {
        boolean result = false;
        if (mCanTorch && mCamera != null) {
            try {
                Camera.Parameters p = mCamera.getParameters();
                p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(p);
                mTorchOn = on;
            } catch (Throwable e) {
                YCLog.error(this, e.getMessage());
            }
            result = true;
        }

        return result;
    }



    /**
     * The newest complete frame. Each onPreviewFrame returns the array held here to the camera and
     * keeps the new one.
     */
    byte[]             mPreviewBuf = null;
    final  Object     mBufPushLock = new Object();

    /**
     * Double-buffers frames. Trace: buffer X is added first and the first frame arrives in X. With
     * nothing held yet, Y is allocated and added, and X is kept. The next frame arrives in Y, X is
     * added back, and Y is kept. The timer therefore always reads a buffer the camera is not
     * writing.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // Ignores null data and frames from a camera that is no longer mCamera, for example one
        // released during a restart.
        if (data == null || camera != mCamera) {
            return;
        }

        if ((mPreviewDataCnt++ % VIDEO_DATA_LOG) == 0) {
            YCLog.info(this,"[Camera] onPreviewFrame: count:" + mPreviewDataCnt);
        }

        synchronized (mBufPushLock) {
            if (mPreviewBuf == null) {
                mPreviewBuf = new byte[mPreviewHeight * mPreviewWidth * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
            }

            camera.addCallbackBuffer(mPreviewBuf);
            mPreviewBuf = data;
            // The timer compares this stamp with the last one it sent to tell whether a new frame
            // has arrived.
            mPreviewTs = ChannelSession.getTickCountLong();
        }
    }


    @Override
    public void OnEncodedHeaderAvailable(ByteBuffer buf, int offset, int size) {
        YCLog.info(this, "[Encoder] CameraClient::OnEncodedHeaderAvailable");
        // Codec header data is pushed with flag 1 and zero timestamps. Frame data is pushed with
        // flag 0.
        PushEncodedData(mCameraCtx, buf, offset, size, 0, 0, 1);
    }

    @Override
    public void OnEncodedDataAvailable(ByteBuffer buf, int offset, int size, long pts, long dts) {
        // The encoded frame goes to the native context with the timestamps the encoder supplied.
        // Only the log is throttled.
        if ((mPushDataCnt++ % VIDEO_DATA_LOG) == 0) {
            YCLog.info(this, "[Encoder] CameraClient::OnEncodedDataAvailable: Push video data, cnt:" + mPushDataCnt);
        }

        PushEncodedData(mCameraCtx, buf, offset, size, pts, dts, 0);
    }

    @Override
    public void OnPreviewTextureAvailable(SurfaceTexture st)
    {
        // A new preview texture from the encoder side is handed to setCameraST, which points the
        // camera at it.
        setCameraST(st);
    }

    /**
     * Finds the sensor orientation of the first camera whose facing equals cameraId, where 0 is
     * back and 1 is front as in mCameraType, and combines it with the display rotation. Front,
     * sensor 270, display 0: (270+0)%360 = 270, then (360-270)%360 = 90. Back, sensor 90, display
     * 0: (90-0+360)%360 = 90.
     */
    public void setCameraDisplayOrientation(int cameraId, Camera camera) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();

        int rotation = 0;
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; ++i) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == cameraId) {
                rotation = info.orientation;
                break;
            }
        }

        // The raw sensor orientation. It is passed to the render as the output rotation on the
        // TextureView GPU path.
        mRotation = rotation;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }

        int result;
        if (cameraId == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (rotation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (rotation - degrees + 360) % 360;
        }

        result += 360;
        result %= 360;

        // The display rotation in degrees, passed to DoublescreenRender when it is created.
        mDegrees = degrees;
        // Drives startCamera's width and height swap and setRotateAngle.
        mFrameRotation = result;

        YCLog.info(this, "[Camera] camera type: %d orientation: %d, ui degrees: %d", cameraId, rotation, degrees);

        camera.setDisplayOrientation(result);
    }

    /**
     * SurfaceView path, used for GPU render and hardware encoding. It does what
     * onSurfaceTextureAvailable does, but uses the holder's Surface. The listener calls are
     * skipped silently when no listener is set.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        YCLog.info(this, "[Camera] CameraClient::surfaceCreated");
        try {
            setRotateAngle();

            sqframe     = new LinkedBlockingQueue<VideoRawFrame>();
            veRun       = new VideoEncodeRun(sqframe, mRotateAngle);
            Thread vethrun = new Thread(veRun);

            // Placeholder surface size used until surfaceChanged reports the real one.
            mSurfaceWidth = 180;
            mSurfaceHeight = 320;

            if (!mGpuImageRender) {
                if (mUseHardwareEncode) {
                    mPreview.setPicSize(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
                            mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);

                    mPureHardEncodeWay = new PureHardEncodeWay(holder.getSurface(),
                            mSurfaceWidth, mSurfaceHeight, this, mVideoConfig, mEncodeRotation);

                    YCLog.info(this, "[Camera] CameraClient::surfaceCreated: setup hardencoder");
                } else {

                    mPreview.setPicSize(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
                            mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);

                    synchronized (mCameraReleasLock) {
                        if (mCamera != null) {
                            mCamera.setPreviewDisplay(holder);
                            mCamera.startPreview();
                            mCamera.setPreviewCallbackWithBuffer(this);

                            mCamera.addCallbackBuffer(new byte[mPreviewHeight * mPreviewWidth *
                                    ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);

                            YCLog.info(this, "[Camera] CameraClient::surfaceCreated: setup softencoder camera");
                        }
                    }
                }
            } else {
                synchronized (mGpuRenderSwitchLock) {
                    if (offRender == null) {
                        if (mCamera != null) {
                            offRender = new DoublescreenRender(mCallerThreadHandler, this, mDegrees,
                                    this, mVideoConfig, mUseHardwareEncode, mEncodeRotation);

                            offRender.setPrevPicSize(mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);
                            // Unlike the TextureView path, the render here gets the config's
                            // encode size and an output rotation of 0.
                            offRender.setOutPicParm(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight, mCameraType == 1, 0);
                            mPreview.setPicSize(mVideoConfig.mEncodeWidth, mVideoConfig.mEncodeHeight,
                                    mVideoConfig.mPreviewWidth, mVideoConfig.mPreviewHeight);

                            offRender.handleSurfaceAvailable(holder.getSurface(), mSurfaceWidth, mSurfaceHeight);

                            YCLog.info(this, "[Camera] CameraClient::surfaceCreated: setup gpu render useHardEncoder:" + mUseHardwareEncode);
                        }
                    }
                }
            }

            mTim = new Timer();
            mPreviewPushTask = new PreviewPushTask();
            mTim.schedule(mPreviewPushTask, 0, (long) (1000.0 / mFrameRate));

            vethrun.start();
            mCallerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCameraStatusListener != null) {
                        mCameraStatusListener.onPreviewStartSuccess();
                    }
                }
            });
        } catch (Throwable ex) {
            YCLog.error(this, "[Camera] CameraClient::surfaceCreated:" + ex.getMessage());

            mCallerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCameraStatusListener != null) {
                        mCameraStatusListener.onPreviewStartFailed();
                    }
                }
            });
        }
    }

    /**
     * Records the real surface size on the preview, passes it with the scale mode to the encoder
     * or render, stores it, and then rescales the preview view.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        YCLog.info(this, "[Camera] CameraClient::surfaceChanged: format:" + format + ", width:" + width + ", heigh:" + height);

        mPreview.setSurfaceSize(width, height);

        if (mPureHardEncodeWay != null) {
            mPureHardEncodeWay.OnPreviewSizeChanged(width, height, mPreview.getScaleMode());
        }

        if (offRender != null){
            offRender.OnPreviewSizeChanged(width, height, mPreview.getScaleMode());
        }

        mSurfaceWidth               = width;
        mSurfaceHeight              = height;

        mPreview.adjustScale();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        YCLog.info(this, "[Camera] CameraClient::surfaceDestroyed");
        // Losing the surface stops and releases the camera. A new surface does not reopen it, and
        // resumeVideoCapture does that.
        doStopCamera();
    }

    //////////////////////////    private methods ///////////////////////////////////////////////////////////////////////////
    private boolean hasFrontCamera() {
        // A front camera is assumed whenever two or more cameras exist. A device whose only camera
        // faces front gives false.
        return getCameraCount() >= 2;
    }

    /**
     * Reads the camera count through reflection and returns 0 if any step throws.
     */
    private int getCameraCount()
    {
        int cameraCount = 0;
        try {
            Class<?> cameraClass = Class.forName("android.hardware.Camera");
            if (cameraClass != null) {
                Method getCameraNumber = cameraClass.getMethod("getNumberOfCameras");
                if (getCameraNumber != null) {
                    cameraCount = (Integer) getCameraNumber.invoke(null, (Object[])null);
                }
            }
        }
        catch (Throwable e) {
            YCLog.error(this, e.getMessage());
        }

        return cameraCount;
    }

    private void openRearCamera()
    {
        // Releases any camera still open, so only one is held at a time.
        doStopCamera();

        // Index into the chosen fps range. Index 1 fixes the minimum at the maximum, and index 0
        // allows the full range. For a range of [15000, 30000], index 1 sets 30000 to 30000 and
        // index 0 sets 15000 to 30000.
        int frameRateToSet = 0;
        if (MaxFrameRateWhiteList.isBackCameraForceMaxFrameRateSupported()) {
            frameRateToSet = 1;
        }

        while (true) {
            try {
                // Camera.open() opens the first back-facing camera, and gives null when there is
                // none. The getParameters call below then throws and the failure handling runs.
                mCamera = Camera.open();

                final Camera.Parameters parameters = mCamera.getParameters();

                mCanTorch = supportTorch(parameters);

                // The target is 720x1280, and the chosen size is kept as the preview size for the
                // whole session.
                final Camera.Size previewSize = selectPreferredSize(parameters, 720, 1280);
                mPreviewWidth = previewSize.width;
                mPreviewHeight = previewSize.height;

                // Native CalcFitSize fits the requested video size to this preview. Its result
                // becomes the encoder size used for the config and the render.
                Size srcEncSize = CalcFitSize(mPreviewWidth, mPreviewHeight, mVideoWidth, mVideoHeight);
                mVidEncoderWidth = srcEncSize.width;
                mVidEncoderHeight = srcEncSize.height;

                parameters.setPreviewSize(previewSize.width, previewSize.height);
                int[] ranges = getMaxFrameRateRange(parameters);
                if(ranges != null) {
                    parameters.setPreviewFpsRange(ranges[frameRateToSet], ranges[1]);
                }
                parameters.setPreviewFormat(ImageFormat.NV21);
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && parameters.isVideoStabilizationSupported()) {
                    parameters.setVideoStabilization(true);
                }

                mCamera.setParameters(parameters);

                // Sets the display orientation and fills in mFrameRotation, mRotation and mDegrees
                // for the encoder setup that follows.
                setCameraDisplayOrientation(mCameraType, mCamera);

                YCLog.info(this, "[Camera] open back camera, width: " + mPreviewWidth + ", height: " + mPreviewHeight + ", framerate: " + mFrameRate);

                return;
            } catch (Throwable e) {
                YCLog.error(this, "[Camera] open rear camera failed:" + e.getMessage());
                // Releases a camera that opened but failed setup, so the retry can open it again.
                doStopCamera();

                if (frameRateToSet == 1) {
                    YCLog.info(this, "[Camera] cannot use max preview fps");
                    frameRateToSet = 0;
                    continue;
                }

                mCallerThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraStatusListener != null) {
                            String reason = e != null? e.getMessage() : "maybe setParameters failed";
                            mCameraStatusListener.onOpenCameraFailed(FailReason.UNKNOWN, reason);
                        }
                    }
                });
                break;
            }
        }
    }

    private void openFrontCamera() {
        // Releases any camera still open before looking for the front one.
        doStopCamera();

        // With fewer than two cameras, NO_FRONT_CAMERA is posted. startCamera then also reports
        // UNKNOWN directly, since no camera opened.
        if (!hasFrontCamera()) {
            YCLog.error(this, "[Camera] Open front camera failed, camera is not found!");
            mCallerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCameraStatusListener != null) {
                        mCameraStatusListener.onOpenCameraFailed(FailReason.NO_FRONT_CAMERA, "No Front Camera");
                    }
                }
            });
            return;
        }

        int frameRateToSet = 0;
        if (MaxFrameRateWhiteList.isFrontCameraForceMaxFrameRateSupported()) {
            frameRateToSet = 1;
        }

        while (true) {
            try {
                Class<?> cameraClass = Class.forName("android.hardware.Camera");
                if (cameraClass == null) {
                    YCLog.error(this, "[Camera] Open front camera failed, camera class is not found!");
                    return;
                }

                Class<?> cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
                if (cameraInfoClass == null) {
                    YCLog.error(this, "[Camera] Open front camera failed, camera info class is not found!");
                    return;
                }

                Method getCameraInfoMethod = cameraClass.getMethod("getCameraInfo", int.class, cameraInfoClass);
                if (getCameraInfoMethod == null) {
                    YCLog.error(this, "[Camera] Open front camera failed, getCameraInfo method is not found!");
                    return;
                }

                final Object cameraInfo = cameraInfoClass.newInstance();
                final Field facingField = cameraInfo.getClass().getField("facing");
                // Stays -1 when no camera reports front facing. The method then returns without
                // opening anything or posting a callback.
                int frontCamId = -1;
                int cameraCount = getCameraCount();
                for (int i = 0; i < cameraCount; ++i) {
                    getCameraInfoMethod.invoke(null, i, cameraInfo);
                    if (facingField.getInt(cameraInfo) == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        frontCamId = i;
                        break;
                    }
                }

                if (frontCamId == -1) {
                    YCLog.error(this, "[Camera] Front camera is not found!");
                    return;
                }

                Method openMethod = cameraClass.getMethod("open", int.class);
                if (openMethod == null) {
                    YCLog.error(this, "[Camera] Open front camera failed, open method is not found!");
                    return;
                }

                //获取前置摄像头的mcamera
                mCamera = (Camera) openMethod.invoke(null, frontCamId);
                // Apart from how the camera is opened, the setup from here matches the rear path:
                // size, fit, fps range, NV21, focus, stabilisation and orientation.
                final Camera.Parameters parameters = mCamera.getParameters();
                mCanTorch = supportTorch(parameters);
                final Camera.Size previewSize = selectPreferredSize(parameters, 720, 1280);
                mPreviewWidth = previewSize.width;
                mPreviewHeight = previewSize.height;

                Size srcEncSize = CalcFitSize(mPreviewWidth, mPreviewHeight, mVideoWidth, mVideoHeight);
                mVidEncoderWidth = srcEncSize.width;
                mVidEncoderHeight = srcEncSize.height;

                parameters.setPreviewSize(previewSize.width, previewSize.height);
                int[] ranges = getMaxFrameRateRange(parameters);
                if(ranges != null) {
                    parameters.setPreviewFpsRange(ranges[frameRateToSet], ranges[1]);
                }
                parameters.setPreviewFormat(ImageFormat.NV21);
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && parameters.isVideoStabilizationSupported()) {
                    parameters.setVideoStabilization(true);
                }

                mCamera.setParameters(parameters);

                setCameraDisplayOrientation(mCameraType, mCamera);

                YCLog.info(this, "[Camera] open front camera, width: " + mPreviewWidth + ", height: " + mPreviewHeight+ ", framerate: " + mFrameRate);

                return;
            } catch (Throwable e) {
                if (e != null) {
                    YCLog.error(this, "[Camera] CameraClient::openFrontCamera: open front camera failed:" + e.getMessage());
                }

                doStopCamera();

                // Same retry rule as the rear path: one retry with the full fps range, then a
                // posted failure.
                if (frameRateToSet == 1) {
                    YCLog.info(this, "[Camera] cannot use max preview fps");
                    frameRateToSet = 0;
                    continue;
                }

                mCallerThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraStatusListener != null) {
                            String reason = e != null ? e.getMessage() : "maybe setParameters failed";
                            mCameraStatusListener.onOpenCameraFailed(FailReason.UNKNOWN, reason);
                        } else {
                            Log.e(TAG, "mCameraStatusListener is null, onOpenCameraFailed() callback will not happend.");
                        }
                    }
                });
                break;
            }
        }
    }

    public void setStatusListener(YCCameraStatusListener listener){
        // Every use of the listener checks it for null, so passing null simply stops the
        // callbacks.
        mCameraStatusListener = listener;
    }

    public int getZoom()
    {
        // Returns 0 with no camera open. Each call here reads a fresh Parameters object from the
        // camera.
        return mCamera == null ? 0 : mCamera.getParameters().getZoom();
    }

    public int getMaxZoom()
    {
        return mCamera == null ? 0 : mCamera.getParameters().getMaxZoom();
    }

    public boolean isZoomSupported()
    {
        return mCamera == null ? false : mCamera.getParameters().isZoomSupported();
    }

    public void setZoom(int zoom)
    {
        // Zoom values run from 0 to getMaxZoom. If setParameters rejects a value, the exception is
        // logged and the zoom stays as it was.
        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                params.setZoom(zoom);
                mCamera.setParameters(params);
            } catch (Throwable ex) {
                YCLog.error(this, ex);
            }
        }
    }

    /**
     * Scores each size by dd = (w-expectWidth)+(h-expectHeight). A size at least as large in sum
     * scores 10000-dd, so it ranks above any smaller size, and the closer it is the higher it
     * scores. A smaller size keeps its negative dd. Against 720x1280, 1280x720 scores 10000,
     * 1920x1080 scores 9000 and 640x480 scores -880. The first pass also requires an aspect
     * difference within 0.1 of ardelta, and dd > -100.
     */
    public static Camera.Size selectPreferredSize(Camera.Parameters parameters, int expectWidth, int expectHeight)
    {
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        int size = sizeList.size();
        for (int i = 0; i < size; ++i) {
            Camera.Size dim = sizeList.get(i);
            YCLog.info(TAG, "[Camera] camera preview size: " + dim.width + "x" + dim.height);
        }

        Camera.Size result = null;
        double ardelta = 10.0;
        double ar = 0.0;
        int delta = -10000;
        double diff = 0;
        int dd    = 0;
        double dar = 0;

        // The expected aspect ratio, width over height. For 720x1280 it is 0.5625.
        ar = ((double)expectWidth)/((double)expectHeight);

        for (Camera.Size dim: sizeList) {
            dar = ((double)dim.width)/((double)dim.height);
            dd = dim.width - expectWidth + dim.height - expectHeight;
            if (dd >= 0) {
                dd = 10000 - dd;
            }
            diff = Math.abs(ar - dar);
            // Strict comparisons keep the earlier size when two sizes tie.
            if (Math.abs(ardelta - diff) < 0.1 && dd > -100 && dd > delta) {
                ardelta = diff;
            } else {
                continue;
            }
            delta = dd;
            result = dim;
        }

        // When the first pass keeps nothing, the second pass takes the size with the highest dd
        // regardless of aspect ratio. An empty list still returns null, and the caller's
        // getParameters-based setup then throws into its catch block.
        if (result == null) {
            for (Camera.Size dim : sizeList) {
                dar = ((double)dim.width)/((double)dim.height);
                dd = dim.width - expectWidth + dim.height - expectHeight;
                if (dd >= 0) {
                    dd = 10000 - dd;
                }
                diff = Math.abs(ar-dar);
                if (dd > delta) {
                    ardelta = diff;
                } else {
                    continue;
                }
                delta = dd;
                result = dim;
            }
        }

        return result;
    }

    /**
     * Sorts the supported rates in descending order and stops at the first rate below
     * kPreferFrameRate, so it picks the smallest rate that is at least 10. For 30, 24, 15, 7 it
     * picks 15. If every rate is below 10, index 0 stays selected and the highest rate is
     * returned.
     */
    private int selectPreferredFrameRate(final Camera.Parameters parameters)
    {
        List<Integer> supportedFrmRates = parameters.getSupportedPreviewFrameRates();

        // Sorting reorders the list that getSupportedPreviewFrameRates returned.
        Collections.sort(supportedFrmRates, new Comparator<Integer>()
        {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2 - o1;
            }
        });

        int targetFrameRate = 0;
        int minDelta = Integer.MAX_VALUE;
        for (int i = 0, count = supportedFrmRates.size(); i < count; ++i) {
            int rate = supportedFrmRates.get(i);
            if (rate < kPreferFrameRate) {
                break;
            }

            int delta = rate - kPreferFrameRate;
            if (delta < minDelta) {
                minDelta = delta;
                targetFrameRate = i;
            }
        }

        return supportedFrmRates.get(targetFrameRate);
    }

    /**
     * Matches by substring, so any supported mode name that contains the torch mode string counts.
     */
    private boolean supportTorch(final Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null) {
            final int size = modes.size();
            for (int i = 0; i < size; ++i) {
                if (modes.get(i).contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static int[] getMaxFrameRateRange(Camera.Parameters parameters)
    {
        // picks the range with the highest maximum fps, preferring the lower minimum on ties
        int[] maxRange = null;
        // Example: [15000,15000], [7000,30000], [30000,30000] gives [7000,30000]. The second range
        // has a higher maximum than the first. The third has the same maximum but not a lower
        // minimum. An empty list gives null, and the callers then leave the fps range unset.
        List<int[]> supportedFpsRanges = parameters.getSupportedPreviewFpsRange();
        for(int[] range : supportedFpsRanges) {
            if(maxRange == null) {
                maxRange = range;
                continue;
            }

            if(range[1] > maxRange[1]) {
                maxRange = range;
            } else if(range[1] != maxRange[1]) {
                continue;
            } else if(range[0] < maxRange[0]) {
                maxRange = range;
            }
        }

        return maxRange;
    }

    /**
     * For the worker's rotation: at frame rotation 90 a front camera gets 270 and a back camera
     * gets 90. At 270 the values are reversed. Any other frame rotation gives 0.
     */
    private void setRotateAngle() {
        if (mFrameRotation == 90 || mFrameRotation == 270) {
            if (mFrameRotation == 90) {
                if (mCameraType == 1) { //front camera
                    mRotateAngle = 270;
                } else {
                    mRotateAngle = 90;
                }
            } else {
                if (mCameraType == 1) { //front camera
                    mRotateAngle = 90;
                } else {
                    mRotateAngle = 270;
                }
            }
        } else {
            mRotateAngle = 0;
        }
    }

    /**
     * Prefers the hardware encoder, then the render. Returns null when neither exists.
     */
    public Bitmap getPreviewScreenshot() {
        if (mPureHardEncodeWay != null) {
            return mPureHardEncodeWay.getPreviewScreenshot();
        } else if (offRender != null){
            return offRender.getPreviewScreenshot();
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when the bitrate went to the hardware encoder or the render, and -1 when neither
     * exists.
     */
    private int setTargetBitrate(int bitrate) {
        int ret = 0;
        if (mPureHardEncodeWay != null) {
            mPureHardEncodeWay.setBitrate(bitrate);
        } else if (offRender != null) {
            offRender.setBitrate(bitrate);
        } else {
            ret = -1;
        }

        return ret;
    }

    /**
     * originType 0 to 3 selects left-top, left-bottom, right-top or right-bottom. Any other value
     * keeps left-top. The watermark is stored so setCameraST can apply it again later, and the
     * method returns 0 on every path.
     */
    private int setWaterMark(byte[] rgba32data, int width, int height, int offsetx, int offsety, int originType) {
        YCConstant.WaterMarkOrigin origin = YCConstant.WaterMarkOrigin.LeftTop;
        switch (originType) {
            case 0:
                origin = YCConstant.WaterMarkOrigin.LeftTop;
                break;
            case 1:
                origin = YCConstant.WaterMarkOrigin.LeftBottom;
                break;
            case 2:
                origin = YCConstant.WaterMarkOrigin.RightTop;
                break;
            case 3:
                origin = YCConstant.WaterMarkOrigin.RightBottom;
                break;
        }

        mWaterMark = new TextureMovieEncoder.WaterMark();
        mWaterMark.rgba32data = rgba32data;
        mWaterMark.width = width;
        mWaterMark.height = height;
        mWaterMark.offsetx = offsetx;
        mWaterMark.offsety = offsety;
        mWaterMark.origin = origin;

        if (mPureHardEncodeWay != null) {
            mPureHardEncodeWay.setVideoWaterMark(mWaterMark);
        } else if (offRender != null){
            offRender.setVideoWaterMark(mWaterMark);
        }

        return 0;
    }

    /**
     * Has no effect unless GPU render is on and a render exists. The render lock keeps it from
     * running while the render is being released.
     */
    public void setGPUImageFilter(GPUImageFilter filter) {
        if (mGpuImageRender) {
            synchronized (mGpuRenderSwitchLock) {
                if (offRender != null) {
                    offRender.setParm(filter, 0);
                }
            }
        }
    }

    public void NotifyCameraFps(final float fps)
    {
    }

    /**
     * PushCameraPreviewInfo and PushHardwareEncoderVideoInfo are called by startVideoEncoder, and
     * both have empty bodies in this class.
     */
    public void PushCameraPreviewInfo(int width, int height, float framerate)
    {
    }

    public void PushHardwareEncoderVideoInfo(int encWidth, int encHeight, float framerate, float bitrate)
    {
    }

    /**
     * The flags argument is 1 for codec header data and 0 for encoded frames, as
     * OnEncodedHeaderAvailable and OnEncodedDataAvailable use it.
     */
    native
    private int PushEncodedData(long context, ByteBuffer buf, int offset, int size, long pts, long dts, int flags);

    /**
     * bIsGLESTex is true when data holds GPU render output at encode size, and false for raw NV21
     * preview that still needs rotating by degrees.
     */
    native
    private int PushData(long context, byte[] data, int size, long ts, int width, int height, int degrees, boolean bIsGLESTex);

    /**
     * Returns the context handle that every other native call here receives. Uninitialize frees
     * it.
     */
    native
    private long Initialize(int cpuNum);

    native
    private int Uninitialize(long context);

    /**
     * Returns the encoder size fitted to an iw x ih preview for a requested w x h. Both camera
     * open paths use it.
     */
    native
    public static Size CalcFitSize(int iw, int ih, int w, int h);

    /**
     * A plain width and height pair, returned by CalcFitSize.
     */
    public static class Size {
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int width;
        public int height;
    }

    /**
     * Null until setStatusListener is called. Callbacks raised before then are dropped, some of
     * them with a log line.
     */
    private YCCameraStatusListener mCameraStatusListener = null;
}
