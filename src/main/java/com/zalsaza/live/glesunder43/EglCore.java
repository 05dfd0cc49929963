/*
 * Sets up EGL through the EGL10 interface. The constructor gets and initializes the default
 * display, picks the first RGBA 8-bit config that supports GLES2, and creates a context on it; any
 * failed step throws a RuntimeException. Window and pbuffer surfaces are created with that same
 * config, and makeCurrent binds one of them for both drawing and reading to the single context.
 * release unbinds, destroys the context and terminates the display, so surfaces should first be
 * destroyed through releaseSurface.
 */
package com.zalsaza.live.glesunder43;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL display and OpenGL ES 2 context over EGL10 (devices below API 18), and the surfaces
 * drawn with it.
 */
public class EglCore {
    /**
     * EGL attribute key for the client API version of a new context; it is paired with 2 below to
     * ask for a GLES2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final EGL10 mEgl;
    private EGLDisplay mDisplay;
    private EGLContext mContext;
    private EGLConfig mConfig;

    public EglCore() {
        mEgl = (EGL10) EGLContext.getEGL();
        mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mDisplay, new int[2])) {
            throw new RuntimeException("unable to initialize EGL10");
        }
        int[] attribs = {
                EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one config is requested. count[0] == 0 means none matched even though the call
        // itself succeeded.
        if (!mEgl.eglChooseConfig(mDisplay, attribs, configs, 1, count) || count[0] == 0) {
            throw new RuntimeException("no EGL config for GLES2");
        }
        mConfig = configs[0];
        mContext = mEgl.eglCreateContext(mDisplay, mConfig, EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (mContext == null || mContext == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
    }

    public EGLSurface createWindowSurface(Object surface) {
        // The window surface uses the same config as the context, which eglMakeCurrent needs in
        // order to bind the two together.
        EGLSurface s = mEgl.eglCreateWindowSurface(mDisplay, mConfig, surface, new int[]{EGL10.EGL_NONE});
        if (s == null || s == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed");
        }
        return s;
    }

    public EGLSurface createOffscreenSurface(int width, int height) {
        EGLSurface s = mEgl.eglCreatePbufferSurface(mDisplay, mConfig,
                new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE});
        if (s == null || s == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreatePbufferSurface failed");
        }
        return s;
    }

    public void makeCurrent(EGLSurface surface) {
        // The same surface is passed as both the draw and the read surface.
        if (!mEgl.eglMakeCurrent(mDisplay, surface, surface, mContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void makeNothingCurrent() {
        // The result is not checked, so release goes on even if unbinding fails.
        mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }

    public boolean swapBuffers(EGLSurface surface) {
        return mEgl.eglSwapBuffers(mDisplay, surface);
    }

    public void releaseSurface(EGLSurface surface) {
        mEgl.eglDestroySurface(mDisplay, surface);
    }

    public void release() {
        if (mDisplay != EGL10.EGL_NO_DISPLAY) {
            makeNothingCurrent();
            mEgl.eglDestroyContext(mDisplay, mContext);
            mEgl.eglTerminate(mDisplay);
        }
        // The fields are reset so that a second release skips the EGL calls.
        mDisplay = EGL10.EGL_NO_DISPLAY;
        mContext = EGL10.EGL_NO_CONTEXT;
    }
}
