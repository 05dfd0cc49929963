package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): a shared image; a(bitmap) sets the image, b(bitmap) the thumbnail m. */
public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void a(Bitmap bitmap) {
        imageData = encode(bitmap);
    }

    public void b(Bitmap bitmap) {
        m = encode(bitmap);
    }

    @Override
    public boolean checkArgs() {
        return imageData != null && imageData.length > 0;
    }

    private static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
