/*
 * Renders YUV video frames into a SurfaceView with OpenGL ES 2.0 on a dedicated looper thread that
 * owns the EGL context, the three plane textures and all render state. Public methods and
 * SurfaceHolder callbacks only post messages to RenderHandler, and only once mReady is set, so
 * every GL call happens on that thread. On each vsync from VsyncRelay the thread pulls the latest
 * frame from RenderFrameBuffer and uploads its Y, U and V planes. It recomputes the texture
 * transform and viewport when frame size, clip, orientation or scale mode change, then draws and
 * swaps. Screenshot, surface destroy and release block their caller for at most 500 ms on a lock
 * that the render thread notifies.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.zalsaza.live.glesunder43.EglCore;
import com.zalsaza.live.glesunder43.FullFrameRect;
import com.zalsaza.live.glesunder43.Texture2dProgram;
import com.zalsaza.live.glesunder43.WindowSurface;
import com.zalsaza.live.utils.VideoEntities;
import com.zalsaza.live.utils.VideoSizeUtils;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.harddecode.SmoothnessCounter;
import com.zalsaza.live.video.harddecode.VsyncRelay;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLSurface;

/**
 * The view is its own thread body through Runnable, its own surface listener through Callback2,
 * and a VsyncRelay listener once a surface has been created.
 */
public class YCustomGLVideoViewLowEGL extends SurfaceView implements SurfaceHolder.Callback2, YCSpVideoView, VsyncRelay.VsyncNotifier, Runnable{
    private final static String TAG="YCustomGLVideoViewLowEGL";
    /**
     * Both counters are tested before increment, so logging happens on the first event and then on
     * every 500th one after it.
     */
    private final static int    VIDEO_DATA_LOG  	             = 500;  //视频解码帧的log间隔
    /**
     * MSG_QUIT is handled without the view reference, and the other codes are forwarded to the
     * matching handle method on the render thread.
     */
    private final  static int   MSG_QUIT                         = 0;
    private final  static int   MSG_SURFACE_REDRAWNEEDED         = 1;
    private final  static int   MSG_SURFACE_CREATED              = 2;
    private final  static int   MSG_SURFACE_CHANGED              = 3;
    private final  static int   MSG_SURFACE_DESTROYED            = 4;
    private final  static int   MSG_SET_SCALEMODE                = 5;
    private final  static int   MSG_GET_SCREENSHOT               = 6; // 获取播放画面的截屏
    private final  static int   MSG_SET_PLAYLISTENER             = 7;
    private final  static int   MSG_LINKTOSTREAM                 = 8;
    private final  static int   MSG_UNLINKTOSTREAM               = 9;
    private final  static int   MSG_SET_ORIENTATION              = 10;
    private final  static int   MSG_VSYNC_ARRIVED                = 11;
    private final  static int   MSG_SET_CLIP_INFO                = 12;

    /**
     * Set by the render thread only after the looper, handler and EGL exist, and cleared when the
     * loop returns. Every public entry point checks it before touching mHandler, so calls made
     * before startup or after quit are dropped silently.
     */
    private AtomicBoolean              mReady                    = new AtomicBoolean(false);
    private Thread                     mThread;
    /**
     * Each lock pairs a caller's wait(500) with a notifyAll on the render thread. The caller holds
     * the lock while posting, so the notify cannot run before the wait has released the lock.
     */
    private final Object               mStartLock                = new Object();
    private final Object               mQuitLock                 = new Object();
    private final Object               mScreenShotLock           = new Object();
    private final Object               mSurfaceDestroyLock       = new Object();
    private RenderHandler              mHandler;
    private EglCore                    mEglCore;
    /**
     * A 320x240 offscreen surface that is made current whenever no window surface is bound, so GL
     * objects can be created and deleted without a window.
     */
    private EGLSurface                 mEnvSurface;
    private FullFrameRect 	           mVideoScreen;               //用来绘制的平面3D模型
    private WindowSurface 	           mVideoWindowSurface;        //用来绘制的显示设备
    /**
     * The frame size fields start at 64, and handleVsync recomputes transforms and viewport the
     * first time a frame's size differs from the stored one.
     */
    private int                        mImageWidth =64;            //视频帧数据的原始宽
    private int                        mImageHeight =64;           //视频帧数据的原始高
    private int                        mImageStrideWidth =64;      //视频帧数据 stride 的宽
    /**
     * Holds the surface size from surfaceChanged, the video size and the computed viewport
     * rectangle that drawCurrentFrame applies.
     */
    private VideoEntities.VideoSizes   mVideoSizes = new VideoEntities.VideoSizes();
    /**
     * Created in InitEGL and set to null in DeInitEGL, so code running outside that window must
     * null-check it.
     */
    private SurfaceScaleInfo           mSurfaceScaleInfo = null;
    private boolean                    mIsImageLoaded =false;      //用于标注视频图像是否已经被加载
    private TexturePack                mYChannel;                  //Y分量的数据缓冲空间
    private TexturePack                mUChannel;                  //U分量的数据缓冲空间
    private TexturePack                mVChannel;                  //V分量的数据缓冲空间
    /**
     * The texture transform for the valid, unpadded area of the frame with a vertical flip.
     * mTransform is this transform combined with the clip matrix and, in some orientations, a
     * rotation, and it is the matrix actually drawn with.
     */
    private float[]                    mSrcTransform;              //用于填充模型空间下的转换矩阵
    private float[]                    mTransform;                 //用于填充模型空间下的转换矩阵
    private RenderFrameBuffer          mFrameBuffer;               //视频帧数据的获取接口
    private long                       mUserGroupId = 0;           //用户组ID
    private long                       mStreamId    = 0;           //流ID
    private PlayNotify                 mPlayNotify;               //绘制提示
    private SmoothnessCounter          mSmoothnessCounter = new SmoothnessCounter(5000);                //绘制帧的统计办法
    private long                       mVideoDataCnt = 0;          //视频数据统计计数
    private long                       mRenderFailCnt = 0;         //渲染失败的次数
    private boolean                    mSurfaceCreated = false;
    /**
     * Holds mSrcTransform × mSrcClipMatrix, the base that updateDisplayRegion copies or rotates
     * into mTransform.
     */
    private float[]                    mClipTransform = new float[16];
    /**
     * Stays identity until a clip is set, and then holds T(offset) × S(ratio) in normalized
     * texture space.
     */
    private float[]                    mSrcClipMatrix = new float[]{
                                            1.0f, 0.0f, 0.0f, 0.0f,
                                            0.0f, 1.0f, 0.0f, 0.0f,
                                            0.0f, 0.0f, 1.0f, 0.0f,
                                            0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * The clip size in pixels is the original size times the ratio, truncated, so 1280 × 0.5 gives
     * 640. It stays 0 until the first frame arrives.
     */
    private int                       mClipWidth = 0;
    private int                       mClipHeight = 0;
    private int                       originImageWidth = 0;
    private int                       originImageHeigh = 0;
    /**
     * The ratios start at full frame with no offset, and handleOnSetClipInfo changes them.
     */
    private float                     mWidthRatio = 1.0f;
    private float                     mHeightRatio = 1.0f;
    private float                     mOffsetXRatio = 0.0f;
    private float                     mOffsetYRatio = 0.0f;

    /**
     * Each of the four constructors calls InitThread, so creating the view blocks the calling
     * thread for up to 500 ms while the render thread starts.
     */
    public YCustomGLVideoViewLowEGL(Context context) {
        super(context);
        InitThread();
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL 1");
    }

    public YCustomGLVideoViewLowEGL(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitThread();
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL 2");
    }

    public YCustomGLVideoViewLowEGL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitThread();
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL 3");
    }

    public YCustomGLVideoViewLowEGL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        InitThread();
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL 4");
    }

    /**
     * Registers the surface callbacks, then starts the render thread and waits up to 500 ms for
     * run() to report that EGL is ready. If InitEGL throws, no notify comes and this returns after
     * the timeout with mReady still false.
     */
    private void InitThread(){
        SurfaceHolder holder=getHolder();
        holder.addCallback(this);
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL construct");
        mThread=new Thread(this);
        mThread.setName("YCustomGLVideoViewLowEGL");
        // The lock is taken before start(), so run() cannot reach its notifyAll until wait() has
        // released the lock. A fast-starting thread therefore cannot be missed.
        synchronized (mStartLock){
            try{
                mThread.start();
                mStartLock.wait(500); //等待Thread启动正常
            }
            catch (Throwable e){
                YCLog.error(this, e.getMessage());
            }
        }
        YCLog.info(this,"[Render] YCustomGLVideoViewLowEGL construct done Stack");
    }

    @Override
    public RenderFrameBuffer getRenderFrameBuffer(){
        return mFrameBuffer;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.CustomGLView;
    }

    /**
     * Both ends of the range are inclusive, so 0 and 1.0 pass.
     */
    private boolean inRang(float data, float min, float max){
        return data>=min&& data<=max;
    }

    /**
     * Accepts the clip only when all four ratios lie in [0,1] and neither offset plus size exceeds
     * 1. For example, offsetX 0.6 with width 0.5 sums to 1.1 and is ignored with only the log
     * line. A zero width or height ratio passes the check.
     */
    @Override
    public void setClipInfo(float offsetXRatio, float offsetYRatio, float widthRatio, float heightRatio) {
        YCLog.info(this, "YCustomGLVideoViewLowEGL onSetClipInfo offsetXRatio:"+offsetXRatio+
                ", offsetYRatio:"+offsetYRatio+
                ", widthRatio:"+widthRatio +
                ", heightRatio:"+heightRatio);
        //检测裁剪参数是否在有效范围，如不在有效范围，则忽略
        if (inRang(offsetXRatio, 0, 1.0f)
                && inRang(offsetYRatio, 0, 1.0f)
                && inRang(widthRatio, 0, 1.0f)
                && inRang(heightRatio, 0, 1.0f)
                && !(offsetXRatio + widthRatio > 1.0f)
                && !(offsetYRatio + heightRatio > 1.0f)) {
            if(mReady.get()) {
                ClipInfo clipInfo = new ClipInfo(offsetXRatio, offsetYRatio, widthRatio, heightRatio);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_CLIP_INFO, clipInfo));
            }
        }
    }

    @Override
    public boolean setScaleMode(YCConstant.ScaleMode scaleMode){
        if(mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_SCALEMODE, scaleMode));
        }
        return true;
    }

    @Override
    public YCConstant.ScaleMode getScaleMode(){
        // The field is read into a local first because the render thread may set it to null during
        // DeInitEGL.
        SurfaceScaleInfo scaleInfo = mSurfaceScaleInfo;
        return scaleInfo != null ? scaleInfo.scaleMode : YCConstant.ScaleMode.AspectFit;
    }

    /*
    *发送获取视频画面截屏的信息，并且返回截屏图像
    */
    @Override
    public Bitmap getVideoScreenshot() {
        // The render thread fills this object, and the caller reads it after wait() returns. If
        // the 500 ms wait times out, or the frame buffer had no picture, isSuccess stays false and
        // null is returned.
        ScreenShotInfo screenShotInfo = new ScreenShotInfo();
        screenShotInfo.isSuccess = false;
        if(mReady.get()) {
            synchronized (mScreenShotLock) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_SCREENSHOT, screenShotInfo));
                //等待获取截图完成
                try {
                    mScreenShotLock.wait(500);
                } catch (Throwable e) {
                    YCLog.info(this, e.getMessage());
                }
            }
        }

        Bitmap bitmap = null;

        if(screenShotInfo.isSuccess) {
            // RGB_565 uses two bytes per pixel, so a 640x360 screenshot copies 460800 bytes from
            // the wrapped buffer.
            bitmap = Bitmap.createBitmap(screenShotInfo.width, screenShotInfo.height, Bitmap.Config.RGB_565);
            bitmap.copyPixelsFromBuffer(screenShotInfo.pixelBuffer);
        }
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL GetScreenShot isSuccess " + screenShotInfo.isSuccess +
                                             " width " + screenShotInfo.width +
                                             " height " + screenShotInfo.height);
        return  bitmap;
    }

    @Override
    public void setPlayListner(PlayNotify.PlayListner listner) {
        if(mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_PLAYLISTENER, listner));
        }
    }

    @Override
    public void linkToStream(long userGroupId, long streamId) {
        if(mReady.get()) {
            YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL::linkToStream: userGroupId:" + userGroupId + ", streamId:" + streamId);
            // The IDs travel in an object because Message args are ints, which cannot hold the two
            // longs.
            StreamInfo streamInfo = new StreamInfo();
            streamInfo.userGroupId = userGroupId;
            streamInfo.streamId    = streamId;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LINKTOSTREAM, streamInfo));
        }
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        if(mReady.get()) {
            YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL::unLinkFromStream: userGroupId:" + userGroupId + ", streamId:" + streamId);
            StreamInfo streamInfo = new StreamInfo();
            streamInfo.userGroupId = userGroupId;
            streamInfo.streamId    = streamId;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UNLINKTOSTREAM, streamInfo));
        }
    }

    @Override
    public void init() {
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL::init: mThread is null:" + (mThread == null) + ", surface created:" + mSurfaceCreated);
        // resume
        if(mThread == null) {
            // After release, mThread is null, so a new render thread is started with a fresh EGL
            // context and textures. InitThread also re-adds the surface callback that release
            // removed.
            InitThread();
        }

        // Hands the surface to the new render thread when it survived a release/init cycle, since
        // surfaceCreated will not fire again.
        if(mSurfaceCreated && mReady.get()) {
            SurfaceHolder holder = getHolder();
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_CREATED, holder.getSurface()));
            // The changed message is posted right after the created message so the new thread gets
            // the current surface size. Queue order makes the window surface exist before the
            // viewport is computed.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_CHANGED, holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height(), holder.getSurface()));
        }

    }

    @Override
    public void release(){
        SurfaceHolder holder=getHolder();
        holder.removeCallback(this);
        if(mReady.get()) {
            synchronized (mQuitLock) {
                try {
                    //退出线程MessageLoop
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
                    //等待线程退出
                    mQuitLock.wait(500);
                    YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL Quit");
                } catch (Throwable e) {
                    YCLog.error(this, "[Render] YCustomGLVideoViewLowEGL Quit throwable " + e.getMessage());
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
    public void setOrientation(OrientationType orientationType, int rotateAngle, boolean mirror) {
        if(mReady.get()) {
            // The rotation angle travels in arg1, the mirror flag as 1 or 0 in arg2, and the
            // orientation type in obj.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ORIENTATION, rotateAngle, mirror ? 1 : 0, orientationType));
        }
    }

    @Override
    public void onParentSizeChanged(int width, int height) {

    }

    @Override
    public boolean isReleased() {
        // Returns true only after release() has set mThread to null following a ready thread.
        return mThread == null;
    }

    @Override
    public void OnVsyncArrived(long l) {
        if(mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_VSYNC_ARRIVED, l));
        }
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        if(mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_REDRAWNEEDED, holder.getSurface()));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        YCLog.info(TAG, "[Render] surface created");
        if(mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_CREATED, surfaceHolder.getSurface()));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        YCLog.info(TAG, "[Render] surface changed width height " + width + " " + height);
        if(mReady.get()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_CHANGED, width, height, surfaceHolder.getSurface()));
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        YCLog.info(TAG, "[Render] surface destroyed");
        if(mReady.get()) {
            synchronized (mSurfaceDestroyLock) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SURFACE_DESTROYED, surfaceHolder.getSurface()));
                try {
                    mSurfaceDestroyLock.wait(500);
                } catch (Throwable e) {
                    YCLog.error(this, "[Render] YCustomGLVideoViewLowEGL surfaceDestroyed throwable " + e.getMessage());
                }
            }
        }
    }

    /**
     * Keeps only a weak reference to the view, so queued messages do not keep it alive. If the
     * view has been collected, every message except quit is dropped with a warning.
     */
    private static class RenderHandler extends Handler{
        private WeakReference<YCustomGLVideoViewLowEGL>mWeakWay;
        public RenderHandler(YCustomGLVideoViewLowEGL renderWay){
            mWeakWay=new WeakReference<YCustomGLVideoViewLowEGL>(renderWay);
        }

        @Override
        public void handleMessage(Message msg) {
            int what=msg.what;
            switch (what){
                case  MSG_QUIT:{
                    // Quitting the looper makes run() leave Looper.loop() and go on to teardown,
                    // and the pending vsync and other messages are cleared so none of them run
                    // against the view.
                    Looper looper=Looper.myLooper();
                    if(looper!=null) {
                        looper.quit();
                        removeCallbacksAndMessages(null);
                    }
                    break;
                }
                default:{
                    YCustomGLVideoViewLowEGL lowEGL=mWeakWay.get();
                    if(lowEGL==null){
                        YCLog.warn(TAG,"[Render] YCustomGLVideoViewLowEGL RenderHandler.handleMessage: hardDecodeWay is null");
                        return;
                    }
                    switch (what){
                        case MSG_VSYNC_ARRIVED:{
                            lowEGL.handleOnVsyncArrived((Long)msg.obj);
                            break;
                        }
                        case MSG_SURFACE_REDRAWNEEDED:{
                            lowEGL.handleSurfaceRedrawNeeded((Surface)msg.obj);
                            break;
                        }
                        case MSG_SURFACE_CREATED:{
                            lowEGL.handleSurfaceCreated((Surface)msg.obj);
                            break;
                        }
                        case MSG_SURFACE_CHANGED:{
                            lowEGL.handleSurfaceChanged((Surface)msg.obj, msg.arg1, msg.arg2);
                            break;
                        }
                        case MSG_SURFACE_DESTROYED:{
                            lowEGL.handleSurfaceDestroyed((Surface)msg.obj);
                            break;
                        }
                        case MSG_SET_SCALEMODE:{
                            lowEGL.handleSetScaleMode((YCConstant.ScaleMode) msg.obj);
                            break;
                        }
                        case MSG_GET_SCREENSHOT:{
                            lowEGL.handleGetScreenShot((ScreenShotInfo)msg.obj);
                            break;
                        }
                        case MSG_SET_PLAYLISTENER:{
                            lowEGL.handleSetPlayListner((PlayNotify.PlayListner) msg.obj);
                            break;
                        }
                        case MSG_LINKTOSTREAM:{
                            StreamInfo streamInfo = (StreamInfo)msg.obj;
                            lowEGL.handleLinktoStream(streamInfo.userGroupId, streamInfo.streamId);
                            break;
                        }
                        case MSG_UNLINKTOSTREAM:{
                            StreamInfo streamInfo = (StreamInfo)msg.obj;
                            lowEGL.handleUnlinktoStream(streamInfo.userGroupId, streamInfo.streamId);
                            break;
                        }
                        case MSG_SET_ORIENTATION:{
                            lowEGL.handleSetOrientation(msg.arg1, (OrientationType)msg.obj);
                            break;
                        }
                        case MSG_SET_CLIP_INFO: {
                            lowEGL.handleOnSetClipInfo((ClipInfo) msg.obj);
                            break;
                        }

                    }
                    break;
                }
            }
        }

    }

    @Override
    public void run() {
        try{
            Looper.prepare();
            mHandler = new RenderHandler(this);
            //完成 EGL 环境的构建
            InitEGL();
            mReady.set(true);
            //完成 EGL GLThread 启动配置
            YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL construct done GLThread");
            synchronized (mStartLock){
                mStartLock.notifyAll();
            }
            Looper.loop();
            // Once the loop has returned, new posts from other threads are refused by the mReady
            // checks.
            mReady.set(false);
        }
        catch(Throwable e){
            YCLog.error(this, "[Render] YCustomGLVideoViewLowEGL end looper throwable " + e.getMessage());
        }finally {
            YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL end GLThread");
            try{
                DeInitEGL();
            }catch (Throwable e){
                YCLog.error(this, "[Render] YCustomGLVideoViewLowEGL DeInitEGL throwable " + e.getMessage());
            }
            synchronized (mQuitLock){
                mQuitLock.notifyAll();
            }
        }
    }

    /**
     * Written on the render thread before mScreenShotLock is notified, and read by
     * getVideoScreenshot after its wait.
     */
    private static class ScreenShotInfo{
        public boolean isSuccess;
        public int     width;
        public int     height;
        public Buffer  pixelBuffer;
    }

    /**
     * Defaults to no rotation, the Normal orientation type and AspectFit, so updateDisplayRegion
     * takes its non-rotating branch until an orientation is set.
     */
    private static class SurfaceScaleInfo {
        public View              videoView;					/*当前需要缩放的View对象*/
        public Surface           surface;
        public int               width                    = 64;  /*SurfaceView的宽*/
        public int               height                   = 64;  /*SurfaceView的高*/
        public int               parentWidth              = 64;  /*SurfaceView父容器的宽*/
        public int               parentHeight             = 64;  /*SurfaceView父容器的高*/
        public int               rotateAngle              = 0;  /*SurfaceView中视频画面的旋转角度*/
        public OrientationType   orientationType          = OrientationType.Normal;
        public YCConstant.ScaleMode scaleMode             =YCConstant.ScaleMode.AspectFit;
    }

    /**
     * A width and height of -1 mean no storage has been allocated yet, so the first upload goes
     * through glTexImage2D.
     */
    private static class TexturePack{
        public int textureId =-1;
        public int width     =-1;
        public int height    =-1;
    }

    private static class StreamInfo {
        public long userGroupId;
        public long streamId;
    }
    /**
     * The no-argument form describes the full frame with no offset.
     */
    private static class ClipInfo {
        public float offsetXRatio = 0;
        public float offsetYRatio = 0;
        public float widthRatio = 1.0f;
        public float heightRatio = 1.0f;

        ClipInfo() {
            this.offsetXRatio = 0;
            this.offsetYRatio = 0;
            this.widthRatio = 1.0f;
            this.heightRatio = 1.0f;
        }

        ClipInfo(float offsetXRatio, float offsetYRatio, float widthRatio, float heightRatio) {
            this.offsetXRatio = offsetXRatio;
            this.offsetYRatio = offsetYRatio;
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }
    }

    /**
     * Recomputes only when at least one ratio differs, using exact float comparison. The clip
     * matrix T·S maps texture coordinate u to offset + ratio·u, so offsetX 0.25 with width 0.5
     * samples u from 0.25 to 0.75. It is applied before mSrcTransform and so works in unpadded
     * image space. Before the first frame originImageWidth is 0, so the clip size stays 0 until
     * handleVsync recomputes it from these stored ratios.
     */
    private void handleOnSetClipInfo(ClipInfo info) {
        if (info != null
                && (mWidthRatio != info.widthRatio
                || mHeightRatio != info.heightRatio
                || mOffsetXRatio != info.offsetXRatio
                || mOffsetYRatio != info.offsetYRatio)) {
            YCLog.info(this, "[Decoder] YCustomGLVideoViewLowEGL handleOnSetClipInfo: update width ratio:"+info.widthRatio+", " +
                    "height ratio:"+info.heightRatio+", offsetX:"+ info.offsetXRatio + ", offsetY:" + info.offsetYRatio);
            mWidthRatio = info.widthRatio;
            mHeightRatio = info.heightRatio;
            mOffsetXRatio = info.offsetXRatio;
            mOffsetYRatio = info.offsetYRatio;
            //根据裁剪参数，重新设置视频帧的宽和高
            mClipWidth = (int) (originImageWidth * mWidthRatio);
            mClipHeight = (int) (originImageHeigh * mHeightRatio);

            float[] identityMatrix = new float[16];
            float[] scaleMatrix = new float[16];
            float[] transMatrix = new float[16];
            //获取裁剪的缩放矩阵和平移矩阵
            Matrix.setIdentityM(identityMatrix, 0);
            Matrix.scaleM(scaleMatrix, 0, identityMatrix, 0, mWidthRatio, mHeightRatio, 1.0f);
            Matrix.translateM(transMatrix, 0, identityMatrix, 0, info.offsetXRatio, info.offsetYRatio, 0);
            //合并计算矩阵
            Matrix.multiplyMM(mSrcClipMatrix, 0, transMatrix, 0, scaleMatrix, 0);
            Matrix.multiplyMM(mClipTransform, 0, mSrcTransform, 0, mSrcClipMatrix, 0);
            System.arraycopy(mClipTransform, 0, mTransform, 0, 16);
            //根据新的裁剪坐标，重新计算view设备中的坐标
            updateDisplayRegion();
            //更新新的界面显示
            handleVsync(0);
        } else {
            YCLog.info(this, "[Decoder] YCustomGLVideoViewLowEGL handleOnSetClipInfo: same parameter");
        }
    }
    /**
     * Counts vsyncs in windows of just over 6 seconds for a debug log. vsyncT starts at 0, so the
     * first call logs at once and resets the count.
     */
    long vsyncT = 0;
    long vsyncCnt = 0;
    public void handleOnVsyncArrived(long vsyncTime){
        vsyncCnt ++;
        long now = System.currentTimeMillis();
        if(now - vsyncT > 1000*6){
            vsyncT = now;
            YCLog.debug(this, "[Render] YCustomGLVideoViewLowEGL vsync count in 6 seconds " + vsyncCnt);
            vsyncCnt = 0;
        }
        handleVsync(vsyncTime);
    }

    /**
     * render() reports whether a new frame is available, and only a non-null frame with changed
     * true is uploaded and drawn. A size change, with the pixel width compared to mImageWidth and
     * getWidth treated as the stride, rebuilds the source transform, the clip transform and the
     * viewport. Calls with an unchanged frame do nothing, so a call from handleOnSetClipInfo
     * redraws only if a new frame is ready.
     */
    private void handleVsync(long vsyncTime){
        boolean changed = mFrameBuffer.render();
        ByteBuffer frame = mFrameBuffer.getFrame();
        if (frame != null && changed) {
            if ((mVideoDataCnt++) % VIDEO_DATA_LOG == 0) {
                YCLog.info(this, "[Decoder] YCustomGLVideoViewLowEGL handleVsync frame count " + mVideoDataCnt);
            }

            if (mImageWidth != mFrameBuffer.getPixWidth()
                    || mImageHeight != mFrameBuffer.getHeight()
                    || mImageStrideWidth != mFrameBuffer.getWidth()) {
                //保存原始视频图像的大小
                mImageWidth = mFrameBuffer.getPixWidth();
                mImageHeight = mFrameBuffer.getHeight();
                mImageStrideWidth = mFrameBuffer.getWidth();
                originImageWidth = mImageWidth;
                originImageHeigh = mImageHeight;
                //根据裁剪参数，重新设置视频帧的宽和高
                mClipWidth = (int) (originImageWidth * mWidthRatio);
                mClipHeight = (int) (originImageHeigh * mHeightRatio);
                //计算绘制空间的变换矩阵
                //由于视频数据存储时，非原始数据的首地址，因此按照padding后的数据计算空间变矩阵
                mSrcTransform = calcSrcTransform(mImageWidth, mImageHeight, mImageStrideWidth, mImageHeight);
                //计算裁剪矩阵
                Matrix.multiplyMM(mClipTransform,0,mSrcTransform,0,mSrcClipMatrix,0);
                System.arraycopy(mClipTransform,0,mTransform,0,16);
                //保存视频显示区域的变量
                mVideoSizes.mVideoWidth = mImageWidth;
                mVideoSizes.mVideoHeight = mImageHeight;
                //计算新的物体绘制区域
                updateDisplayRegion();
            }

            //更新新视频帧的数据到OpenGLES 纹理贴图中去
            loadDataToTexture(mYChannel, frame.position(mFrameBuffer.getOffsetY()), mFrameBuffer.getWidthY(), mFrameBuffer.getHeightY());
            loadDataToTexture(mUChannel, frame.position(mFrameBuffer.getOffsetU()), mFrameBuffer.getWidthUV(), mFrameBuffer.getHeightUV());
            loadDataToTexture(mVChannel, frame.position(mFrameBuffer.getOffsetV()), mFrameBuffer.getWidthUV(), mFrameBuffer.getHeightUV());

            //标注视频图像加载数据已经正常，因此可以绘制图像了
            mIsImageLoaded = true;
            drawCurrentFrame();

            // 更新流畅度
            long current = System.currentTimeMillis();
            // When RenderOneFrame returns true, the counter's statistics are computed and reset.
            if(mSmoothnessCounter.RenderOneFrame(current)) {
                mSmoothnessCounter.ComputeCoefficientOfVariationAndReset();
            }
        }
        else if(null ==frame && (mRenderFailCnt ++)%VIDEO_DATA_LOG ==0){
            // Only frames that came back null count as failures. A non-null frame that has not
            // changed is skipped without logging.
            YCLog.info(this,"[Decoder] YCustomGLVideoViewLowEGL handleVsync failed, frameChanged:"+changed+", count "+mRenderFailCnt);
        }
    }

    /**
     * Uploads one plane as a GL_LUMINANCE texture, one byte per texel. When the size matches the
     * allocated storage it overwrites it with glTexSubImage2D, otherwise it reallocates with
     * glTexImage2D and records the new size.
     */
    private void loadDataToTexture(TexturePack texturePack, Buffer buffer, int width, int height){
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texturePack.textureId);
        if(texturePack.width == width && texturePack.height == height){
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0,
                    width, height, GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height,
                    0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
            texturePack.height = height;
            texturePack.width  = width;
        }

    }

    /**
     * The combined matrix is S·R·T, so a texture coordinate (u,v) becomes (xRatio·u,
     * yRatio·(1−v)), which flips vertically inside the visible area. With width 1280 and stride
     * 1344, xRatio = 1279/1344 ≈ 0.952, so the padding columns are never sampled. With height 720,
     * yRatio = 719/720.
     */
    private float[] calcSrcTransform(int width, int height, int strideWidth, int strideHeight) {
        float[] scaleMatrix = new float[16];
        Matrix.setIdentityM(scaleMatrix, 0);
        float xRatio=(width-1.0f)/strideWidth;
        float yRatio=(height-1.0f)/strideHeight;
        Matrix.scaleM(scaleMatrix,0,xRatio,yRatio,1.0f);
        Matrix.rotateM(scaleMatrix,0,180,1.0f,0,0);
        Matrix.translateM(scaleMatrix,0,0,-1.0f,0);
        return scaleMatrix;
    }

    /**
     * Does nothing until both a window surface exists and at least one frame has been uploaded.
     * glClear clears the whole surface to black, and the viewport then limits the quad to the
     * fitted rectangle, which leaves the bars black. Any GL or swap failure is treated as a lost
     * surface, which releases the window surface and stops vsync delivery.
     */
    private void drawCurrentFrame(){
        if(mVideoWindowSurface == null || !mIsImageLoaded){
            return;
        }
        try{
            if(null!=mPlayNotify)
                mPlayNotify.DrawNotify();
            GLES20.glClearColor(0,0,0,1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glViewport(
                    mVideoSizes.mViewX,
                    mVideoSizes.mViewY,
                    mVideoSizes.mViewWidth,
                    mVideoSizes.mViewHeight);
            mVideoScreen.drawFrame(mYChannel.textureId, mUChannel.textureId,
                    mVChannel.textureId, mTransform);
            mVideoWindowSurface.swapBuffers();
        }catch (Throwable e){
            YCLog.error(this,e.getMessage());
            handleSurfaceDestroyed(mSurfaceScaleInfo.surface);
        }
    }

    /**
     * The offscreen surface is made current before the shader program and textures are created,
     * because GL calls need a current context. The default transform only flips v to 1−v without
     * scaling, and it is used until the first frame's size is known.
     */
    private void InitEGL() {
        mSurfaceScaleInfo = new SurfaceScaleInfo();
        //创建 EGL 环境
        mEglCore =new EglCore();
        //创建虚拟显示屏
        mEnvSurface = mEglCore.createOffscreenSurface(320, 240);
        mEglCore.makeCurrent(mEnvSurface);
        //创建绘制物体,物体采用 TEXTURE_YUV 的方式绘制
        mVideoScreen = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_YUV));
        //默认的物体绘制矩阵
        mSrcTransform = new float[] {
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f};
        Matrix.rotateM(mSrcTransform,0,180,1.0f,0,0);
        Matrix.translateM(mSrcTransform,0,0,-1.0f,0);
        mTransform = new float[16];
        System.arraycopy(mSrcTransform, 0, mTransform, 0, 16);
        mYChannel = new TexturePack();
        mYChannel.textureId = genTexture();
        mUChannel = new TexturePack();
        mUChannel.textureId = genTexture();
        mVChannel = new TexturePack();
        mVChannel.textureId = genTexture();

        //FrameBuffer
        mFrameBuffer = new RenderFrameBuffer(true);
        //界面提示类的初始化
        mPlayNotify = new PlayNotify();
        mPlayNotify.Init();
    }

    /**
     * Creates one texture with linear filtering and edge clamping. OpenGL ES 2.0 requires
     * clamp-to-edge and no mipmaps for non-power-of-two textures, and video planes are usually of
     * that kind.
     */
    private int genTexture(){
        //生成 Texture
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        //绑定 Texture，后续的 glTexParameter 作用于当前绑定的纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        //指定放大缩小的采样算法（插值）设置为线形插值
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //指定采用的边缘取值方式，设置为 CLAMP_TO_EDGE
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * The id check makes a second release do nothing. Resetting width and height to -1 forces the
     * next upload to reallocate storage.
     */
    private void releaseTexture(TexturePack texturePack) {
        if(texturePack.textureId >= 0){
            int[] textures = new int[1];
            textures[0] = texturePack.textureId;
            GLES20.glDeleteTextures(1, textures, 0);
            texturePack.textureId = -1;
            texturePack.width     = -1;
            texturePack.height    = -1;
        }
    }

    /**
     * Runs on the render thread after the loop ends, and every step is null-checked because
     * InitEGL may have stopped partway. Vsync is unregistered first so no more vsync messages are
     * posted. Textures and the program are deleted before the window surface and the context are
     * released, and the offscreen surface is unbound before it is destroyed.
     */
    private void DeInitEGL(){
        YCLog.info(this, "[Decoder] YCustomGLVideoViewLowEGL DeInitEGL");
        VsyncRelay.getInstance().UnRegisterVsyncNotifier(this);

        if(mFrameBuffer != null) {
            mFrameBuffer.release();
        }

        if(mPlayNotify != null) {
            mPlayNotify.Release();
            mPlayNotify = null;
        }

        if(mSurfaceScaleInfo != null) {
            mSurfaceScaleInfo.videoView = null;
            mSurfaceScaleInfo.surface   = null;
            mSurfaceScaleInfo           = null;
        }

        if(mYChannel !=null)
            releaseTexture(mYChannel);

        if(mUChannel !=null)
            releaseTexture(mUChannel);

        if(mVChannel !=null)
            releaseTexture(mVChannel);

        if(mVideoScreen !=null){
            mVideoScreen.release(false);
            mVideoScreen =null;
        }

        if(mVideoWindowSurface !=null){
            mVideoWindowSurface.release();
            mVideoWindowSurface =null;
        }

        if(mEnvSurface !=null){
            mEglCore.makeNothingCurrent();
            mEglCore.releaseSurface(mEnvSurface);
            mEnvSurface =null;
        }

        if(mEglCore !=null){
            mEglCore.release();
            mEglCore =null;
        }
    }
    /*
    * @brief 计算并保存 videoSurface, videoView 的显示范围
    */
    private void updateDisplayRegion(){
        if(mSurfaceScaleInfo != null){
            VideoSizeUtils.Size size;
            if(mSurfaceScaleInfo.orientationType == OrientationType.Force || (mSurfaceScaleInfo.orientationType == OrientationType.Auto
                                    && ((mClipWidth < mClipHeight) == (mVideoSizes.mVideoSurfaceWidth >= mVideoSizes.mVideoSurfaceHeight)))){
                if(mSurfaceScaleInfo.rotateAngle == 0 || mSurfaceScaleInfo.rotateAngle == 180){
                    size = VideoSizeUtils.CalcFitSize(mClipWidth, mClipHeight,
                            mVideoSizes.mVideoSurfaceWidth, mVideoSizes.mVideoSurfaceHeight,
                            mSurfaceScaleInfo.scaleMode);
                } else {
                    size = VideoSizeUtils.CalcFitSize(mClipHeight, mClipWidth,
                            mVideoSizes.mVideoSurfaceWidth, mVideoSizes.mVideoSurfaceHeight,
                                    mSurfaceScaleInfo.scaleMode);
                }
                // Builds mClipTransform·T(0.5)·R·T(−0.5), which rotates texture coordinates about
                // the center (0.5, 0.5).
                Matrix.translateM(mTransform, 0, mClipTransform, 0, 0.5f, 0.5f, 0);
                Matrix.rotateM(mTransform, 0, mSurfaceScaleInfo.rotateAngle, 0, 0, 1);
                Matrix.translateM(mTransform, 0,-0.5f, -0.5f, 0);
            } else {
                // Without rotation, mTransform is reset to the clip transform so no earlier
                // rotation carries over.
                System.arraycopy(mClipTransform, 0, mTransform, 0, 16);
                size = VideoSizeUtils.CalcFitSize(mClipWidth, mClipHeight,
                                            mVideoSizes.mVideoSurfaceWidth, mVideoSizes.mVideoSurfaceHeight,
                                            mSurfaceScaleInfo.scaleMode);
            }
            mVideoSizes.mViewX = size.x;
            mVideoSizes.mViewY = size.y;
            mVideoSizes.mViewWidth = size.width;
            mVideoSizes.mViewHeight = size.height;
            YCLog.info(this, "[Decoder] YCustomGLVideoViewLowEGL updateDisplayRegion: " +
                    "offsetXRatio:"+mOffsetXRatio+", " +
                    "offsetYRatio:"+mOffsetYRatio+", " +
                    "widthRatio:"+mWidthRatio+", " +
                    "heightRatio:"+mHeightRatio);
        }
    }

    private void handleSurfaceRedrawNeeded(Surface surface){
        // Redraws the last uploaded textures without fetching a new frame.
        drawCurrentFrame();
    }

    /**
     * Any previous window surface is released after switching to the offscreen surface, so the
     * context is never left bound to a released window. The finally block marks the surface as
     * created and registers for vsync even if creation threw. In that case the window field stays
     * null and drawCurrentFrame skips drawing.
     */
    private void handleSurfaceCreated(Surface surface){
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL handleSurfaceCreated, surface is null:" + (surface == null));
        if(mVideoWindowSurface != null) {
            mEglCore.makeCurrent(mEnvSurface);
            mVideoWindowSurface.release();
            mVideoWindowSurface = null;
        }
        try{
            mVideoWindowSurface = new WindowSurface(mEglCore, surface,false);
            mVideoWindowSurface.makeCurrent();
            mSurfaceScaleInfo.surface = surface;
        }catch (Throwable e){
            YCLog.error(this, "[Render] YCustomGLVideoViewLowEGL handleSurfaceCreated throwable " + e.getMessage());
        }finally {
            mSurfaceCreated = true;
            mSmoothnessCounter.ResetToInitialState();
            VsyncRelay.getInstance().RegisterVsyncNotifier(this);
        }
    }

    private void handleSurfaceChanged(Surface surface, int width, int height){
        /* 添加surface后参数变更 */
        mVideoSizes.mVideoSurfaceWidth = width;
        mVideoSizes.mVideoSurfaceHeight = height;
        updateDisplayRegion();
        drawCurrentFrame();
    }

    /**
     * Stops vsync delivery, binds the offscreen surface before releasing the window surface, and
     * wakes a surfaceDestroyed caller waiting on the lock. When drawCurrentFrame calls it after an
     * error, no caller is waiting and the notify has no effect.
     */
    private void handleSurfaceDestroyed(Surface surface){
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL handleSurfaceDestroyed");
        VsyncRelay.getInstance().UnRegisterVsyncNotifier(this);
        if(null!=mVideoWindowSurface){
            mEglCore.makeCurrent(mEnvSurface);
            mVideoWindowSurface.release();
            mVideoWindowSurface =null;
        }

        if (mSurfaceScaleInfo != null) {
            mSurfaceScaleInfo.videoView = null;
            mSurfaceScaleInfo.surface   = null;
        }
        synchronized (mSurfaceDestroyLock) {
            mSurfaceDestroyLock.notifyAll();
        }
        mSurfaceCreated = false;
    }

    /**
     * Assumes InitEGL has created mSurfaceScaleInfo. The same holds for handleSetOrientation.
     */
    private void handleSetScaleMode(YCConstant.ScaleMode scaleMode){
        mSurfaceScaleInfo.scaleMode = scaleMode;
        updateDisplayRegion();
        drawCurrentFrame();
    }

    /**
     * Notifies the waiting caller in every case, including when an exception is thrown, so it does
     * not have to wait for the timeout. ByteBuffer.wrap shares the image's array without copying
     * it.
     */
    private void handleGetScreenShot(ScreenShotInfo info){
        try {
            info.isSuccess = false;
            RenderFrameBuffer.RGB565ImageWithNoPadding rgb565Image = new RenderFrameBuffer.RGB565ImageWithNoPadding();
            if(mFrameBuffer.GetCurrentPictureDataRGB565(rgb565Image)) {
                info.height = rgb565Image.mHeight;
                info.width = rgb565Image.mWidth;
                info.pixelBuffer = ByteBuffer.wrap(rgb565Image.mData);
                info.isSuccess = true;
            }
        } catch (Throwable e) {
            YCLog.error(this, "[Render] YCustomGLVideoViewLowEGL handleGetScreenShot throwable " + e.getMessage());
        }

        synchronized (mScreenShotLock) {
            mScreenShotLock.notifyAll();
        }
    }

    private void handleSetPlayListner(PlayNotify.PlayListner listner){
        mPlayNotify.setPlayListner(listner);
    }

    /**
     * The frame buffer is switched to the new stream, and the notifier is reset with
     * EndPlay(false) before it receives the new IDs.
     */
    private void handleLinktoStream(long userGroupId, long streamId) {
        mUserGroupId = userGroupId;
        mStreamId    = streamId;
        mFrameBuffer.linkToStream(userGroupId, streamId);
        mPlayNotify.EndPlay(false);
        mPlayNotify.setVideoIds(userGroupId,streamId);
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL handleLinktoStream: userGroupId:" + userGroupId + ", streamId:" + streamId);
    }

    private void handleUnlinktoStream(long userGroupId, long streamId) {
        YCLog.info(this, "[Render] YCustomGLVideoViewLowEGL handleUnlinktoStream: userGroupId:" + userGroupId + ", streamId:" + streamId);
        // Unlike the link path, this null-checks mPlayNotify before calling EndPlay(true).
        mFrameBuffer.unLinkFromStream(userGroupId, streamId);
        if(mPlayNotify != null) {
            mPlayNotify.EndPlay(true);
        }
    }

    private void handleSetOrientation(int rotateAngle, OrientationType orientationType){
        // Both values are stored before updateDisplayRegion runs, so the rotation and the fitted
        // size are recomputed together and then redrawn.
        mSurfaceScaleInfo.rotateAngle = rotateAngle;
        mSurfaceScaleInfo.orientationType = orientationType;
        updateDisplayRegion();
        drawCurrentFrame();
    }
}
