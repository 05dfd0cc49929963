/*
 * Ties an EGL14 window surface, which EglCore creates from the given Surface at construction, to
 * that EglCore, and forwards makeCurrent and swapBuffers to it. release destroys the EGL surface
 * and marks it EGL_NO_SURFACE, so a second call destroys nothing. It releases the Android Surface
 * only when the constructor was told to own it.
 */
package com.zalsaza.live.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over an Android Surface.
 */
public class WindowSurface {
    private final EglCore mEglCore;
    private Surface mSurface;
    private final boolean mReleaseSurface;
    private EGLSurface mEglSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mSurface = surface;
        mReleaseSurface = releaseSurface;
        mEglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEglSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEglSurface);
    }

    public void release() {
        if (mEglSurface != null && mEglSurface != EGL14.EGL_NO_SURFACE) {
            mEglCore.releaseSurface(mEglSurface);
        }
        mEglSurface = EGL14.EGL_NO_SURFACE;
        if (mReleaseSurface && mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
    }
}
