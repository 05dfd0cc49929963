/*
 * Holds a full-screen quad for drawing: four clip-space corners in the order bottom-left,
 * bottom-right, top-left, top-right, each paired with the texture coordinate for the same corner,
 * where (0,0) is the texture's bottom-left. The two float buffers are built once, and every
 * instance shares them.
 */
package yc.co.cyberagent.android.gpuimage.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QuadVertices {

    private final static float[] VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    private final static float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * These buffers are shared by all instances, so a position change made by one user is seen by
     * every other.
     */
    private static final FloatBuffer VERTICES_BUFFER = createFloatBuffer(VERTICES);
    private static final FloatBuffer TEXTURE_COORDS_BUFFER = createFloatBuffer(TEXTURE_COORDS);
    private FloatBuffer vertexBuffer = VERTICES_BUFFER;
    private FloatBuffer textureBuffer = TEXTURE_COORDS_BUFFER;

    //每个顶点的坐标数量
    private int coordsPerVertex = 2;

    //顶点的步伐
    private int vertexStride = coordsPerVertex * 4;

    //顶点数目
    private int vertexCount = VERTICES.length / coordsPerVertex;

    //纹理坐标步伐为8个字节
    private int textureStride = 8;

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public FloatBuffer getTextureBuffer() {
        return textureBuffer;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getVertexStride() {
        return vertexStride;
    }

    public int getTextureStride() {
        return textureStride;
    }

    public int getCoordsPerVertex() {
        return coordsPerVertex;
    }

    private final static int FLOAT_SIZE_BYTES = 4;

    private static FloatBuffer createFloatBuffer(float[] coords) {
        // GL reads vertex data straight from memory, so the buffer must be direct and in native
        // byte order.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * FLOAT_SIZE_BYTES);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        ((Buffer) fb).position(0);
        return fb;
    }
}
