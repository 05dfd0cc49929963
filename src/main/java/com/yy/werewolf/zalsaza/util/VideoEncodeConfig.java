/*
 * Holds one immutable set of video encoding parameters, filled through the Builder. Each setter
 * stores one value and returns the builder for chaining, and build copies all nine values into a
 * new config. Any value not set stays 0, and build checks nothing, so keeping values such as min ≤
 * init ≤ max bit rate in range is the caller's job. One builder can produce several configs.
 */
package com.yy.werewolf.zalsaza.util;

/**
 * Size, frame rate, bit rates (kbps) and encoder type of the published video.
 */
public class VideoEncodeConfig {
    private final int width;
    private final int height;
    private final int frameRate;
    private final int bitRate;
    private final int minBitRate;
    private final int maxBitRate;
    private final int initBitRate;
    private final int peakBitRate;
    private final int encoderType;

    /**
     * Copies each field instead of keeping the builder, so later setter calls on the same builder
     * do not change this config.
     */
    private VideoEncodeConfig(Builder b) {
        width = b.width;
        height = b.height;
        frameRate = b.frameRate;
        bitRate = b.bitRate;
        minBitRate = b.minBitRate;
        maxBitRate = b.maxBitRate;
        initBitRate = b.initBitRate;
        peakBitRate = b.peakBitRate;
        encoderType = b.encoderType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getMinBitRate() {
        return minBitRate;
    }

    public int getMaxBitRate() {
        return maxBitRate;
    }

    public int getInitBitRate() {
        return initBitRate;
    }

    public int getPeakBitRate() {
        return peakBitRate;
    }

    public int getEncoderType() {
        return encoderType;
    }

    public static class Builder {
        private int width;
        private int height;
        private int frameRate;
        private int bitRate;
        private int minBitRate;
        private int maxBitRate;
        private int initBitRate;
        private int peakBitRate;
        /**
         * encoderType is a bare int; nothing here limits its values or gives them a meaning.
         */
        private int encoderType;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setMinBitRate(int minBitRate) {
            this.minBitRate = minBitRate;
            return this;
        }

        public Builder setMaxBitRate(int maxBitRate) {
            this.maxBitRate = maxBitRate;
            return this;
        }

        public Builder setInitBitRate(int initBitRate) {
            this.initBitRate = initBitRate;
            return this;
        }

        public Builder setPeakBitRate(int peakBitRate) {
            this.peakBitRate = peakBitRate;
            return this;
        }

        public Builder setEncoderType(int encoderType) {
            this.encoderType = encoderType;
            return this;
        }

        /**
         * Each call returns a new config. For example, build, then setWidth(720), then build again
         * gives two configs, and only the second has width 720.
         */
        public VideoEncodeConfig build() {
            return new VideoEncodeConfig(this);
        }
    }
}
