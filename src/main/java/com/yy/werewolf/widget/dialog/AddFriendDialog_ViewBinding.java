/*
 * Connects AddFriendDialog's @BindView fields and its onViewClicked handler to views in the
 * inflated layout. ButterKnife.bind(dialog, view) constructs it and returns it as the Unbinder
 * that the dialog stores. The constructor looks up each id in source and assigns the matching
 * field. It also sets click listeners on the close and confirm views, and both route to
 * onViewClicked, which tells them apart by view id. unbind clears all of this again.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.yy.werewolf.R;
import com.yy.werewolf.widget.image.CircleImageView;

public class AddFriendDialog_ViewBinding<T extends AddFriendDialog> implements Unbinder {
    /**
     * The dialog whose fields this binding fills; it is null once unbind has run.
     */
    protected T target;

    /**
     * Kept only so unbind can detach the click listener from the close view.
     */
    private View closeView;

    private View addFriendOkView;

    @UiThread
    public AddFriendDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, quoting this description, when the id is
        // absent from the layout. A layout edit that removes the view therefore fails at bind
        // time.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.game_over_addman_close_img, "field 'gameOverAddmanCloseImg' and method 'onViewClicked'");
        // castView checks that the view is an ImageView and names the field in its error if it is
        // not.
        target.gameOverAddmanCloseImg = butterknife.internal.Utils.castView(view, R.id.game_over_addman_close_img, "field 'gameOverAddmanCloseImg'", ImageView.class);
        this.closeView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous debounced
        // click has been processed, so a fast double tap runs onViewClicked once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivHead = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
        target.tvNick = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvWinRate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_win_rate, "field 'tvWinRate'", TextView.class);
        target.tvLevel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
        target.tvGameCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_game_count, "field 'tvGameCount'", TextView.class);
        target.txtAddFriendContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_add_friend_content, "field 'txtAddFriendContent'", EditText.class);
        target.scrollview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.add_friend_ok, "field 'addFriendOk' and method 'onViewClicked'");
        target.addFriendOk = butterknife.internal.Utils.castView(view, R.id.add_friend_ok, "field 'addFriendOk'", ImageView.class);
        this.addFriendOkView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.iconEnterImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.icon_enter_img, "field 'iconEnterImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gameOverAddmanCloseImg = null;
        target.ivHead = null;
        target.tvNick = null;
        target.tvWinRate = null;
        target.tvLevel = null;
        target.tvGameCount = null;
        target.txtAddFriendContent = null;
        target.scrollview = null;
        target.addFriendOk = null;
        target.iconEnterImg = null;

        // Detaching the listeners drops the anonymous classes' reference to the target, so the
        // views no longer keep the dialog reachable.
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.addFriendOkView.setOnClickListener(null);
        this.addFriendOkView = null;

        this.target = null;
    }
}
