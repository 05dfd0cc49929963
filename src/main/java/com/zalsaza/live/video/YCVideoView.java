/*
 * A SurfaceView whose rendering is done by a native peer, created in init and addressed by the
 * long context handle that every native call receives. Surface callbacks forward the Surface, its
 * size and a created or destroyed state to the peer, and scale mode, rotation, clear colour and
 * stream linking are forwarded the same way. A second path draws from Java: createByteBuffer
 * allocates a direct buffer and a bitmap of the picture size and returns the buffer for the caller
 * to fill, and drawCanvas copies it into the bitmap and paints it on a locked canvas. release
 * removes the callback, frees the bitmap and destroys the peer, leaving context at 0.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.YCLog;

import java.nio.ByteBuffer;

public class YCVideoView extends SurfaceView implements SurfaceHolder.Callback, YCSpVideoView {

    /**
     * State codes passed to SetSurfaceState from the surface callbacks.
     */
    private static final int kSurfaceCreated = 0;
    private static final int kSurfaceDestroyed = 1;

    PlayNotify playNotify;

    /**
     * Native peer handle from CreateView; release sets it back to 0.
     */
    private long context = 0;

    /**
     * Colour that drawCanvas fills the canvas with; setClearColor also hands its RGB part to the
     * peer.
     */
    private int bgColor = 0;
    // Draw with lock canvas.
    private Bitmap drawBmp = null;
    private ByteBuffer bmpByteBuffer = null;
    private int picWidth = 0;
    private int picHeight = 0;
    /**
     * Set from outside; getVideoScreenshot returns null while either of them is 0.
     */
    public int screenshotWidth = 0;
    public int screenshotHeight = 0;
    /**
     * Decided by createByteBuffer; drawCanvas may rotate the picture only while it is true.
     */
    private boolean landscapeView = false;
    private boolean autoOrientationMode = false;

    // Load libraries.
    static {
        // Loaded once with the class, so every native method below is bound before init calls
        // CreateView.
        System.loadLibrary("audioengine");
        System.loadLibrary("ffmpeg-neon");
        System.loadLibrary("mediatrans");

        System.loadLibrary("ZalsaZaLive");
    }

    /**
     * 初始化视图
     */
    private void init(boolean useHardWareView) {
        // Call natvie method to create the peer.
        YCLog.info(this, "[call] YVideoView.init");
        getHolder().addCallback(this);
        setFocusable(true);
        // During construction the view has not been laid out, so the width and height passed here
        // are normally 0; the real size reaches the peer later through ChangeFrame in
        // surfaceChanged.
        context = CreateView(getWidth(), getHeight(), useHardWareView);

        try {
            playNotify  = new PlayNotify();
            playNotify.Init();
        } catch (Exception e) {
            YCLog.error(this, "[call] failed to init notifier");
        }
    }

    /**
     * 构造函数
     */

    public YCVideoView(Context context) {
        super(context);
        init(true);
    }

    public YCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(true);
    }

    /**
     * Create YCVideoView, passing the flag on to the native peer.
     * @param context
     * @param useHardWareView
     */
    public YCVideoView(Context context, boolean useHardWareView) {
        super(context);
        init(useHardWareView);
    }

    @Override
    public void init() {
        // Call natvie method to create the peer.
        init(true);
    }

    @Override
    public void release() {
        // Call natvie method to destroy the peer.
        YCLog.info(this, "[call] YVideoView.release");
        try {
            if (null != playNotify) {
                playNotify.Release();
                playNotify = null;
            }
        } catch (Exception e) {
            YCLog.error(this, e);
        }

        getHolder().removeCallback(this);
        // The bitmap is freed before ReleaseView destroys the peer.
        if(drawBmp != null){
            drawBmp.recycle();
            drawBmp = null;
            bmpByteBuffer = null;
        }
        ReleaseView(context);
        // Zeroed so the handle of the destroyed peer is not handed to later native calls.
        context = 0;
        if(drawBmp != null){
            drawBmp.recycle();
            drawBmp = null;
            bmpByteBuffer = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Return the native context.
     */
    public long getViewContext(){
        return context;
    }

    /**
     * Scale mode input.
     */
    public final static int kScaleModeFillParent = 0;
    /**
     * Codes handed as they are to the native SetScaleMode.
     */
    public final static int kScaleModeAspectFit = 1;
    public final static int kScaleModeClipToBounds = 2;

    /**
     * Set scale mode.
     * @param scaleMode
     * @return
     */
    public boolean setScaleMode(int scaleMode){
        return SetScaleMode(context, scaleMode);
    }

    /**
     * Rotate angel input.
     */
    public final static int kRotateAngle0 = 0;
    /**
     * setRotateAngle takes one of these codes, not degrees: a code of 1 means 90 degrees.
     */
    public final static int kRotateAngle90 = 1;
    public final static int kRotateAngle180 = 2;
    public final static int kRotateAngle270 = 3;

    /**
     * Set rotate angel.
     * @param rotateAngle
     * @return
     */
    public boolean setRotateAngle(int rotateAngle){
        return SetRotageAngle(context, rotateAngle);
    }

    /**
     * Set clear color.
     * @param color
     * @return
     */
    public boolean setClearColor(int color){
        bgColor = color;
        // Alpha never reaches the peer, and the casts make the channels signed: red 200 is passed
        // as the byte -56.
        return SetClearColor(context,
                (byte)Color.red(color),
                (byte)Color.green(color),
                (byte)Color.blue(color));
    }

    /**
     * Link to a video.
     */
    public boolean linkToVideo(long userGroupId, long streamId){
        int status = LinkToVideoStream(context, userGroupId, streamId);
        // Only the upper 32 bits of streamId are logged.
        YCLog.info(this, "[call] YVideoView linkFromVideo %d %d %d", userGroupId, streamId >> 32, status);
        // A native status of 0 counts as success; any other value gives false.
        return status == 0;
    }

    /**
     * Unlink from a video.
     */
    public boolean unlinkFromVideo(long userGroupId, long streamId){
        int status = UnlinkFromVideoStream(context, userGroupId, streamId);
        YCLog.info(this, "[call] YVideoView unlinkFromVideo %d %d %d", userGroupId, streamId >> 32, status);
        return status == 0;
    }

    /**
     * Return wether the video stream is linked.
     *
     * @param userGroupId
     * @param streamId
     * @return
     */
    public boolean isLinkToVideo(long userGroupId, long streamId) {
        return IsLinkToVideoStream(context, userGroupId, streamId);
    }

    /**
     * Native video view methods.
     */
    private native long CreateView(int width, int height, boolean useHardWareView);
    private native void ReleaseView(long context);
    private native boolean SetScaleMode(long context, int scaleMode);
    private native boolean SetRotageAngle(long context, int rotateAngle);
    private native boolean SetClearColor(long context, byte r, byte g, byte b);
    private native int LinkToVideoStream(long context, long userGroupId, long streamId);
    private native byte[] GetCurrentPictureData(long context);
    private native int UnlinkFromVideoStream(long context, long userGroupId, long streamId);
    private native boolean IsLinkToVideoStream(long context, long userGroupId, long streamId);
    private native void ChangeSurface(long context, Object surface);
    private native void ChangeFrame(long context, int x, int y, int width, int height);
    private native void SetSurfaceState(long context, int state);

    /**
     * Surface call back methods.
     */
    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        YCLog.info(this, "Surface created, context: %d.", context);
        // The peer receives the Surface before it is marked as created.
        ChangeSurface(context, arg0.getSurface());
        SetSurfaceState(context, kSurfaceCreated);
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int format, int width,
                               int height) {
        YCLog.info(this, "change frame, width: %d, height: %d, context: %d", width, height, context);
        // The frame always starts at 0,0 and covers the whole surface.
        ChangeFrame(context, 0, 0, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        YCLog.info(this, "Surface destroyed, context: %d.", context);

        SetSurfaceState(context, kSurfaceDestroyed);
    }

    /**
     * Create byte buffer.
     *
     * @param width
     * @param height
     * @param bpp
     * @return java.nio.ByteBuffer
     */
    public ByteBuffer createByteBuffer(int width, int height, int bpp) {
        // A previous bitmap is recycled and its buffer dropped, so each call allocates both afresh
        // for the new size.
        if(drawBmp != null){
            drawBmp.recycle();
            drawBmp = null;
            bmpByteBuffer = null;
        }

        picWidth = width;
        picHeight = height;
        // 32 bpp gives a 4-byte ARGB_8888 bitmap and 16 bpp a 2-byte RGB_565 bitmap; any other
        // depth returns null and leaves no bitmap.
        if(bpp == 32){
            drawBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        else if(bpp == 16) {
            drawBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        else{
            return null;
        }
        if (null != bmpByteBuffer) {
            return bmpByteBuffer;
        }
        try {
            // For 640x480 at 32 bpp this is 640 * 480 * 4 = 1,228,800 bytes; if allocation fails
            // the error is only logged, null is returned, and drawCanvas then refuses to draw.
            bmpByteBuffer = ByteBuffer.allocateDirect(width * height * (bpp / 8));
        } catch (Throwable e) {
            YCLog.error(this, e.getMessage());
        }
        int vw = getWidth();
        int vh = getHeight();

        // True only with auto orientation on and view and picture oriented differently, for
        // example a 1080x1920 view with a 1280x720 picture.
        if ((vw > vh ? 1 : 0) != (width > height ? 1 : 0) && autoOrientationMode) {
            landscapeView = true;
        } else {
            landscapeView = false;
        }
        return bmpByteBuffer;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.SFView;
    }

    @Override
    public boolean setScaleMode(YCConstant.ScaleMode scaleMode) {
        // Recorded even when the mode maps to no code and false is returned.
        mScaleMode = scaleMode;

        if (scaleMode == YCConstant.ScaleMode.AspectFit) {
            return setScaleMode(kScaleModeAspectFit);
        } else if (scaleMode == YCConstant.ScaleMode.ClipToBounds) {
            return setScaleMode(kScaleModeClipToBounds);
        } else if (scaleMode == YCConstant.ScaleMode.FillParent) {
            return setScaleMode(kScaleModeFillParent);
        }
        return false;
    }

    @Override
    public void setOrientation(OrientationType type, int angle, boolean nativeView) {
        //do nothing
    }

    @Override
    public void onParentSizeChanged(int w, int h) {
        //do nothing
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    @Override
    public RenderFrameBuffer getRenderFrameBuffer() {
        return null;
    }


    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;

    @Override
    public YCConstant.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    @Override
    public void setClipInfo(float offsetXRatio, float offsetYRatio, float widthRatio, float heightRatio) {
        // do nothing.
    }

    @Override
    public Bitmap getVideoScreenshot() {
        // The bytes are read as ARGB_8888 of screenshotWidth by screenshotHeight;
        // copyPixelsFromBuffer throws if the array is smaller than that.
        byte[] pixel = GetCurrentPictureData(context);
        Bitmap bitmap = null;
        if (pixel != null && screenshotWidth > 0 && screenshotHeight > 0) {
            bitmap = Bitmap.createBitmap(screenshotWidth, screenshotHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixel));
        }
        return bitmap;
    }

    @Override
    public void setPlayListner(PlayNotify.PlayListner listner) {
        if (null != playNotify) {
            playNotify.setPlayListner(listner);
        }
    }

    @Override
    public void linkToStream(long userGroupId, long streamId) {
        // Needs playNotify, which exists only after init succeeded and before release; the native
        // link happens before the ids are set and play reporting is ended.
        linkToVideo(userGroupId, streamId);
        playNotify.setVideoIds(userGroupId, streamId);
        playNotify.EndPlay(false);
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        unlinkFromVideo(userGroupId, streamId);
        if (null != playNotify) {
            playNotify.EndPlay(true);
        }
    }

    /**
     * Enable auto orientation mode.
     *
     * @param enable
     */
    public void enableAutoOrientation(boolean enable) {
        this.autoOrientationMode = enable;
    }

    /**
     * Calculate new render dst rect.
     *
     * @param dstRectF
     * @return void
     */
    private void caculateNewRenderDstRect(RectF dstRectF) {
        // Width is taken from the vertical extent and height from the horizontal one, so these are
        // the sizes of the rect once it is turned by 90 degrees.
        float dstWidth = dstRectF.bottom - dstRectF.top;
        float dstHeight = dstRectF.right - dstRectF.left;

        float orignalViewWidth = getWidth();
        float orignalViewHeight = getHeight();

        // Example with a 1080x1920 view and rect 0,0,1080,1920: dstWidth 1920 and dstHeight 1080
        // give ratios 1.778 and 0.5625, so the new rect is 607.5 wide and 1080 tall, centred at
        // 236.25,420, and once rotated it is 1080 by 607.5, filling the view width at the same
        // 16:9 ratio.
        float ratioWidth = dstWidth / orignalViewWidth;
        float ratioHeight = dstHeight / orignalViewHeight;

        float newViewWidth;
        float newViewHeight;

        // Scale the rect so that, once rotated by 90 degrees, it fits the view with its aspect ratio kept.
        if (ratioWidth >= ratioHeight) {
            newViewWidth = dstHeight / ratioWidth;
            newViewHeight = orignalViewWidth;
        } else {
            newViewHeight = dstWidth / ratioHeight;
            newViewWidth = orignalViewHeight;
        }

        float newViewLeft = (orignalViewWidth - newViewWidth) * 0.5f;
        float newViewTop = (orignalViewHeight - newViewHeight) * 0.5f;

        dstRectF.left = newViewLeft;
        dstRectF.right = newViewLeft + newViewWidth;
        dstRectF.top = newViewTop;
        dstRectF.bottom = newViewTop + newViewHeight;

    }

    /**
     * Draw canvas.
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param width
     * @return void
     */
    public void drawCanvas(int left, int top, int right, int bottom, int width) {
        if (null == bmpByteBuffer) {
            YCLog.error(this, "Invalid draw canvas request, byte buffer is not found!");
            return;
        }
        if (null == drawBmp || drawBmp.isRecycled()) {
            YCLog.error(this, "Invalid draw canvas request, draw bitmap is not found!");
            return;
        }
        // The source is the width argument by picHeight, so only the left width columns of the
        // bitmap are drawn.
        Rect srcRect = new Rect(0, 0, width, picHeight);
        RectF dstRectF = new RectF(left, top, right, bottom);
        try {
            // Rewound because copyPixelsFromBuffer reads from the current position and advances
            // it.
            bmpByteBuffer.rewind();
            drawBmp.copyPixelsFromBuffer(bmpByteBuffer);
            // Called before the canvas is locked, so it runs even when the lock fails.
            playNotify.DrawNotify();
            Canvas canvas = getHolder().lockCanvas();
            if (null != canvas) {
                // With SRC mode the canvas is replaced by the clear colour, alpha included.
                canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
                // Rotates only when the picture's portrait state (width < picHeight) differs from
                // the canvas's: a 1280x720 picture on a 1080x1920 canvas compares 0 against 1 and
                // is rotated.
                if (landscapeView && (width < picHeight ? 1 : 0) != (canvas.getWidth() >= canvas.getHeight() ? 0 : 1)) {
                    caculateNewRenderDstRect(dstRectF);
                    // The pivot is the centre of the recomputed rect, so the turned picture stays
                    // centred in the view.
                    canvas.rotate(90.0f, (dstRectF.left + dstRectF.right) * 0.5f, (dstRectF.top + dstRectF.bottom) * 0.5f);
                }
                canvas.drawBitmap(drawBmp, srcRect, dstRectF, null);
                // Each canvas from lockCanvas must be handed back here, or the surface stays
                // locked and shows nothing new.
                getHolder().unlockCanvasAndPost(canvas);
            } else {
                YCLog.error(this, "Lock canvas failed!");
            }
        } catch (Throwable e) {
            YCLog.error(this, e.getMessage());
        }
    }
}
