/*
 * Base for popups such as ConsolePopupWindow. It is focusable, has a transparent background and
 * fixed input-method settings, and guards both showing and dismissing. showAtLocation does nothing
 * when the anchor or its activity cannot host a window, and dismiss swallows failures, so callers
 * need no lifecycle checks of their own. backgroundAlpha dims or restores the host activity's
 * window, which needs mContext to be an Activity.
 */
package com.yy.werewolf.widget.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.yy.werewolf.R;
import com.yy.werewolf.util.lifecycle.LifecycleGuard;

public class BasePopupWindow extends PopupWindow {
    /**
     * Held for resource lookups and for the Activity casts below; it is never null after
     * construction.
     */
    protected final Context mContext;
    public BasePopupWindow(Context context) {
        super(context);
        // Fails fast, since every method below dereferences or casts mContext.
        if (context == null) {
            throw new NullPointerException("context is null");
        } else {
            this.mContext = context;
            this.setFocusable(true);
            this.setBackgroundDrawable(new ColorDrawable(this.mContext.getResources().getColor(R.color.transparent)));
            // Raw integer modes passed straight to PopupWindow's input-method and soft-input
            // settings.
            this.setInputMethodMode(1);
            this.setSoftInputMode(16);
        }
    }
    
    public void backgroundAlpha(float f) {
        // Casts without a check, so a non-Activity context throws ClassCastException here. f
        // becomes the window alpha: for example, 0.5f dims the window and 1f restores it.
        WindowManager.LayoutParams localLayoutParams = ((Activity) this.mContext).getWindow().getAttributes();

        localLayoutParams.alpha = f;
        ((Activity) this.mContext).getWindow().setAttributes(localLayoutParams);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Skips showing when the anchor view is detached. The attachment check exists only from
        // KITKAT onward, so older versions go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !parent.isAttachedToWindow()) {
            return;
        }

        if (mContext instanceof Activity){
            Activity activity = (Activity)mContext;
            if (!LifecycleGuard.isActivityAlive(activity)){
                return;
            }
        }

        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Exceptions from the framework dismiss are printed and dropped, so a dismiss after the
        // window or activity is gone does not propagate to the caller.
        try {
            super.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
