/*
 * Compiles a vertex shader and a fragment shader, from strings or from raw resources, links them
 * into one GL program, and later deletes all three. Both init methods follow the same path:
 * compile each stage, create the program, attach, link, and check the link status. On a link
 * failure the handles are deleted and an exception is thrown. getHandle() looks up attribute or
 * uniform locations by name and caches them per program. All calls need a current GL context.
 */
package yc.co.cyberagent.android.gpuimage.core;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
* 着色器程序的创建、使用与销毁
* */
public class ShaderProgram {
    //顶点着色脚本
    private String vertexShaderSource;
    private String fragmentShaderSource;
    //着色进程
    private int program = 0;
    private int vertexShaderHandle = 0;
    private int fragmentShaderHandle = 0;
    //着色进程的属性，便于后续访问
    private final HashMap<String, Integer> attribLocations = new HashMap<String, Integer>();

    /**
     * If glCreateProgram() returns 0, nothing is attached or linked, and program becomes 0 without
     * an error being raised.
     */
    public void initWithSource(String vertex, String frag) throws RuntimeException {
        vertexShaderHandle = compileShader(GLES20.GL_VERTEX_SHADER, vertex);
        fragmentShaderHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, frag);
        int programHandle = GLES20.glCreateProgram();

        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShaderHandle);
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);
            GLES20.glLinkProgram(programHandle);

            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

            if (linkStatus[0] != GLES20.GL_TRUE) {
                String info = GLES20.glGetProgramInfoLog(programHandle);
                GLES20.glDeleteProgram(programHandle);
                GLES20.glDeleteShader(vertexShaderHandle);
                GLES20.glDeleteShader(fragmentShaderHandle);
                vertexShaderHandle = fragmentShaderHandle = 0;
                // This throws before program is assigned, so program keeps the value it had before
                // the call.
                throw new RuntimeException(info);
            }
        }
        program = programHandle;
        // The cached locations belonged to the previous program, so they are dropped.
        attribLocations.clear();
    }

    /**
     * Does the same as initWithSource() but keeps the loaded sources and reports a link failure as
     * a checked Exception.
     */
    public void initWithResources(int vertex, int frag, Context context) throws Exception {
        vertexShaderSource = readRawResource(vertex, context);
        fragmentShaderSource = readRawResource(frag, context);


        vertexShaderHandle = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        fragmentShaderHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        int programHandle = GLES20.glCreateProgram();

        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShaderHandle);
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);
            GLES20.glLinkProgram(programHandle);

            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

            if (linkStatus[0] != GLES20.GL_TRUE) {
                String info = GLES20.glGetProgramInfoLog(programHandle);
                GLES20.glDeleteProgram(programHandle);
                GLES20.glDeleteShader(vertexShaderHandle);
                GLES20.glDeleteShader(fragmentShaderHandle);
                vertexShaderHandle = fragmentShaderHandle = 0;
                throw new Exception(info);
            }
        }
        program = programHandle;
        attribLocations.clear();

    }

    public void use() {
        GLES20.glUseProgram(program);
    }

    public void destroy() {
        // GL ignores deletes of handle 0, so calling this after a failed or repeated init has no
        // effect on those handles.
        GLES20.glDeleteShader(vertexShaderHandle);
        GLES20.glDeleteShader(fragmentShaderHandle);
        GLES20.glDeleteProgram(program);

        vertexShaderHandle = fragmentShaderHandle = 0;
        program = 0;
    }


    public int getProgram() {
        return program;
    }

    /**
     * Tries the name as an attribute first and then as a uniform, caching both kinds in one map. A
     * missing name returns -1 and is not cached, so it is looked up again on every call.
     */
    public int getHandle(final String name) {
        Integer loc;
        if (attribLocations.containsKey(name)) {
            loc = attribLocations.get(name);
        } else {
            loc = GLES20.glGetAttribLocation(program, name);
            if (loc == -1) {
                loc = GLES20.glGetUniformLocation(program, name);
            }
            if (loc == -1) {
                Log.d("GLSL shader", "Could not get attrib location for " + name);
            } else {
                attribLocations.put(name, loc);
            }
        }
        return loc;
    }

    /**
     * The result keeps the order of the names given, and any name not found has -1 in its slot.
     */
    public int[] getHandles(final String... names) {
        int[] ans = new int[names.length];
        for (int i = 0; i < names.length; ++i) {
            ans[i] = getHandle(names[i]);
        }
        return ans;
    }


    private int compileShader(int type, String shaderCode) throws RuntimeException {
        int shaderHandle = GLES20.glCreateShader(type);
        // If glCreateShader() fails, 0 is returned without compiling, and the link step then
        // fails.
        if (shaderHandle != 0) {
            GLES20.glShaderSource(shaderHandle, shaderCode);
            GLES20.glCompileShader(shaderHandle);
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                String errorInfo = GLES20.glGetShaderInfoLog(shaderHandle);
                GLES20.glDeleteShader(shaderHandle);
                throw new RuntimeException(errorInfo);
            }
        }
        return shaderHandle;
    }

    private String readRawResource(int resource, Context context) throws Exception {
        final InputStream inputStream = context.getResources().openRawResource(resource);
        final ByteArrayOutputStream byteArrayInputStream = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int i;
        try {
            while ((i = inputStream.read(buf)) != -1) {
                byteArrayInputStream.write(buf, 0, i);
            }
        } finally {
            inputStream.close();
        }
        // The bytes are decoded with the platform's default charset.
        return byteArrayInputStream.toString();
    }
}
