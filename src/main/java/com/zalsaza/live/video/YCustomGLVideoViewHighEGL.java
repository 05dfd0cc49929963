/*
 * A SurfaceView that draws planar YUV video frames with OpenGL ES on its own looper thread. Public
 * methods run on the caller's thread and only post messages; RenderHandler hands each message to a
 * matching handle method on the render thread, and calls made before that thread sets mReady are
 * dropped. The render thread builds an EGL context on an offscreen surface, three luminance
 * textures and a RenderFrameBuffer. On each vsync it pulls the latest frame, uploads its planes,
 * rebuilds the texture matrix and viewport when size, clip, scale mode or orientation change, and
 * draws to the window surface. Thread start, quit, screenshot and surface teardown block the
 * caller with wait/notify and a 500 ms timeout.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.gles.EglCore;
import com.zalsaza.live.gles.FullFrameRect;
import com.zalsaza.live.gles.Texture2dProgram;
import com.zalsaza.live.gles.WindowSurface;
import com.zalsaza.live.utils.VideoEntities;
import com.zalsaza.live.utils.VideoSizeUtils;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.harddecode.SmoothnessCounter;
import com.zalsaza.live.video.harddecode.VsyncRelay;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

/**
 * The class is its own render-thread body through Runnable, receives vsync ticks from VsyncRelay
 * once registered, and gets surface lifecycle callbacks from its SurfaceHolder.
 */
public class YCustomGLVideoViewHighEGL extends SurfaceView implements YCSpVideoView, VsyncRelay.VsyncNotifier, SurfaceHolder.Callback2, Runnable{
    private static final String TAG = "YCustomGLVideoViewHighEGL";

    /**
     * Message codes for RenderHandler. MSG_QUIT is checked before the weak reference is read, so
     * the loop can stop even after the view is gone.
     */
    private static final int MSG_SURFACE_REDRAWNEEDED    = 1;
    private static final int MSG_SURFACE_CREATED    = 2;
    private static final int MSG_SURFACE_CHANGED    = 3;
    private static final int MSG_SURFACE_DESTROYED  = 4;
    private static final int MSG_SET_SCALEMODE      = 5;
    private static final int MSG_GET_SCREENSHOT     = 6;
    private static final int MSG_SET_PLAYLISTENER   = 7;
    private static final int MSG_LINKTOSTREAM       = 8;
    private static final int MSG_UNLINKTOSTREAM     = 9;
    private static final int MSG_SET_ORIENTATION    = 10;
    private static final int MSG_VSYNC_ARRIVED      = 11;
    private static final int MSG_SET_CLIP_INFO      = 12;
    private static final int MSG_QUIT                   = 0;

    /**
     * Frame and failure logs fire when the count before increment is a multiple of this, so counts
     * 0, 500, 1000 and so on are logged.
     */
    private static final int VIDEO_DATA_LOG = 500;

    private Thread mThread;
    /**
     * Set true on the render thread only after the handler and EGL objects exist, and false after
     * the loop exits; every public entry point tests it before using mHandler.
     */
    private AtomicBoolean mReady = new AtomicBoolean(false);

    private EglCore                     mEglCore;
    private RenderHandler               mHandler;
    /**
     * The constructor waits on this until run() has finished InitEGL.
     */
    private final Object                mStartLock = new Object();
    /**
     * release() waits on this until run's finally block has torn down EGL.
     */
    private final Object                mQuitLock = new Object();
    /**
     * getVideoScreenshot waits on this until handleGetScreenShot has filled its ScreenShotInfo.
     */
    private final Object                mScreenShotLock = new Object();
    /**
     * surfaceDestroyed waits on this until the render thread has released its window surface.
     */
    private final Object                mSurfaceDestroyLock = new Object();
    private WindowSurface               mVideoWindowSurface;
    /**
     * Offscreen 320x240 surface that keeps the context current when there is no window surface,
     * including while the window surface is being released.
     */
    private EGLSurface                  mEnvSurface;
    private FullFrameRect               mVideoScreen;
    /**
     * Starting at 64 means the first real frame with any other size triggers the matrix and
     * viewport rebuild in handleVsync.
     */
    private int                         mImageWidth = 64;
    private int                         mImageHeight = 64;
    /**
     * Row width of the frame buffer (getWidth), which can be larger than the visible pixel width
     * (getPixWidth); it drives the stride crop in calcSrcTransform.
     */
    private int                         mImageStrideWidth = 64;
    /**
     * mTransform is the final matrix given to drawFrame; mSrcTransform holds the flip and stride
     * crop for the current frame size.
     */
    private float                       mTransform[];
    private float                       mSrcTransform[];
    private TexturePack                 mYChannel;
    private TexturePack                 mUChannel;
    private TexturePack                 mVChannel;
    private VideoEntities.VideoSizes    mVideoSizes = new VideoEntities.VideoSizes();
    private SurfaceScaleInfo            mSurfaceScaleInfo = null;
    /**
     * drawCurrentFrame draws nothing until at least one frame has been uploaded to the textures.
     */
    private boolean                     mIsImageLoaded = false;
    private long                        mUserGroupId = 0;
    private long                        mStreamId = 0;
    private RenderFrameBuffer mFrameBuffer;
    private PlayNotify                  mPlayNotify;
    private SmoothnessCounter           mSmoothnessCounter = new SmoothnessCounter(5000L);
    private long                        mVideoDataCnt = 0;
    private long                        mRenderFailCnt = 0;
    /**
     * Written on the render thread by handleSurfaceCreated and handleSurfaceDestroyed, read by
     * init() on the caller's thread.
     */
    private boolean                     mSurfaceCreated = false;

    /**
     * mClipTransform is mSrcTransform multiplied by mSrcClipMatrix; mSrcClipMatrix starts as
     * identity, which means no clip, and is rebuilt in handleOnSetClipInfo.
     */
    private float                       mClipTransform[] = new float[16];
    private float                       mSrcClipMatrix[] = new float[]
    {
/*0*/ 1f, 0f, 0f, 0f,
        /*4*/ 0f, 1f, 0f, 0f,
        /*8*/ 0f, 0f, 1f, 0f,
        /*12*/0f, 0f, 0f, 1f
    };

    /**
     * Clip size in pixels is the frame size times the ratio, e.g. a 1280-wide frame with
     * widthRatio 0.5 gives mClipWidth 640; these sizes, not the full frame, are fitted to the
     * surface.
     */
    private int mClipWidth = 0;
    private int mClipHeight = 0;
    private int originImageWidth = 0;
    private int originImageHeigh = 0;
    private float mWidthRatio = 1.0f;
    private float mHeightRatio = 1.0f;
    private float mOffsetXRatio = 0.0f;
    private float mOffsetYRatio = 0.0f;

    /**
     * Vsync tick count and the start of its current 6-second logging window.
     */
    long vsyncT = 0L;
    long vsyncCnt = 0L;


    /**
     * Filled on the render thread and read by the waiting caller; isSuccess stays false unless a
     * picture was captured.
     */
    private static class ScreenShotInfo
    {
        public boolean isSuccess;
        public int width;
        public int height;
        public Buffer pixelBuffer;
    }

    // Clip info
    private static class ClipInfo
    {
        ClipInfo()
        {
            offsetXRatio = 0.0f;
            offsetYRatio = 0.0f;
            widthRatio = 1.0f;
            heightRatio = 1.0f;
        }

        ClipInfo(float inOffsetXRatio, float inOffsetYRatio, float inWidthRatio, float inHeightRatio)
        {
            offsetXRatio = inOffsetXRatio;
            offsetYRatio = inOffsetYRatio;
            widthRatio = inWidthRatio;
            heightRatio = inHeightRatio;
        }

        /**
         * Fractions of the full frame; setClipInfo admits only values with each in [0,1] and
         * offset plus size at most 1.
         */
        public float offsetXRatio = 0.0f;
        public float offsetYRatio = 0.0f;
        public float widthRatio = 1.0f;
        public float heightRatio = 1.0f;
    }

    // Texture of one YUV plane
    private static class TexturePack
    {
        /**
         * -1 means no texture or no storage yet; width and height record the allocated size so
         * loadDataToTexture can reuse it.
         */
        public int textureId = -1;
        public int width = -1;
        public int height = -1;
    }

    /**
     * Created in InitEGL and set to null in DeInitEGL; it carries the scale mode, rotation and
     * orientation that updateDisplayRegion reads.
     */
    private static class SurfaceScaleInfo
    {
        public int width = 64;
        public int height = 64;
        public int parentWidth = 64;
        public int parentHeight = 64;
        public YCConstant.ScaleMode scaleMode = YCConstant.ScaleMode.AspectFit;
        public Surface surface;
        public View videoView;
        public int rotateAngle = 0;
        public OrientationType orientationType = OrientationType.Normal;
    }

    private static class StreamInfo
    {
        public long userGroupId;
        public long streamId;
    }

    /**
     * Each of the four constructors starts the render thread through InitThread.
     */
    public YCustomGLVideoViewHighEGL(Context context)
    {
        super(context);

        InitThread();
        YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL 1");
    }

    public YCustomGLVideoViewHighEGL(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        InitThread();
        YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL 2");
    }

    public YCustomGLVideoViewHighEGL(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        InitThread();
        YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL 3");
    }

    public YCustomGLVideoViewHighEGL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {

        super(context, attrs, defStyleAttr, defStyleRes);

        InitThread();
        YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL 4");
    }

    /**
     * Registers the surface callbacks, starts the render thread and blocks up to 500 ms for run()
     * to signal that EGL is ready. If the thread is slower, the constructor returns anyway and
     * calls stay dropped until mReady turns true.
     */
    private void InitThread()
    {
        getHolder().addCallback(this);

        YCLog.info(this, "[Render] YCustomGLVideoView construct");

        mThread = new Thread(this);
        mThread.setName("YCustomGLVideoView");

        synchronized (mStartLock) {
            try {
                mThread.start();
                // wait releases mStartLock, which run() must take to call notifyAll.
                mStartLock.wait(500); // wait at most 500ms
            } catch (Throwable e) {
                YCLog.error(this, e.getMessage());
            }
        }

        YCLog.info(this, "[Render] YCustomGLVideoView construct done Stack");
    }

    public RenderFrameBuffer getRenderFrameBuffer()
    {
        return mFrameBuffer;
    }

    @Override
    public ViewType getViewType()
    {
        return ViewType.CustomGLView;
    }

    /**
     * Both bounds are inclusive, so 0 and 1 pass.
     */
    private boolean inRang(float var, float ll, float ul)
    {
        return var >= ll && var <= ul;
    }

    /**
     * Rejects bad input silently: offsetX 0.25 with width 0.75 passes (sum 1.0), while 0.3 with
     * 0.75 sums to 1.05 and is dropped. Valid values are applied later on the render thread.
     */
    @Override
    public void setClipInfo(float offsetXRatio, float offsetYRatio, float widthRatio, float heightRatio)
    {
        YCLog.info(this, "YCustomGLVideoViewHighEGL onSetClipInfo"
                + " offsetXRatio:" + offsetXRatio
                + ", offsetYRatio:" + offsetYRatio
                + ", widthRatio:" + widthRatio
                + ", heightRatio:" + heightRatio);

        if (!inRang(offsetXRatio, 0.0f, 1.0f) || !inRang(offsetYRatio, 0.0f, 1.0f)
                || !inRang(widthRatio, 0.0f, 1.0f) || !inRang(heightRatio, 0.0f, 1.0f)) {
            return;
        }

        if (offsetXRatio + widthRatio > 1.0f || offsetYRatio + heightRatio > 1.0f) {
            return;
        }

        if (mReady.get()) {
            ClipInfo clipInfo = new ClipInfo(offsetXRatio, offsetYRatio, widthRatio, heightRatio);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_CLIP_INFO, clipInfo));
        }
    }

    @Override
    public boolean setScaleMode(YCConstant.ScaleMode scaleMode)
    {
        // Returns true whether or not the message was posted.
        if (mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_SCALEMODE, scaleMode));
        }
        return true;
    }

    @Override
    public YCConstant.ScaleMode getScaleMode()
    {
        // Reads the field once, because the render thread can set it to null during DeInitEGL.
        SurfaceScaleInfo scaleInfo = mSurfaceScaleInfo;
        return scaleInfo != null ? scaleInfo.scaleMode : YCConstant.ScaleMode.AspectFit;
    }

    /**
     * Blocks up to 500 ms while the render thread converts the current picture to RGB565 without
     * row padding. Returns null when not ready, on timeout or when no picture was available.
     */
    @Override
    public Bitmap getVideoScreenshot()
    {
        Bitmap bmp = null;
        ScreenShotInfo info = new ScreenShotInfo();

        info.isSuccess = false;

        if (mReady.get()) {
            synchronized (mScreenShotLock) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_SCREENSHOT, info));
                try {
                    mScreenShotLock.wait(500);
                } catch (Throwable e) {
                    YCLog.info(this, e.getMessage());
                }
            }
        }

        if (info.isSuccess) {
            // The bitmap config matches the RGB565 data produced by GetCurrentPictureDataRGB565.
            bmp = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.RGB_565);
            bmp.copyPixelsFromBuffer(info.pixelBuffer);
        }

        YCLog.info(this, "[Render] YCustomGLVideoView GetScreenShot isSuccess " + info.isSuccess + " width " + info.width + " height " + info.height);
        return bmp;
    }

    @Override
    public void setPlayListner(final PlayNotify.PlayListner listener)
    {
        if (mReady.get()) {
            // Applied on the render thread by handleSetPlayListner.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_PLAYLISTENER, listener));
        }
    }

    @Override
    public void linkToStream(long userGroupd, long streamId)
    {
        // The ids are boxed into a StreamInfo, because a Message has only two int args and the ids
        // are longs.
        if (mReady.get()) {
            YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL::linkToStream:"
                    + " userGroupId:" + userGroupd
                    + ", streamId:" + streamId);
            StreamInfo streamInfo = new StreamInfo();
            streamInfo.userGroupId = userGroupd;
            streamInfo.streamId = streamId;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LINKTOSTREAM, streamInfo));
        }
    }

    @Override
    public void unLinkFromStream(long userGroupd, long streamId)
    {
        if (mReady.get()) {
            YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL::unLinkFromStream:"
                    + " userGroupId:" + userGroupd
                    + ", streamId:" + streamId);
            StreamInfo streamInfo = new StreamInfo();
            streamInfo.userGroupId = userGroupd;
            streamInfo.streamId = streamId;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UNLINKTOSTREAM, streamInfo));
        }
    }

    /**
     * Starts a new render thread after release() has set mThread to null, so the view can be
     * reused.
     */
    @Override
    public void init()
    {
        YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL::init:"
                + " mThread is null:" + (mThread == null)
                + ", surface created:" + mSurfaceCreated);

        if (mThread == null) {
            InitThread();
        }

        // If the surface already exists, it is handed to the new render thread here, since
        // surfaceCreated will not fire again; otherwise handleSurfaceCreated runs from the callback.
        if (mSurfaceCreated && mReady.get()) {
            SurfaceHolder holder = getHolder();
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_CREATED, holder.getSurface()));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_CHANGED, holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height(), holder.getSurface()));
        }
    }

    /**
     * Removes the callbacks first so no new surface messages are posted, then asks the looper to
     * quit and waits up to 500 ms for EGL teardown. mThread becomes null only when the thread was
     * ready, which is what isReleased reports.
     */
    @Override
    public void release()
    {
        getHolder().removeCallback(this);

        if (mReady.get()) {
            synchronized (mQuitLock) {
                try {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
                    mQuitLock.wait(500);
                    YCLog.info(this, "[Render] YCustomGLVideoView Quit");
                } catch (Throwable e) {
                    YCLog.error(this, "[Render] YCustomGLVideoView Quit throwable " + e.getMessage());
                }
            }
            mThread = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setOrientation(OrientationType orientationType, int rotateAngle, boolean autoRotate)
    {
        if (mReady.get()) {
            // rotateAngle travels in arg1 and the orientation type in obj; handleSetOrientation
            // reads those two.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ORIENTATION, rotateAngle, autoRotate ? 1 : 0, orientationType));
        }
    }

    @Override
    public void onParentSizeChanged(int width, int height)
    {

    }

    @Override
    public boolean isReleased()
    {
        // True only after release() has run on a ready thread, and false again after init()
        // restarts it.
        return mThread == null;
    }

    /**
     * Called by VsyncRelay once handleSurfaceCreated has registered this view; the time is boxed
     * to Long and unboxed in RenderHandler.
     */
    @Override
    public void OnVsyncArrived(long vsyncTime)
    {
        if (mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_VSYNC_ARRIVED, vsyncTime));
        }
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        if (mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_REDRAWNEEDED, holder.getSurface()));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        YCLog.info(TAG, "[Render] surface created");

        if (mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_CREATED, holder.getSurface()));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        YCLog.info(TAG, "[Render] surface changed width height " + width + " " + height);

        if (mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_CHANGED, width, height, holder.getSurface()));
        }
    }

    /**
     * Blocks up to 500 ms so the render thread can drop its EGL window surface before this
     * callback returns, since the Surface must not be used after that.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        YCLog.info(TAG, "[Render] surface destroyed");
        if (mReady.get()) {
            synchronized (mSurfaceDestroyLock) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_DESTROYED, holder.getSurface()));
                try {
                    mSurfaceDestroyLock.wait(500);
                } catch (Throwable e) {
                    YCLog.error(this, "[Render] YCustomGLVideoView surfaceDestroyed throwable " + e.getMessage());
                }
            }
        }
    }

    /**
     * Render thread: sets up EGL, runs the message loop, and tears down EGL on exit.
     */
    @Override
    public void run() {
        try {
            // The looper must exist before RenderHandler is built, because the handler binds to
            // the current thread's looper.
            Looper.prepare();
            mHandler = new RenderHandler(this);
            InitEGL();
            // Set only after InitEGL, so any message that gets posted finds the textures, frame
            // buffer and notifier already built.
            mReady.set(true);
            YCLog.info(this, "[Render] YCustomGLVideoView construct done GLThread");

            synchronized (mStartLock) {
                mStartLock.notifyAll();
            }

            // Runs messages until MSG_QUIT calls quit on this looper.
            Looper.loop();
            mReady.set(false);
        } catch (Throwable e) {
            YCLog.error(this, "[Render] YCustomGLVideoView end looper throwable " + e.getMessage());
        } finally {
            YCLog.info(this, "[Render] YCustomGLVideoView end GLThread");

            // DeInitEGL runs here because the GL context belongs to this thread; it runs even if
            // InitEGL threw.
            try {
                DeInitEGL();
            } catch (Throwable e) {
                YCLog.error(this, "[Render] YCustomGLVideoView DeInitEGL throwable " + e.getMessage());
            }

            // Notifies release() even after an exception, so the caller returns at once instead of
            // waiting out the timeout.
            synchronized (mQuitLock) {
                mQuitLock.notifyAll();
            }
        }
    }

    // GLThread
    private void handleOnSetClipInfo(ClipInfo clipInfo)
    {
        if (clipInfo != null &&
                (mWidthRatio!=clipInfo.widthRatio || mHeightRatio!=clipInfo.heightRatio ||
                        mOffsetXRatio!=clipInfo.offsetXRatio || mOffsetYRatio!=clipInfo.offsetYRatio)) {
            YCLog.info(this, "[Decoder] YCustomGLVideoViewHighEGL handleOnSetClipInfo: update"
                    + " width ratio:" + clipInfo.widthRatio
                    + ", height ratio:" + clipInfo.heightRatio
                    + ", offsetX:" + clipInfo.offsetXRatio
                    + ", offsetY:" + clipInfo.offsetYRatio);

            mWidthRatio = clipInfo.widthRatio;
            mHeightRatio = clipInfo.heightRatio;
            mOffsetXRatio = clipInfo.offsetXRatio;
            mOffsetYRatio = clipInfo.offsetYRatio;

            // The origin sizes are zero until the first frame arrives; handleVsync then recomputes
            // the clip size from them.
            mClipWidth = (int) (originImageWidth * mWidthRatio);
            mClipHeight = (int) (originImageHeigh * mHeightRatio);

            float[] tempClipTranform = new float[16];
            float[] tempScaleMatrix = new float[16];
            float[] tempRealTranslateMatrix = new float[16];

            Matrix.setIdentityM(tempClipTranform, 0);
            Matrix.scaleM(tempScaleMatrix, 0, tempClipTranform, 0, mWidthRatio, mHeightRatio, 1.0f);
            Matrix.translateM(tempRealTranslateMatrix, 0, tempClipTranform, 0, clipInfo.offsetXRatio, clipInfo.offsetYRatio, 0);
            Matrix.multiplyMM(mSrcClipMatrix, 0, tempRealTranslateMatrix, 0, tempScaleMatrix, 0);

            Matrix.multiplyMM(mClipTransform, 0, mSrcTransform, 0, mSrcClipMatrix, 0);
            updateDisplayRegion();
            // Runs one frame cycle at once, but it draws only if the frame buffer reports a
            // changed frame.
            handleVsync(0);
        } else {
            YCLog.info(this, "[Decoder] YCustomGLVideoViewHighEGL handleOnSetClipInfo: same parameter");
        }
    }

    // GLThread
    public void handleOnVsyncArrived(long vsyncTime)
    {
        vsyncCnt++;
        long timeNow = System.currentTimeMillis();
        if(timeNow - vsyncT > 6000) {
            vsyncT = timeNow;
            YCLog.debug(this, "[Render] YCustomGLVideoView vsync count in 6 seconds " + vsyncCnt);
            vsyncCnt = 0L;
        }
        handleVsync(vsyncTime);
    }

    /**
     * Asks the frame buffer to advance, then uploads and draws only when a frame exists and has
     * changed. A size change first rebuilds the source matrix, clip matrix, clip sizes and
     * viewport.
     */
    private void handleVsync(long vsyncTime)
    {
        boolean frameChanged = mFrameBuffer.render();
        ByteBuffer dataBuffer = mFrameBuffer.getFrame();

        if (dataBuffer != null && frameChanged) {
            if(mVideoDataCnt++ % VIDEO_DATA_LOG == 0) {
                YCLog.info(this, "[Decoder] YCustomGLVideoView handleVsync frame count " + mVideoDataCnt);
            }

            // Any change in visible width, height or stride rebuilds the transforms.
            if(mImageWidth != mFrameBuffer.getPixWidth() ||
                    mImageHeight != mFrameBuffer.getHeight() ||
                    mImageStrideWidth != mFrameBuffer.getWidth()) {

                mImageWidth = mFrameBuffer.getPixWidth();
                mImageHeight = mFrameBuffer.getHeight();
                mImageStrideWidth = mFrameBuffer.getWidth();

                originImageWidth = mImageWidth;
                originImageHeigh = mImageHeight;
                mClipWidth = (int) (originImageWidth * mWidthRatio);
                mClipHeight = (int) (originImageHeigh * mHeightRatio);

                // Height is passed as its own stride, so the vertical scale is (h-1)/h, while the
                // horizontal scale uses the real row stride.
                mSrcTransform = calcSrcTransform(mImageWidth, mImageHeight, mImageStrideWidth, mImageHeight);

                Matrix.multiplyMM(mClipTransform, 0, mSrcTransform, 0, mSrcClipMatrix, 0);
                // mTransform gets the unrotated clip result before updateDisplayRegion, which may
                // replace it with a rotated one.
                System.arraycopy(mClipTransform, 0, mTransform, 0, 16);

                mVideoSizes.mVideoWidth = mImageWidth;
                mVideoSizes.mVideoHeight = mImageHeight;
                updateDisplayRegion();
            }

            // Each plane starts at its own offset in the shared buffer, and the GL upload reads
            // from the buffer's current position, so the position is set before each load. U and V
            // use the chroma plane size.
            dataBuffer.position(mFrameBuffer.getOffsetY());
            loadDataToTexture(mYChannel, dataBuffer, mFrameBuffer.getWidthY(), mFrameBuffer.getHeightY());
            dataBuffer.position(mFrameBuffer.getOffsetU());
            loadDataToTexture(mUChannel, dataBuffer, mFrameBuffer.getWidthUV(), mFrameBuffer.getHeightUV());
            dataBuffer.position(mFrameBuffer.getOffsetV());
            loadDataToTexture(mVChannel, dataBuffer, mFrameBuffer.getWidthUV(), mFrameBuffer.getHeightUV());
            mIsImageLoaded = true;
            drawCurrentFrame();

            long curTs = System.currentTimeMillis();
            if(mSmoothnessCounter.RenderOneFrame(curTs)) {
                mSmoothnessCounter.ComputeCoefficientOfVariationAndReset();
            }
        } else {
            // Only a missing buffer counts as a failure; an unchanged frame is the normal case
            // between new frames.
            if(dataBuffer == null){
                if(mRenderFailCnt++ % VIDEO_DATA_LOG == 0) {
                    YCLog.info(this, "[Decoder] YCustomGLVideoView handleVsync failed, frameChanged:" + frameChanged + ", count " + mRenderFailCnt);
                }
            }
        }
    }

    /**
     * Uploads one plane as one byte per texel (GL_LUMINANCE). The first upload, or any size
     * change, allocates storage with glTexImage2D; later frames of the same size overwrite it with
     * glTexSubImage2D.
     */
    private void loadDataToTexture(TexturePack yuv, Buffer data, int width, int height)
    {
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, yuv.textureId);
        if(yuv.width == width && yuv.height == height) {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
            yuv.height = height;
            yuv.width = width;
        }
    }

    /**
     * The matrix is scale times rotate times translate, so it maps (u,v) to (u*(w-1)/strideW,
     * (1-v)*(h-1)/strideH), which flips the image vertically and crops stride padding. For width
     * 1280 with stride 1344, u=1 lands at 1279/1344, about 0.95.
     */
    private float[] calcSrcTransform(int width, int height, int widthStride, int heightStride)
    {
        float[] aSrcTransform = new float[]
                        {
        /*0*/ 1f, 0f, 0f, 0f,
        /*4*/ 0f, 1f, 0f, 0f,
        /*8*/ 0f, 0f, 1f, 0f,
        /*12*/0f, 0f, 0f, 1f
          };

        // Rect [0,0] - [w-1,h-1]
        Matrix.scaleM(aSrcTransform, 0, (width - 1) * 1f / widthStride, (height - 1) * 1f / heightStride,
                                        1f);

        // A 180-degree turn about X negates v; the translate below is applied to v first, giving
        // 1-v.
        Matrix.rotateM(aSrcTransform, 0, 180f, 1f, 0, 0 );

        // [0,0] => [0,h-1]
        Matrix.translateM(aSrcTransform, 0, 0f, -1, 0 );

        return aSrcTransform;
    }

    /**
     * Does nothing without a window surface or an uploaded frame. It clears the whole surface to
     * black, limits drawing to the fitted viewport, draws the three planes with mTransform and
     * presents the result.
     */
    private void drawCurrentFrame()
    {
        if ((mVideoWindowSurface == null) || (mIsImageLoaded == false))
            return;

        try{
            if (mPlayNotify != null) {
                mPlayNotify.DrawNotify();
            }

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glViewport(mVideoSizes.mViewX, mVideoSizes.mViewY, mVideoSizes.mViewWidth, mVideoSizes.mViewHeight);

            mVideoScreen.drawFrame(mYChannel.textureId, mUChannel.textureId, mVChannel.textureId, mTransform);
            mVideoWindowSurface.swapBuffers();
        } catch(Throwable e) {
            YCLog.error(this, e.getMessage());
            // A draw or swap error tears down the window surface and stops vsync-driven drawing
            // until a new surface is created.
            handleSurfaceDestroyed(mSurfaceScaleInfo.surface);
        }
    }

    /**
     * Makes the offscreen surface current first, because compiling the YUV program and creating
     * textures need a current context before any window surface exists.
     */
    private void InitEGL()
    {
        mSurfaceScaleInfo = new SurfaceScaleInfo();

        mEglCore             = new EglCore();
        mEnvSurface         = mEglCore.createOffscreenSurface(320, 240);

        mEglCore.makeCurrent(mEnvSurface);
        mVideoScreen = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_YUV));
        mSrcTransform = new float[]
                        {
        /*0*/ 1f, 0f, 0f, 0f,
        /*4*/ 0f, 1f, 0f, 0f,
        /*8*/ 0f, 0f, 1f, 0f,
        /*12*/0f, 0f, 0f, 1f
              };
        // The initial source matrix only flips v to 1-v with no stride crop; the first frame
        // replaces it through calcSrcTransform.
        Matrix.rotateM(mSrcTransform, 0, 180f, 1f, 0, 0 );
        Matrix.translateM(mSrcTransform, 0, 0f, -1, 0 );

        mTransform = new float[16];
        System.arraycopy(mSrcTransform, 0, mTransform, 0, 16);

        // Y info
        mYChannel = new TexturePack();
        mYChannel.textureId = genTexture();

        // U info
        mUChannel = new TexturePack();
        mUChannel.textureId = genTexture();

        // V info
        mVChannel = new TexturePack();
        mVChannel.textureId = genTexture();

        // Created after the GL objects; handleVsync reads frames from it on every vsync.
        mFrameBuffer = new RenderFrameBuffer(true);
        mPlayNotify = new PlayNotify();
        mPlayNotify.Init();
    }

    /**
     * Creates a texture with linear filtering and edge clamping but no storage; storage comes with
     * the first loadDataToTexture.
     */
    private int genTexture()
    {
        int tid[] = new int[1];
        GLES20.glGenTextures(1, tid, 0);
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, tid[0]);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        return tid[0];
    }

    /**
     * Resets the pack to -1, so calling it again does nothing.
     */
    private void releaseTexture(TexturePack yuv)
    {
        if (yuv.textureId >= 0) {
            int[] tid = new int[1];
            tid[0] = yuv.textureId;
            GLES20.glDeleteTextures(1, tid, 0);

            yuv.textureId = -1;
            yuv.width = -1;
            yuv.height = -1;
        }
    }

    /**
     * Unregisters from vsync first so no new frame messages are posted. Textures and the program
     * are deleted while a context is still current, and the offscreen surface is released only
     * after nothing is current. EglCore is released last.
     */
    private void DeInitEGL()
    {
        YCLog.info(this, "[Decoder] YCustomGLVideoViewHighEGL DeInitEGL");
        VsyncRelay.getInstance().UnRegisterVsyncNotifier(this);
        if (mFrameBuffer != null)
        {
            mFrameBuffer.release();
        }

        if (mPlayNotify != null) {
            mPlayNotify.Release();
            mPlayNotify = null;
        }
        if (mSurfaceScaleInfo != null) {
            mSurfaceScaleInfo.videoView = null;
            mSurfaceScaleInfo.surface = null;
            mSurfaceScaleInfo = null;
        }

        if (mYChannel != null) {
            releaseTexture(mYChannel);
        }

        if (mUChannel != null) {
            releaseTexture(mUChannel);
        }

        if (mVChannel != null) {
            releaseTexture(mVChannel);
        }

        if (mVideoScreen != null) {
            mVideoScreen.release(false);
            mVideoScreen = null;
        }

        if (mVideoWindowSurface != null) {
            mVideoWindowSurface.release();
            mVideoWindowSurface = null;
        }

        if (mEnvSurface != null) {
            mEglCore.makeNothingCurrent();
            mEglCore.releaseSurface(mEnvSurface);
            mEnvSurface = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * Picks the texture matrix and the viewport rectangle that fits the clip into the surface
     * under the current scale mode. It does nothing after DeInitEGL has cleared mSurfaceScaleInfo.
     */
    private void updateDisplayRegion()
    {
        if (mSurfaceScaleInfo != null) {
            VideoSizeUtils.Size size;

            // Force, or auto with differing orientation: rotate the image
            if (mSurfaceScaleInfo.orientationType == OrientationType.Force ||
                    (mSurfaceScaleInfo.orientationType == OrientationType.Auto &&
                            ((mClipWidth < mClipHeight) != (mVideoSizes.mVideoSurfaceWidth < mVideoSizes.mVideoSurfaceHeight)))) {
                // exchange width/height if rotated 90/270
                if (mSurfaceScaleInfo.rotateAngle == 0 || mSurfaceScaleInfo.rotateAngle == 180) {
                    size = VideoSizeUtils.CalcFitSize(mClipWidth, mClipHeight, mVideoSizes.mVideoSurfaceWidth, mVideoSizes.mVideoSurfaceHeight, mSurfaceScaleInfo.scaleMode);
                } else {
                    size = VideoSizeUtils.CalcFitSize(mClipHeight, mClipWidth, mVideoSizes.mVideoSurfaceWidth, mVideoSizes.mVideoSurfaceHeight, mSurfaceScaleInfo.scaleMode);
                }

                // Translate, rotate about Z, translate back: the texture coordinates turn about
                // their center (0.5,0.5) before the clip transform applies.
                Matrix.translateM(mTransform, 0, mClipTransform, 0, 0.5f, 0.5f, 0f);
                Matrix.rotateM(mTransform, 0, mSurfaceScaleInfo.rotateAngle, 0f, 0f, 1f);
                Matrix.translateM(mTransform, 0, -0.5f, -0.5f, 0f);
            } else {
                System.arraycopy(mClipTransform, 0, mTransform, 0, 16);
                size = VideoSizeUtils.CalcFitSize(mClipWidth, mClipHeight, mVideoSizes.mVideoSurfaceWidth, mVideoSizes.mVideoSurfaceHeight, mSurfaceScaleInfo.scaleMode);
            }
            // CalcFitSize gives the viewport origin and size that drawCurrentFrame passes to
            // glViewport.
            mVideoSizes.mViewX = size.x;
            mVideoSizes.mViewY = size.y;
            mVideoSizes.mViewWidth = size.width;
            mVideoSizes.mViewHeight = size.height;

            YCLog.info(this, "[Decoder] YCustomGLVideoViewHighEGL updateDisplayRegion:"
                    + " offsetXRatio:" + mOffsetXRatio
                    + ", offsetYRatio:" + mOffsetYRatio
                    + ", widthRatio:" + mWidthRatio
                    + ", heightRatio:" + mHeightRatio);
        }
    }

    /******************** Handle Message ********************/
    private void handleSurfaceRedrawNeeded(Surface surface)
    {
        drawCurrentFrame();
    }

    /**
     * Any old window surface is released only after the offscreen surface is made current, so it
     * is not current while it is destroyed. The finally block marks the surface created and
     * registers for vsync even when WindowSurface creation fails; drawing then stays skipped
     * because mVideoWindowSurface is null.
     */
    private void handleSurfaceCreated(Surface surface)
    {
        YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL handleSurfaceCreated"
                + ", surface is null:" + (surface == null));

        if (mVideoWindowSurface != null) {
            mEglCore.makeCurrent(mEnvSurface);
            mVideoWindowSurface.release();
            mVideoWindowSurface = null;
        }

        try{
            mVideoWindowSurface = new WindowSurface(mEglCore, surface, false);
            mVideoWindowSurface.makeCurrent();

            mSurfaceScaleInfo.surface = surface;
        } catch(Throwable e){
            YCLog.error(this, "[Render] YCustomGLVideoView handleSurfaceCreated throwable " + e.getMessage());
        } finally {
            mSurfaceCreated = true;
            mSmoothnessCounter.ResetToInitialState();
            VsyncRelay.getInstance().RegisterVsyncNotifier(this);
        }
    }

    /**
     * Stores the new surface size and refits the viewport, then redraws the last uploaded frame
     * right away.
     */
    private void handleSurfaceChanged(Surface surface, int surfaceWidth, int surfaceHeight)
    {
        mVideoSizes.mVideoSurfaceWidth = surfaceWidth;
        mVideoSizes.mVideoSurfaceHeight = surfaceHeight;
        updateDisplayRegion();
        drawCurrentFrame();
    }

    /**
     * Called for the holder callback and after a draw failure. It switches the context to the
     * offscreen surface before releasing the window surface, then wakes any caller blocked in
     * surfaceDestroyed.
     */
    private void handleSurfaceDestroyed(Surface surface)
    {
        YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL handleSurfaceDestroyed");
        VsyncRelay.getInstance().UnRegisterVsyncNotifier(this);
        if (mVideoWindowSurface != null) {
            mEglCore.makeCurrent(mEnvSurface);
            mVideoWindowSurface.release();
            mVideoWindowSurface = null;
        }

        if (mSurfaceScaleInfo != null) {
            mSurfaceScaleInfo.videoView = null;
            mSurfaceScaleInfo.surface = null;
        }

        synchronized (mSurfaceDestroyLock) {
            mSurfaceDestroyLock.notifyAll();
        }

        mSurfaceCreated = false;
    }

    private void handleSetScaleMode(YCConstant.ScaleMode scaleMode)
    {
        mSurfaceScaleInfo.scaleMode = scaleMode;
        updateDisplayRegion();
        drawCurrentFrame();
    }

    /**
     * Notifies the caller whether or not capture succeeded, so failure returns quickly instead of
     * waiting out the timeout. The pixel array is wrapped, not copied.
     */
    private void handleGetScreenShot(ScreenShotInfo info)
    {
        try{
            info.isSuccess = false;

            RenderFrameBuffer.RGB565ImageWithNoPadding pic = new RenderFrameBuffer.RGB565ImageWithNoPadding();
            if(mFrameBuffer.GetCurrentPictureDataRGB565(pic)){
                info.height = pic.mHeight;
                info.width = pic.mWidth;

                info.pixelBuffer = ByteBuffer.wrap(pic.mData);
                info.isSuccess = true;
            }
        }catch(Throwable e){
            YCLog.error(this, "[Render] YCustomGLVideoView handleGetScreenShot throwable " + e.getMessage());
        }

        synchronized(mScreenShotLock) {
            mScreenShotLock.notifyAll();
        }
    }

    private void handleSetPlayListner(final PlayNotify.PlayListner listener)
    {
        mPlayNotify.setPlayListner(listener);
    }

    /**
     * The frame buffer is relinked first; the notifier is then told to end the previous play and
     * given the new ids.
     */
    private void handleLinktoStream(long userGroupId, long streamId)
    {
        mUserGroupId = userGroupId;
        mStreamId = streamId;

        mFrameBuffer.linkToStream(userGroupId, streamId);
        mPlayNotify.EndPlay(false);
        mPlayNotify.setVideoIds(userGroupId, streamId);
        YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL handleLinktoStream:"
                + " userGroupId:" + userGroupId
                + ", streamId:" + streamId);
    }

    private void handleUnlinktoStream(long userGroupId, long streamId)
    {
        YCLog.info(this, "[Render] YCustomGLVideoViewHighEGL handleUnlinktoStream:"
                + " userGroupId:" + userGroupId
                + ", streamId:" + streamId);
        mFrameBuffer.unLinkFromStream(userGroupId, streamId);

        if (mPlayNotify != null) {
            mPlayNotify.EndPlay(true);
        }
    }

    /**
     * Stores the angle and type, then refits and redraws so the change shows without waiting for a
     * new frame.
     */
    private void handleSetOrientation(int rotateAngle, OrientationType orientationType)
    {
        mSurfaceScaleInfo.rotateAngle = rotateAngle;
        mSurfaceScaleInfo.orientationType = orientationType;
        updateDisplayRegion();
        drawCurrentFrame();
    }

    /********************  Render handler ********************/
    private static class RenderHandler extends Handler {
        private WeakReference<YCustomGLVideoViewHighEGL> mWeakWay;

        /**
         * Constructor.  Instantiate object only from the render thread (not constructor).
         */
        public RenderHandler(YCustomGLVideoViewHighEGL way) {
            mWeakWay = new WeakReference<YCustomGLVideoViewHighEGL>(way);
        }

        @Override  // runs on RenderThread
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Quits the looper so run() can reach its teardown, and drops any still-queued
            // messages so none run after the quit.
            if(what == MSG_QUIT) {
                Looper looper = Looper.myLooper();
                if (null != looper) {
                    looper.quit();
                    removeCallbacksAndMessages(null);
                }
                return;
            }

            YCustomGLVideoViewHighEGL yc_surface = mWeakWay.get();

            if (yc_surface == null) {
                YCLog.warn(TAG, "[Render] YCustomGLVideoView RenderHandler.handleMessage: hardDecodeWay is null");
                return;
            }

            switch (what) {
                case MSG_SURFACE_REDRAWNEEDED:
                    yc_surface.handleSurfaceRedrawNeeded((Surface) msg.obj);
                    break;

                case MSG_SURFACE_CREATED:
                    yc_surface.handleSurfaceCreated((Surface) msg.obj);
                    break;

                case MSG_SURFACE_CHANGED:
                    yc_surface.handleSurfaceChanged((Surface) msg.obj, msg.arg1, msg.arg2);
                    break;

                case MSG_SURFACE_DESTROYED:
                    yc_surface.handleSurfaceDestroyed((Surface) msg.obj);
                    break;

                case MSG_SET_SCALEMODE:
                    yc_surface.handleSetScaleMode((YCConstant.ScaleMode) msg.obj);
                    break;

                case MSG_GET_SCREENSHOT:
                    yc_surface.handleGetScreenShot((ScreenShotInfo) msg.obj);
                    break;

                case MSG_SET_PLAYLISTENER:
                    yc_surface.handleSetPlayListner((PlayNotify.PlayListner) msg.obj);
                    break;

                // The braces scope info to this case, because the next case declares the same
                // name.
                case MSG_LINKTOSTREAM:
                {
                    final StreamInfo info = (StreamInfo) msg.obj;
                    yc_surface.handleLinktoStream(info.userGroupId, info.streamId);
                }
                break;

                case MSG_UNLINKTOSTREAM:
                {
                    final StreamInfo info = (StreamInfo) msg.obj;
                    yc_surface.handleUnlinktoStream(info.userGroupId, info.streamId);
                }
                break;

                case MSG_SET_ORIENTATION:
                    yc_surface.handleSetOrientation(msg.arg1, (OrientationType)msg.obj);
                    break;

                case MSG_VSYNC_ARRIVED:
                    yc_surface.handleOnVsyncArrived((Long) msg.obj);
                    break;

                case MSG_SET_CLIP_INFO:
                    yc_surface.handleOnSetClipInfo((ClipInfo)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
