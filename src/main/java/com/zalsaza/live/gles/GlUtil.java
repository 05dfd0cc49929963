/*
 * Builds GL programs and vertex buffers for the quad drawers. createProgram compiles both shader
 * sources through loadShader, links them, and throws a RuntimeException with the GL info log if a
 * compile or the link fails. Like every GLES20 call, it needs a GL context current on the calling
 * thread. floatBuffer copies a float array into a direct, native-ordered buffer that
 * glVertexAttribPointer can read.
 */
package com.zalsaza.live.gles;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers: programs from shader sources, float buffers.
 */
public class GlUtil {
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The shaders are detached and deleted right after linking, because the linked program no
        // longer needs them; only the program handle is left to free.
        GLES20.glDetachShader(program, vertexShader);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDetachShader(program, fragmentShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("link failed: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 means the compile failed; the shader is deleted before the throw, and the
        // log goes into the message.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("shader compile failed: " + log);
        }
        return shader;
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // Each float takes four bytes, so 8 floats give a 32-byte buffer; the position is reset to
        // 0 so readers start at the first value.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }
}
