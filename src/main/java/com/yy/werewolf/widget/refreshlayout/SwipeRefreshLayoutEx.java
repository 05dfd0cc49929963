/*
 * Adapts the support SwipeRefreshLayout to the RefreshView interface. setCallBack links the pull
 * gesture to a callback, and manualRefresh shows the spinner and calls that same callback
 * directly. completeRefresh hides the spinner in both cases. The empty and error views are kept by
 * reference, and after each show call at most one of them is visible. Set these views before their
 * text or listeners, because those calls skip a view that has not been given yet.
 */
package com.yy.werewolf.widget.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a pull (or manualRefresh) calls the RefreshCallBack's onRefresh, and
 * completeRefresh hides the spinner. The empty and error views are views of the caller's layout
 * that this only shows or hides.
 */
public class SwipeRefreshLayoutEx extends SwipeRefreshLayout implements RefreshView {
    /**
     * Kept so manualRefresh can call the callback; a pull goes through the listener set in
     * setCallBack instead.
     */
    private RefreshCallBack mCallBack;
    private View mEmptyView;
    private View mErrorView;

    public SwipeRefreshLayoutEx(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallBack(final RefreshCallBack callback) {
        mCallBack = callback;
        // Each call replaces the previous refresh listener, so only the latest callback receives
        // pulls.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                callback.onRefresh();
            }
        });
    }

    @Override
    public void completeRefresh() {
        setRefreshing(false);
    }

    @Override
    public void manualRefresh() {
        // setRefreshing(true) shows the spinner without firing the refresh listener, so the
        // callback is called here explicitly. completeRefresh must still be called to hide the
        // spinner.
        setRefreshing(true);
        if (mCallBack != null) {
            mCallBack.onRefresh();
        }
    }

    /**
     * Nothing in the app pages its lists, so there is no load-more to start or end.
     */
    @Override
    public void completeLoadMore() {
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
    }

    @Override
    public void setEmptyText(String text) {
        // Text is set only when the empty view is itself a TextView; a layout that merely contains
        // a TextView is left unchanged.
        if (mEmptyView instanceof TextView) {
            ((TextView) mEmptyView).setText(text);
        }
    }

    @Override
    public void setErrorText(String text) {
        if (mErrorView instanceof TextView) {
            ((TextView) mErrorView).setText(text);
        }
    }

    @Override
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    @Override
    public void setErrorView(View errorView) {
        mErrorView = errorView;
    }

    @Override
    public void showEmptyView() {
        show(mEmptyView, mErrorView);
    }

    @Override
    public void showErrorView() {
        show(mErrorView, mEmptyView);
    }

    @Override
    public void setEmptyViewListener(View.OnClickListener listener) {
        if (mEmptyView != null) {
            mEmptyView.setOnClickListener(listener);
        }
    }

    @Override
    public void setErrorViewListener(View.OnClickListener listener) {
        if (mErrorView != null) {
            mErrorView.setOnClickListener(listener);
        }
    }

    /**
     * Sets one view visible and the other to GONE, so the hidden view takes no layout space when
     * switching between empty and error. A null view is skipped.
     */
    private static void show(View shown, View hidden) {
        if (shown != null) {
            shown.setVisibility(VISIBLE);
        }
        if (hidden != null) {
            hidden.setVisibility(GONE);
        }
    }
}
