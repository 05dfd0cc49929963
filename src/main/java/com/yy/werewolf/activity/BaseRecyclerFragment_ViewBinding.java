/*
 * Binds the two view fields of BaseRecyclerFragment from the fragment's root view, and unbind sets
 * them back to null so the fragment drops its view references.
 */
package com.yy.werewolf.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickRecyclerView;
import com.yy.werewolf.widget.refreshlayout.SwipeRefreshLayoutEx;

public class BaseRecyclerFragment_ViewBinding<T extends BaseRecyclerFragment>
        implements Unbinder {

    protected T target;

    @UiThread
    public BaseRecyclerFragment_ViewBinding(T target, View source) {
        this.target = target;

        // If a required view is absent or has another type, this lookup fails rather than
        // assigning null.
        target.swipeRefreshLayoutEx = Utils.findRequiredViewAsType(source, R.id.swipe,
                "field 'swipeRefreshLayoutEx'", SwipeRefreshLayoutEx.class);
        target.brickRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler,
                "field 'brickRecyclerView'", BrickRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind again throws, since the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.swipeRefreshLayoutEx = null;
        target.brickRecyclerView = null;

        this.target = null;
    }
}
