/*
 * Contract for a list view with pull-to-refresh and load-more. The view reports gestures through
 * RefreshCallBack, and the owner answers with completeRefresh or completeLoadMore once data
 * arrives, or switches to the empty or error view.
 */
package com.yy.werewolf.widget.refreshlayout;

import android.view.View;

public interface RefreshView {
    void setEmptyText(String text);
    void setErrorText(String text);

    void completeRefresh();
    void completeLoadMore();
    void setCallBack(RefreshCallBack callback);

    void setCanLoadMore(boolean canLoadMore);
    void manualRefresh();

    void setEmptyView(View emptyView);

    void showEmptyView();

    void setEmptyViewListener(View.OnClickListener listener);

    void setErrorView(View errorView);

    void showErrorView();

    void setErrorViewListener(View.OnClickListener listener);

    public interface RefreshCallBack {
        public void onRefresh();
        public void onLoadMore();
    }
}
