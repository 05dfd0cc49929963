/*
 * Bitmap helpers: resizing, JPEG encoding to a byte array, and building a mask that is black
 * outside a rounded rectangle and transparent inside it.
 */
package com.yy.werewolf.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

import com.yy.werewolf.util.DensityUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 提供一些Bitmap加工方法
 *
 */
public class BitmapUtil {

    public static final String TAG = "BitmapUtil";

    /**
     * 缩放Bitmap
     *
     * @param bitmap 原始Bitmap
     * @param width  目标宽
     * @param height 目标高
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The same instance comes back when the size already matches, so the result is not always
        // a separate bitmap.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        // Passing true enables bilinear filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static byte[] compressToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Encodes into memory; toByteArray then takes the encoded bytes, so the flush and close
        // below do not affect the result.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        byte bytes[] = outputStream.toByteArray();
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 创建圆角黑色背景图片
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    public static Bitmap createRoundedMask(int left, int top, int right, int bottom) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿

        // The mask's size is the rectangle's size: (10, 20, 110, 70) gives a 100 x 50 bitmap.
        Bitmap mask = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);  //设置透明，创建空白Bitmap
        Canvas canvas = new Canvas(mask);
        // Shifting by (-left, -top) maps the rectangle's corner to the bitmap origin, so (10, 20)
        // is drawn at (0, 0).
        canvas.translate(-left, -top);

        if (Build.VERSION.SDK_INT >= 21) {
            // The float-coordinate drawRoundRect overload exists from API 21; below that no
            // rounded shape is drawn, and the step below fills the whole rectangle black.
            canvas.drawRoundRect(left, top, right, bottom, DensityUtil.dip2px(10), DensityUtil.dip2px(10), paint); // 画一个黑色圆角区域
        }

        // With SRC_OUT the rectangle remains only where nothing was drawn before, so the corners
        // outside the rounded shape turn black and its inside ends up transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));   //设置图像叠加模式 取两层图像不相交的部分
        canvas.drawRect(left, top, right, bottom, paint);  //画矩形非圆角部分
        return mask;
    }
}
