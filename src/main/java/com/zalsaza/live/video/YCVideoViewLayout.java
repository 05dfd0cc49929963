/*
 * Hosts one video rendering view that implements YCSpVideoView and picks its class from a render
 * type, hardware H.264 decode availability, GLES 2.0 support, API level and a static flag set by
 * probing EGL window-surface creation on a worker thread. Each create call removes all children,
 * releases the previous view, runs the codec config once, builds and adds the new view, keeps the
 * screen on and pushes the last known size into it. onSizeChanged records the layout size and
 * forwards it to the current view. checkWindowsSurfaceSupport must run before the create calls,
 * otherwise every GL branch yields YCGLVideoView.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsaza.live.glesunder43.EglCore;
import com.zalsaza.live.glesunder43.WindowSurface;
import com.zalsaza.live.utils.HwCodecConfig;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.glutils.tools.GLVersionUtils;
import com.zalsaza.live.video.glvideo.YCGLVideoView;
import com.zalsaza.live.video.harddecode.H264DecRender;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLSurface;

public class YCVideoViewLayout extends FrameLayout {
    /**
     * Current rendering view; null until a create call or getExistingView sets it, and reset to
     * null when a create call gets an unknown render type.
     */
    private YCSpVideoView mVideoView = null;

    /**
     * Last size from onSizeChanged; a view created before the first layout pass receives the 64 x
     * 64 default instead.
     */
    private int width = 64;
    private int height = 64;

    /**
     * Stays false until checkWindowsSurfaceSupport runs. Until then every GL branch falls back to
     * YCGLVideoView and never uses the custom EGL views.
     */
    private static boolean mIsWindowSurfaceCreationSupported = false;

    /**
     * Each constructor adds a bare SurfaceView child; the first create call drops it through
     * removeAllViews.
     */
    public YCVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = new SurfaceView(context);
        addView(view);
    }

    public YCVideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = new SurfaceView(context);
        addView(view);
    }

    public YCVideoViewLayout(Context context) {
        super(context);
        View view = new SurfaceView(context);
        addView(view);
    }

    /**
     * Blocks the calling thread for up to 500 ms, and the result lands in a static flag shared by
     * every instance of this layout.
     */
    public static void checkWindowsSurfaceSupport() {
        mIsWindowSurfaceCreationSupported = testWindowSurfaceCreation();
    }

    // Tests on a worker thread whether an EGL window surface can be created,
    // waiting at most 500 ms for the result; the GL views with own EGL are only used if it can
    static final Object locker = new Object();
    /**
     * The caller takes locker before starting the worker, and the worker's notifyAll also needs
     * locker, so the notify cannot happen until wait has released the lock and the wake-up cannot
     * be lost.
     */
    public static boolean testWindowSurfaceCreation() {
        boolean ret;
        AtomicBoolean waiter = new AtomicBoolean(false);
        TestWindowSurfaceTask task = new TestWindowSurfaceTask(waiter);

        Thread thread = new Thread(task);
        synchronized (locker) {
            try {
                thread.start();
                // Returns on notify or after 500 ms; on timeout the worker may still be running
                // and its later result is never read.
                locker.wait(500);

                // Only a worker that reached mResult.set(true) before the wake-up yields true; a
                // timeout or any failure yields false.
                ret = waiter.get();
            } catch (Exception e) {
                ret = false;
            }
        }

        YCLog.info("YVideoViewLayout", "testWindowSurfaceCreation: ret:" + ret);
        return ret;
    }

    /**
     * Runs the EGL probe on its own thread and reports through the shared AtomicBoolean, then
     * wakes the waiting caller through locker.
     */
    private static class TestWindowSurfaceTask implements Runnable {
        private AtomicBoolean mResult = null;

        public TestWindowSurfaceTask(AtomicBoolean result) {
            this.mResult = result;
        }

        @Override
        public void run() {
            if (mResult == null) {
                return;
            }
            try {
                // Cleared first so any exit without reaching the success line reports false.
                mResult.set(false);
                EglCore eglCore = new EglCore();
                // A SurfaceTexture-backed Surface serves as a window target without needing an
                // attached view.
                SurfaceTexture surfaceTexture = new SurfaceTexture(1);
                Surface surface = new Surface(surfaceTexture);

                EGLSurface windowSurface = null;
                try {
                    // Creating the window surface is the actual test; it is released at once, and
                    // the offscreen surface below checks that the context can also be made
                    // current.
                    WindowSurface tmp = new WindowSurface(eglCore, surface, false);
                    tmp.release();
                    windowSurface = eglCore.createOffscreenSurface(320, 240);

                    eglCore.makeCurrent(windowSurface);
                    // Unbinds the context before the surfaces are released in the finally block.
                    eglCore.makeNothingCurrent();
                    mResult.set(true);
                } catch (Throwable e) {
                    mResult.set(false);
                    YCLog.error("YVideoViewLayout", "[Render] TestWindowSurfaceTask test surface throwable " + e.getMessage());
                } finally {
                    if (windowSurface != null) {
                        eglCore.releaseSurface(windowSurface);
                    }
                    surface.release();
                    surfaceTexture.release();
                    eglCore.release();
                    YCLog.info("YVideoViewLayout", "[Render] TestWindowSurfaceTask waiter:" + mResult.get());
                }
            } catch (Throwable ex) {
                YCLog.error("YVideoViewLayout", "[Render] TestWindowSurfaceTask throwable " + ex.getMessage());
            }

            // Notifies on success and failure alike, so a fast failure wakes the caller before the
            // 500 ms timeout.
            synchronized (locker) {
                locker.notifyAll();
            }
        }
    }

    // params : render_type 渲染模式 0 opengl,1 surfaceview
    public YCSpVideoView clearAndCreateNewView(int render_type) {
        // Type 1 gives YCSurfaceVideoView and type 0 the GL chain, falling back to YCVideoView
        // without GLES 2.0; any other value leaves the layout empty and returns null.
        YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: type:" + render_type);
        // Children are removed before the old view is released, so it is detached from the window
        // when released.
        removeAllViews();
        if (mVideoView != null) {
            mVideoView.release();
        }
        // Makes sure the hardware codec settings are loaded before any view is built.
        HwCodecConfig.doCodecConfigOnce();
        if (render_type == 1) {
            mVideoView = new YCSurfaceVideoView(getContext());
            YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCSurfaceVideoView selected");
        } else if (render_type == 0 && GLVersionUtils.isGLES20Supported()) {
            // API 18 and above gets the high EGL view, API 16 and 17 the low one. Below 16, or
            // without window-surface support, YCGLVideoView is used.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsWindowSurfaceCreationSupported) {
                // Example: API 17 with the probe flag true gives YCustomGLVideoViewLowEGL, and API
                // 18 or higher gives YCustomGLVideoViewHighEGL.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mVideoView = new YCustomGLVideoViewHighEGL(getContext());
                    YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCustomGLVideoViewHighEGL selected");
                }else {
                    mVideoView = new YCustomGLVideoViewLowEGL(getContext());
                    YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCustomGLVideoView selected");
                }
            } else {
                mVideoView = new YCGLVideoView(getContext());
                YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCGLVideoView selected");
            }
        } else if (render_type == 0){
            mVideoView = new YCVideoView(getContext());
            YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCVideoView selected");
        } else {
            YCLog.error(this, "[Render] YVideoViewLayout clearAndCreateNewView: no view selected");
            // The previous view is already released and removed, so callers must handle null and
            // an empty layout.
            mVideoView = null;
            return null;
        }

        // Every class chosen above is cast to View here, so each must extend View.
        addView((View) mVideoView);
        ((View) mVideoView).setKeepScreenOn(true);
        // Pushes the stored size so the new view knows its bounds before the next onSizeChanged.
        mVideoView.onParentSizeChanged(width, height);
        return mVideoView;
    }

    /**
     * Chooses without a render type: enabled and available hardware H.264 decode gives
     * YCSurfaceVideoView, otherwise the GL chain or YCVideoView; this overload never returns null.
     */
    public YCSpVideoView clearAndCreateNewView() {
        YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView");
        removeAllViews();
        if (mVideoView != null) {
            mVideoView.release();
        }

        HwCodecConfig.doCodecConfigOnce();
        if ((HwCodecConfig.isHw264DecodeEnabled()) && H264DecRender.IsAvailable()){
            mVideoView = new YCSurfaceVideoView(getContext());
            YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCSurfaceVideoView selected");
        } else if (GLVersionUtils.isGLES20Supported()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsWindowSurfaceCreationSupported) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mVideoView = new YCustomGLVideoViewHighEGL(getContext());
                    YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCustomGLVideoViewHighEGL selected");
                }else {
                    mVideoView = new YCustomGLVideoViewLowEGL(getContext());
                    YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCustomGLVideoView selected");
                }
            } else {
                mVideoView = new YCGLVideoView(getContext());
                YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCGLVideoView selected");
            }
        } else {
            mVideoView = new YCVideoView(getContext());
            YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCVideoView selected");
        }
        addView((View) mVideoView);
        ((View) mVideoView).setKeepScreenOn(true);
        mVideoView.onParentSizeChanged(width, height);
        return mVideoView;
    }

    /**
     * Returns the cached view, or caches the first child that implements YCSpVideoView; unlike the
     * create calls it does not push the stored size.
     */
    public YCSpVideoView getExistingView() {
        if (mVideoView == null) {
            for (int i = 0; i < this.getChildCount(); i++) {
                if (this.getChildAt(i) instanceof YCSpVideoView) {
                    mVideoView = (YCSpVideoView) this.getChildAt(i);
                    YCLog.info(this, "[Render] YVideoViewLayout getExistingView mVideoView exist");
                    return mVideoView;
                }
            }
            YCLog.info(this, "[Render] YVideoViewLayout getExistingView mVideoView not exist!");
            return null;
        } else {
            YCLog.info(this, "[Render] YVideoViewLayout getExistingView mVideoView exist");
            return mVideoView;
        }
    }

    /**
     * @return YCSpVideoView
     */
    public YCSpVideoView clearAndCreateNewViewPreferSurfaceView() {
        YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewViewPreferSurfaceView");
        // Same choice as the no-argument create call.
        return clearAndCreateNewView();
    }

    /**
     * @return YCSpVideoView
     */
    public YCSpVideoView clearAndCreateNewViewPreferTextureView() {
        // Follows the no-argument create call except that the hardware decode path yields
        // YCTextureVideoView.
        YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewViewPreferTextureView: YCustomGLVideoViewHighEGL selected");
        removeAllViews();
        if (mVideoView != null) {
            mVideoView.release();
        }
        HwCodecConfig.doCodecConfigOnce();
        if ((HwCodecConfig.isHw264DecodeEnabled()) && H264DecRender.IsAvailable()) {
            mVideoView = new YCTextureVideoView(getContext());
            YCLog.info(this, "[Render] YCSpVideoView: YCTextureVideoView selected");
        } else if(GLVersionUtils.isGLES20Supported()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsWindowSurfaceCreationSupported) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mVideoView = new YCustomGLVideoViewHighEGL(getContext());
                    YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCustomGLVideoViewHighEGL selected");
                }else {
                    mVideoView = new YCustomGLVideoViewLowEGL(getContext());
                    YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCustomGLVideoView selected");
                }
            } else {
                mVideoView = new YCGLVideoView(getContext());
                YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCGLVideoView selected");
            }
        } else {
            mVideoView = new YCVideoView(getContext());
            YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCVideoView selected");
        }
        addView((View) mVideoView);
        ((View) mVideoView).setKeepScreenOn(true);
        mVideoView.onParentSizeChanged(width, height);
        return mVideoView;
    }

    /**
     * @param render_type 渲染模式 0 opengl,1 surfaceview
     * @return YCSpVideoView
     */
    public YCSpVideoView clearAndCreateNewViewPreferSurfaceView(int render_type) {
        YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewViewPreferSurfaceView: type:" + render_type);
        // Same choice as clearAndCreateNewView with the same render type, including null for
        // unknown types.
        return clearAndCreateNewView(render_type);
    }

    /**
     * @param render_type 渲染模式 0 opengl,1 textureview
     * @return YCSpVideoView
     */
    public YCSpVideoView clearAndCreateNewViewPreferTextureView(int render_type) {
        // Type 1 gives YCTextureVideoView; type 0 and unknown types behave as in
        // clearAndCreateNewView with a render type.
        YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewViewPreferTextureView");
        removeAllViews();
        if (mVideoView != null) {
            mVideoView.release();
        }
        HwCodecConfig.doCodecConfigOnce();
        if (render_type == 1) {
            mVideoView = new YCTextureVideoView(getContext());
            YCLog.info(this, "[Render] YCSpVideoView: YCTextureVideoView selected");
        } else if (render_type == 0 && GLVersionUtils.isGLES20Supported()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIsWindowSurfaceCreationSupported) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mVideoView = new YCustomGLVideoViewHighEGL(getContext());
                    YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCustomGLVideoViewHighEGL selected");
                }else {
                    mVideoView = new YCustomGLVideoViewLowEGL(getContext());
                    YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCustomGLVideoView selected");
                }
            } else {
                mVideoView = new YCGLVideoView(getContext());
                YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCGLVideoView selected");
            }
        } else if (render_type == 0){
            mVideoView = new YCVideoView(getContext());
            YCLog.info(this, "[Render] YVideoViewLayout clearAndCreateNewView: YCVideoView selected");
        } else {
            YCLog.error(this, "[Render] YVideoViewLayout clearAndCreateNewView: no view selected");
            mVideoView = null;
            return null;
        }

        addView((View) mVideoView);
        ((View) mVideoView).setKeepScreenOn(true);
        mVideoView.onParentSizeChanged(width, height);
        return mVideoView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored even with no view yet, so the next created view starts at this size.
        width = w;
        height = h;
        if (mVideoView != null) {
            mVideoView.onParentSizeChanged(width, height);
        }
    }
}
