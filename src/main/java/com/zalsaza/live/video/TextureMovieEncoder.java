/*
 * Holds two plain value types for the encoder. VideoConfig fixes its sizes, frame rate and camera
 * type at construction but leaves the bit rate writable. WaterMark is a mutable RGBA image
 * together with its placement.
 */
package com.zalsaza.live.video;

import com.zalsaza.live.YCConstant;

/**
 * Settings of the camera's video encoder: the frame sizes and rates (VideoConfig) and the water
 * mark drawn into each frame (WaterMark).
 */
public class TextureMovieEncoder {

    public static class VideoConfig {
        public final int mEncodeWidth;
        public final int mEncodeHeight;
        public final int mPreviewWidth;
        public final int mPreviewHeight;
        public final int mFrameRate;
        /**
         * Unlike the other fields this one is not final, so the bit rate can be changed on an
         * existing config.
         */
        public int mBitRate;
        public final int mCameraType;

        public VideoConfig(int encodeWidth, int encodeHeight, int previewWidth, int previewHeight,
                           int frameRate, int bitRate, int cameraType) {
            mEncodeWidth = encodeWidth;
            mEncodeHeight = encodeHeight;
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFrameRate = frameRate;
            mBitRate = bitRate;
            mCameraType = cameraType;
        }
    }

    public static class WaterMark {
        public byte[] rgba32data;
        public int width;
        public int height;
        public int offsetx;
        public int offsety;
        /**
         * Defaults to LeftTop when a caller does not set it.
         */
        public YCConstant.WaterMarkOrigin origin = YCConstant.WaterMarkOrigin.LeftTop;
    }
}
