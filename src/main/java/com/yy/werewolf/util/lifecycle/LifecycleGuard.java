package com.yy.werewolf.util.lifecycle;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Whether a screen can still take UI work: not finishing or destroyed, and a fragment still added to a live
 * activity.
 */
public class LifecycleGuard {

    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && isActivityAlive(fragment.getActivity());
    }
}
