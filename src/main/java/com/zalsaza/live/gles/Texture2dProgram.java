/*
 * Compiles one program from a pass-through vertex shader and a YUV-to-RGB fragment shader, and
 * draws a four-vertex triangle strip that samples three single-channel textures as the Y, U and V
 * planes. The constructor builds the program with GlUtil.createProgram, so it must run with a GL
 * context current. draw and release must use that same context. The type passed in is only stored,
 * and the YUV fragment shader is used for it.
 */
package com.zalsaza.live.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GL program that draws textures on a quad; TEXTURE_YUV takes three planes (Y, U, V) and turns
 * them into RGB.
 */
public class Texture2dProgram {
    public enum ProgramType {
        TEXTURE_YUV
    }

    /**
     * uTexMatrix transforms each texture coordinate before it reaches the fragment shader, so the
     * caller's matrix chooses the sampled area; positions pass through unchanged.
     */
    private static final String VERTEX_SHADER = ""
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    /**
     * Each plane is read from its red channel, and U and V are centred by subtracting 0.5 before
     * being mixed into RGB. For example, y = 0.5 with u = v = 0.5 (both 0 after centring) gives
     * grey (0.5, 0.5, 0.5).
     */
    private static final String FRAGMENT_SHADER_YUV = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTextureY;\n"
            + "uniform sampler2D sTextureU;\n"
            + "uniform sampler2D sTextureV;\n"
            + "void main() {\n"
            + "    float y = texture2D(sTextureY, vTextureCoord).r;\n"
            + "    float u = texture2D(sTextureU, vTextureCoord).r - 0.5;\n"
            + "    float v = texture2D(sTextureV, vTextureCoord).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";

    private final ProgramType mType;
    private final int mProgram;

    public Texture2dProgram(ProgramType type) {
        mType = type;
        mProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_YUV);
    }

    public ProgramType getProgramType() {
        return mType;
    }

    public void release() {
        GLES20.glDeleteProgram(mProgram);
    }

    /**
     * Draws the quad with the three planes, the texture coordinates moved by texMatrix.
     */
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, int textureY, int textureU, int textureV, float[] texMatrix) {
        GLES20.glUseProgram(mProgram);
        // Texture unit i holds plane i and sampler i is pointed at unit i, so the Y, U, V order
        // must match in both arrays.
        int[] textures = {textureY, textureU, textureV};
        String[] samplers = {"sTextureY", "sTextureU", "sTextureV"};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, samplers[i]), i);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int coord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex with an 8-byte stride, which matches the x,y pairs of the buffers
        // FullFrameRect passes in.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attribute arrays and the program are unbound after the draw, so later GL code does
        // not inherit them.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glUseProgram(0);
    }
}
