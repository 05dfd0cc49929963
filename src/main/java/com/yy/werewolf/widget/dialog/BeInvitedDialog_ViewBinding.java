/*
 * Binds BeInvitedDialog's three view fields and routes the join and close buttons to onViewClicked
 * and onCloseClick. ButterKnife.bind builds it in onViewCreated, and the dialog keeps it as the
 * Unbinder that onDestroy releases.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.yy.werewolf.R;

public class BeInvitedDialog_ViewBinding<T extends BeInvitedDialog> implements Unbinder {
    protected T target;

    private View joinButtonView;

    private View closeButtonView;

    @UiThread
    public BeInvitedDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvSomeOne = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_some_one, "field 'tvSomeOne'", TextView.class);
        target.tvGameType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_witch_game_type, "field 'tvGameType'", TextView.class);
        // root is fetched as a plain View, so any view type with the layout_root id fits.
        target.root = butterknife.internal.Utils.findRequiredView(source, R.id.layout_root, "field 'root'");
        View view;
        // The join button has no field on the dialog. Only its listener is set, and the view is
        // kept so unbind can detach it.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_join_now, "method 'onViewClicked'");
        this.joinButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
        this.closeButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second call; each binding can be released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvSomeOne = null;
        target.tvGameType = null;
        target.root = null;

        this.joinButtonView.setOnClickListener(null);
        this.joinButtonView = null;
        this.closeButtonView.setOnClickListener(null);
        this.closeButtonView = null;

        this.target = null;
    }
}
