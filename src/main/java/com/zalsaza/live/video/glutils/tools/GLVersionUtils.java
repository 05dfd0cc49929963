/*
 * Reports whether EGL can choose any config renderable with OpenGL ES 2.0. It probes the default
 * display once and caches the answer for all later calls.
 */
package com.zalsaza.live.video.glutils.tools;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Whether the device's EGL offers an OpenGL ES 2.0 config; looked up once.
 */
public class GLVersionUtils {
    /**
     * The EGL_OPENGL_ES2_BIT value from the EGL standard; the EGL10 interface has no constant for
     * it.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    /**
     * Null until the first query. Access goes only through the synchronized isGLES20Supported, so
     * concurrent first calls probe only once.
     */
    private static Boolean sGLES20;

    public static synchronized boolean isGLES20Supported() {
        if (sGLES20 == null) {
            sGLES20 = queryGLES20();
        }
        return sGLES20;
    }

    private static boolean queryGLES20() {
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // A display that cannot be obtained or initialized counts as no ES 2.0 support, and
            // that false is cached like any other answer.
            if (display == null || display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
                return false;
            }
            int[] attribs = {EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            boolean ok = egl.eglChooseConfig(display, attribs, configs, 1, count) && count[0] > 0;
            egl.eglTerminate(display);
            return ok;
        } catch (Throwable t) {
            return false;
        }
    }
}
