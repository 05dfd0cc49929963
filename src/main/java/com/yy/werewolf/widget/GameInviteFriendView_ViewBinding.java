/*
 * Wires GameInviteFriendView's views into its fields by id and routes back-button clicks to
 * onViewClicked; unbind undoes all of it. The constructor finds recycler, go_back and swipe in the
 * source view, each lookup being required, and keeps the back button so its listener can be
 * removed later.
 */
package com.yy.werewolf.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickRecyclerView;
import com.yy.werewolf.widget.refreshlayout.SwipeRefreshLayoutEx;

public class GameInviteFriendView_ViewBinding<T extends GameInviteFriendView> implements Unbinder {
    protected T target;

    private View goBackView;

    @UiThread
    public GameInviteFriendView_ViewBinding(final T target, View source) {
        this.target = target;

        target.recycler = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", BrickRecyclerView.class);
        View go_back = butterknife.internal.Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
        target.goBack = butterknife.internal.Utils.castView(go_back, R.id.go_back, "field 'goBack'", ImageView.class);
        goBackView = go_back;
        // The debouncing listener ignores clicks that follow another too closely, then calls
        // onViewClicked.
        go_back.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.swipeRefreshLayoutEx = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeRefreshLayoutEx'", SwipeRefreshLayoutEx.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.recycler = null;
        target.goBack = null;
        target.swipeRefreshLayoutEx = null;
        // Detaches the listener from the kept button so it no longer calls into target.
        goBackView.setOnClickListener(null);
        goBackView = null;
        this.target = null;
    }
}
