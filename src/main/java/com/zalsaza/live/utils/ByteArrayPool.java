package com.zalsaza.live.utils;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * A fixed number of byte arrays of one size, borrowed and returned; BorrowByteArray gives null
 * when all are out.
 */
public class ByteArrayPool {
    private final ArrayBlockingQueue<byte[]> mFree;
    private final int mBufSize;

    public ByteArrayPool(int count, int bufSize) {
        mBufSize = bufSize;
        mFree = new ArrayBlockingQueue<>(Math.max(count, 1));
        for (int i = 0; i < count; i++) {
            mFree.offer(new byte[bufSize]);
        }
    }

    public byte[] BorrowByteArray() {
        return mFree.poll();
    }

    public void ReturnByteArray(byte[] array) {
        if (array != null && array.length == mBufSize) {
            mFree.offer(array);
        }
    }

    public int getBufSize() {
        return mBufSize;
    }
}
