package com.zalsaza.live.utils;

/**
 * Sizes a video view keeps: the picture, its surface and the viewport the picture is drawn in.
 */
public class VideoEntities {
    public static class VideoSizes {
        public int mVideoWidth;
        public int mVideoHeight;
        public int mVideoSurfaceWidth;
        public int mVideoSurfaceHeight;
        public int mViewX;
        public int mViewY;
        public int mViewWidth;
        public int mViewHeight;
    }
}
