/*
 * Fills PopAvatar's two image fields from the inflated source view by id, both lookups required,
 * and clears them again on unbind.
 */
package com.yy.werewolf.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.yy.werewolf.R;
import com.yy.werewolf.widget.image.CircleImageView;

public class PopAvatar_ViewBinding<T extends PopAvatar> implements Unbinder {
    protected T target;

    @UiThread
    public PopAvatar_ViewBinding(T target, View source) {
        this.target = target;

        target.topCenterImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.top_center_img, "field 'topCenterImg'", CircleImageView.class);
        target.topRightImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.top_right_img, "field 'topRightImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works only once; a second call throws because target has already been set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.topCenterImg = null;
        target.topRightImg = null;

        this.target = null;
    }
}
