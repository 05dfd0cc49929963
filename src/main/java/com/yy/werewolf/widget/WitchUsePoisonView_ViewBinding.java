/*
 * Assigns the four views WitchUsePoisonView needs (content image, tips text, and the use and
 * not-use buttons) from the source view by id. Each lookup is required, so a missing id makes the
 * binding fail. unbind clears those fields and its own target reference, and it works only once: a
 * second call throws.
 */
package com.yy.werewolf.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.yy.werewolf.R;

public class WitchUsePoisonView_ViewBinding<T extends WitchUsePoisonView> implements Unbinder {
    protected T target;

    @UiThread
    public WitchUsePoisonView_ViewBinding(T target, View source) {
        this.target = target;

        target.imgContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_content, "field 'imgContent'", ImageView.class);
        target.tvTips = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.imgUseSkill = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_use_skill, "field 'imgUseSkill'", ImageView.class);
        target.imgNotUseSkill = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_not_use_skill, "field 'imgNotUseSkill'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.imgContent = null;
        target.tvTips = null;
        target.imgUseSkill = null;
        target.imgNotUseSkill = null;

        this.target = null;
    }
}
