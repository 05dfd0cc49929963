package com.zalsaza.live.utils;

import com.zalsaza.live.YCConstant;

/**
 * Fits a picture into a surface by a scale mode.
 */
public class VideoSizeUtils {
    public static class Size {
        public int x;
        public int y;
        public int width;
        public int height;

        public Size() {
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The rectangle (in surface coordinates) that a w x h picture takes in a sw x sh surface:
     * FillParent the whole surface, AspectFit the largest centred rectangle of the picture's
     * aspect inside it, ClipToBounds the smallest such rectangle that covers it.
     */
    public static Size CalcFitSize(int w, int h, int sw, int sh, YCConstant.ScaleMode mode) {
        Size size = new Size(sw, sh);
        if (w <= 0 || h <= 0 || sw <= 0 || sh <= 0 || mode == YCConstant.ScaleMode.FillParent) {
            return size;
        }
        boolean widthBound = (long) w * sh >= (long) h * sw;
        if (mode == YCConstant.ScaleMode.ClipToBounds) {
            widthBound = !widthBound;
        }
        if (widthBound) {
            size.height = (int) ((long) sw * h / w);
        } else {
            size.width = (int) ((long) sh * w / h);
        }
        size.x = (sw - size.width) / 2;
        size.y = (sh - size.height) / 2;
        return size;
    }
}
