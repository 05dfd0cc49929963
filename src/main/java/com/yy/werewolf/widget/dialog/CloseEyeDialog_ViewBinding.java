/*
 * Binds CloseEyeDialog's image and tips fields to views in the inflated layout. It sets no click
 * handlers, so unbind only clears the two fields and the target.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.yy.werewolf.R;

public class CloseEyeDialog_ViewBinding<T extends CloseEyeDialog> implements Unbinder {
    protected T target;

    @UiThread
    public CloseEyeDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.imgContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_content, "field 'imgContent'", ImageView.class);
        target.textViewTips = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textview_tips, "field 'textViewTips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, so each binding is released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgContent = null;
        target.textViewTips = null;

        this.target = null;
    }
}
