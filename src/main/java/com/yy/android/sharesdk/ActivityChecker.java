package com.yy.android.sharesdk;

import android.app.Activity;

/**
 * An activity can start another app's screen only while it is neither finishing nor destroyed.
 */
public class ActivityChecker {
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
