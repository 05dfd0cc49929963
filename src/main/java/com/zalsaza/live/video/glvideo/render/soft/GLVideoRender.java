/*
 * Draws video on a GLSurfaceView from the YUV planes in a RenderFrameBuffer. Each onDrawFrame asks
 * the buffer for a new picture and uploads its Y, U and V planes into three single-channel
 * textures. It then clears the surface and draws those textures through a YUV texture program,
 * into a viewport fitted by the scale mode and rotated by the orientation angle. onSurfaceCreated
 * must run first, since it builds the program and textures, and onSurfaceChanged supplies the size
 * used for fitting. release stops all drawing and drops the PlayNotify; init clears that flag
 * again.
 */
package com.zalsaza.live.video.glvideo.render.soft;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.gles.FullFrameRect;
import com.zalsaza.live.gles.Texture2dProgram;
import com.zalsaza.live.utils.VideoSizeUtils;
import com.zalsaza.live.video.PlayNotify;
import com.zalsaza.live.video.RenderFrameBuffer;
import com.zalsaza.live.video.YCSpVideoView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of YCGLVideoView: draws the newest I420 frame of its RenderFrameBuffer (software
 * decoded by the engine) on each GL frame, fitted by the scale mode and turned by the orientation.
 */
public class GLVideoRender implements GLSurfaceView.Renderer {
    private final RenderFrameBuffer mFrameBuffer = new RenderFrameBuffer(true);
    private PlayNotify mPlayNotify;
    private boolean mHardwareDecode;
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
    private int mRotateAngle = 0;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private FullFrameRect mScreen;
    /**
     * Texture names for the Y, U and V planes, in that order, as upload indexes them.
     */
    private final int[] mTextures = new int[3];
    /**
     * Stays true after the first upload. Later frames without a new picture then redraw the last
     * uploaded textures instead of only clearing.
     */
    private boolean mHasFrame = false;
    /**
     * Volatile so that a release made from another thread is seen by onDrawFrame on the GL thread.
     */
    private volatile boolean mReleased = false;

    public GLVideoRender(PlayNotify playNotify, boolean isHardwareDecode) {
        init(playNotify, isHardwareDecode);
    }

    public void init(PlayNotify playNotify, boolean isHardwareDecode) {
        mPlayNotify = playNotify;
        mHardwareDecode = isHardwareDecode;
        mReleased = false;
    }

    public RenderFrameBuffer getRenderFrameBuffer() {
        return mFrameBuffer;
    }

    public void linkToStream(long userGroupId, long streamId) {
        mFrameBuffer.linkToStream(userGroupId, streamId);
    }

    public void unLinkFromStream(long userGroupId, long streamId) {
        mFrameBuffer.unLinkFromStream(userGroupId, streamId);
    }

    public void release() {
        mReleased = true;
        mFrameBuffer.release();
        mPlayNotify = null;
    }

    public boolean setScaleMode(YCConstant.ScaleMode scaleMode) {
        mScaleMode = scaleMode;
        return true;
    }

    public YCConstant.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    public void setOrientation(YCSpVideoView.OrientationType type, int degrees, boolean reversal) {
        // Normal always means no rotation, and any other type uses degrees as given. onDrawFrame
        // swaps width and height only for 90 or 270.
        mRotateAngle = type == YCSpVideoView.OrientationType.Normal ? 0 : degrees;
    }

    /**
     * The current frame, as grey from its Y plane.
     */
    public Bitmap getBitmap() {
        RenderFrameBuffer.RGB565ImageWithNoPadding pic = new RenderFrameBuffer.RGB565ImageWithNoPadding();
        // Returns null when the buffer has no current picture. Otherwise the unpadded RGB565
        // pixels are copied into a bitmap of the picture's size.
        if (!mFrameBuffer.GetCurrentPictureDataRGB565(pic)) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(pic.mWidth, pic.mHeight, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pic.mData));
        return bitmap;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mScreen = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_YUV));
        // One texture per plane. Linear filtering and edge clamping are set here once, so upload
        // only has to replace their images.
        GLES20.glGenTextures(3, mTextures, 0);
        for (int texture : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mReleased) {
            return;
        }
        // True means a new picture is ready. Its planes sit in one ByteBuffer at the reported
        // offsets, with U and V sharing the chroma size.
        if (mFrameBuffer.render()) {
            ByteBuffer frame = mFrameBuffer.getFrame();
            upload(0, frame, mFrameBuffer.getOffsetY(), mFrameBuffer.getWidthY(), mFrameBuffer.getHeightY());
            upload(1, frame, mFrameBuffer.getOffsetU(), mFrameBuffer.getWidthUV(), mFrameBuffer.getHeightUV());
            upload(2, frame, mFrameBuffer.getOffsetV(), mFrameBuffer.getWidthUV(), mFrameBuffer.getHeightUV());
            mHasFrame = true;
        }
        // The clear runs every frame, so the area outside the fitted viewport is black, and the
        // whole surface is black before any picture.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (!mHasFrame) {
            return;
        }
        // For a quarter turn the picture's sides are swapped before fitting: a 640x360 picture at
        // 90 degrees is fitted as 360x640 into the surface.
        boolean turned = mRotateAngle == 90 || mRotateAngle == 270;
        VideoSizeUtils.Size size = VideoSizeUtils.CalcFitSize(
                turned ? mFrameBuffer.getHeight() : mFrameBuffer.getPixWidth(),
                turned ? mFrameBuffer.getPixWidth() : mFrameBuffer.getHeight(),
                mSurfaceWidth, mSurfaceHeight, mScaleMode);
        GLES20.glViewport(size.x, size.y, size.width, size.height);
        // Rotates texture coordinates about their centre: shift (0.5, 0.5) to the origin, rotate
        // around z, shift back. At 0 degrees the matrix stays the identity.
        float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        Matrix.translateM(transform, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(transform, 0, mRotateAngle, 0f, 0f, 1f);
        Matrix.translateM(transform, 0, -0.5f, -0.5f, 0f);
        mScreen.drawFrame(mTextures[0], mTextures[1], mTextures[2], transform);
        // Read once into a local, because release may null the field between the check and the
        // call.
        PlayNotify notify = mPlayNotify;
        if (notify != null) {
            notify.DrawNotify();
        }
    }

    private void upload(int plane, ByteBuffer frame, int offset, int width, int height) {
        // glTexImage2D reads from the buffer's current position, so the plane's offset has to be
        // set there first.
        frame.position(offset);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[plane]);
        // Alignment 1 lets rows of any width, such as an odd chroma width, be read without assumed
        // row padding.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, frame);
    }
}
