/*
 * Public subclass of the package-private preview layout that adds only a tag, so code outside this
 * package can place the camera preview in its layouts.
 */
package com.yy.werewolf.zalsaza.preview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CameraPreview renderer
 */
public class AppPreviewView extends ZalsaZaPreviewLayout {
    public static final String TAG = "AppPreviewView";

    public AppPreviewView(Context context) {
        super(context);
    }

    public AppPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
