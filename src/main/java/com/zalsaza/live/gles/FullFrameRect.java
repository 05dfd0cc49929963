package com.zalsaza.live.gles;

import java.nio.FloatBuffer;

/**
 * A quad that fills the viewport, drawn with a Texture2dProgram.
 */
public class FullFrameRect {
    private static final FloatBuffer VERTICES = GlUtil.floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private static final FloatBuffer TEX_COORDS = GlUtil.floatBuffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});

    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    public void drawFrame(int textureY, int textureU, int textureV, float[] texMatrix) {
        mProgram.draw(VERTICES, TEX_COORDS, textureY, textureU, textureV, texMatrix);
    }

    /**
     * @param doEglCleanup whether the program is deleted (needs its context current)
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }
}
