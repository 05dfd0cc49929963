package com.zalsaza.live.video;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The frame buffer a GL video view draws from: the engine writes decoded I420 frames of the linked
 * stream into it (putFrame), the view takes the newest one on each vsync (render, getFrame).
 */
public class RenderFrameBuffer {
    private static final AtomicLong sNextContext = new AtomicLong(1);

    public static class RGB565ImageWithNoPadding {
        public int mWidth;
        public int mHeight;
        public byte[] mData;
    }

    private final long mContext;
    private final boolean mUseDirectBuffer;
    private ByteBuffer mFrame;
    private byte[] mPending;
    private int mWidth;
    private int mPixWidth;
    private int mHeight;
    private int mPendingWidth;
    private int mPendingHeight;
    private long mUserGroupId;
    private long mStreamId;

    public RenderFrameBuffer(boolean useDirectBuffer) {
        mUseDirectBuffer = useDirectBuffer;
        mContext = sNextContext.getAndIncrement();
    }

    public long getContext() {
        return mContext;
    }

    public synchronized void linkToStream(long userGroupId, long streamId) {
        mUserGroupId = userGroupId;
        mStreamId = streamId;
    }

    public synchronized void unLinkFromStream(long userGroupId, long streamId) {
        if (mUserGroupId == userGroupId && mStreamId == streamId) {
            mStreamId = 0;
            mPending = null;
        }
    }

    /**
     * One I420 frame of width x height (even sizes); it replaces a frame not yet rendered.
     */
    public synchronized void putFrame(byte[] i420, int width, int height) {
        mPending = i420;
        mPendingWidth = width;
        mPendingHeight = height;
    }

    /**
     * Takes the newest frame, if one came since the last call; returns whether it did.
     */
    public synchronized boolean render() {
        if (mPending == null) {
            return false;
        }
        if (mFrame == null || mFrame.capacity() < mPending.length) {
            mFrame = mUseDirectBuffer ? ByteBuffer.allocateDirect(mPending.length) : ByteBuffer.allocate(mPending.length);
        }
        mFrame.clear();
        mFrame.put(mPending);
        mFrame.flip();
        mWidth = mPendingWidth;
        mPixWidth = mPendingWidth;
        mHeight = mPendingHeight;
        mPending = null;
        return true;
    }

    public synchronized ByteBuffer getFrame() {
        return mFrame;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getPixWidth() {
        return mPixWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidthY() {
        return mWidth;
    }

    public int getHeightY() {
        return mHeight;
    }

    public int getWidthUV() {
        return mWidth / 2;
    }

    public int getHeightUV() {
        return mHeight / 2;
    }

    public int getOffsetY() {
        return 0;
    }

    public int getOffsetU() {
        return mWidth * mHeight;
    }

    public int getOffsetV() {
        return mWidth * mHeight + getWidthUV() * getHeightUV();
    }

    /**
     * The current frame as RGB565 (grey from the Y plane).
     */
    public synchronized boolean GetCurrentPictureDataRGB565(RGB565ImageWithNoPadding out) {
        if (mFrame == null || mWidth == 0 || mHeight == 0) {
            return false;
        }
        out.mWidth = mPixWidth;
        out.mHeight = mHeight;
        out.mData = new byte[mPixWidth * mHeight * 2];
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mPixWidth; x++) {
                int l = mFrame.get(y * mWidth + x) & 0xff;
                int p = ((l >> 3) << 11) | ((l >> 2) << 5) | (l >> 3);
                int i = (y * mPixWidth + x) * 2;
                out.mData[i] = (byte) p;
                out.mData[i + 1] = (byte) (p >> 8);
            }
        }
        return true;
    }

    public synchronized void release() {
        mFrame = null;
        mPending = null;
        mStreamId = 0;
    }
}
