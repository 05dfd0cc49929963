package com.zalsaza.live.glesunder43;

/**
 * The full-viewport quad of gles, for the EGL10 views.
 */
public class FullFrameRect extends com.zalsaza.live.gles.FullFrameRect {
    public FullFrameRect(Texture2dProgram program) {
        super(program);
    }
}
