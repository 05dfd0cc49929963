/*
 * Shows long toasts built on the application context, from either a string resource id or plain
 * text, and writes info log lines about missing camera or audio permission. Both showToast
 * overloads reach makeToast through show2.
 */
package com.yy.werewolf.util.toast;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.yy.androidlib.util.logging.Logger;

public class  ToastUtil {

    public static final String TAG = "ToastUtil";

    /**
     * Only this overload checks the context for null, because it must resolve the resource id
     * against the application context before any text exists.
     */
    public static void showToast(Context context, int resId) {
        if (null != context) {
            show2(context, context.getApplicationContext().getResources().getString(resId));
        }
    }

    public static void showToast(Context context, String info) {
        show2(context, info);
    }

    private static void show2(Context context, String info) {
        makeToast(context, info);
    }

    private static void makeToast(Context context, String info) {
        // The toast is built from the application context rather than the one given, and always
        // uses Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Only writes an info log under the tag "Camera"; the audio variant below uses the same tag.
     */
    public static void logNoCameraPermission(FragmentActivity activity) {
        Logger.info("Camera", "show no camera permission");
    }

    public static void logNoAudioPermission(FragmentActivity activity) {
        Logger.info("Camera", "show no audio permission");
    }

}
