package com.yy.android.sharesdk.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encoding and scaling of share images and thumbnails.
 */
public class BitmapUtil {
    private static final int QUALITY = 85;

    /**
     * Encodes the bitmap; with recycle set the bitmap is recycled afterwards.
     */
    public static byte[] compress(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, QUALITY, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static Bitmap scale(Bitmap bitmap, double width, double height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) width), Math.max(1, (int) height), true);
    }
}
