package com.zalsaza.live.glesunder43;

/**
 * The GL program of gles, for the EGL10 views.
 */
public class Texture2dProgram extends com.zalsaza.live.gles.Texture2dProgram {
    public Texture2dProgram(ProgramType type) {
        super(type);
    }
}
