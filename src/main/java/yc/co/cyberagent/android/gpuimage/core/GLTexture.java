/*
 * Wraps one OpenGL ES texture. create() generates a texture name, binds it to the given target,
 * and sets edge clamping and linear filtering on it. release() deletes the texture only if
 * create() has run since the last release.
 */
package yc.co.cyberagent.android.gpuimage.core;

import android.opengl.GLES20;

//around texture
public class GLTexture {

    private int textureId;
    /**
     * A value of -1 means no texture is held, and release() checks it so that one create() leads
     * to at most one delete.
     */
    private int textureTarget = -1;

    public int getTextureId() {
        return textureId;
    }
    public void create(int iTextureTarget) {
        textureTarget = iTextureTarget;
        int textures[] = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];

        // The texture is still bound to this target when create() returns.
        GLES20.glBindTexture(textureTarget, textures[0]);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
    }
    public void release() {
        if (textureTarget >= 0) {
            int[] textures = new int[]{textureId};
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }

        textureTarget = -1;
    }
}
