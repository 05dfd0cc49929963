/*
 * Fragment counterpart of the recycler base. After the parent binds views in onViewCreated, it
 * makes this fragment the swipe layout's refresh callback and the recycler's brick container.
 * showBricks passes a list to the recycler. The refresh, load-more, reload, update and brick-event
 * callbacks do nothing until a subclass overrides them.
 */
package com.yy.werewolf.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickInfo;
import com.yy.werewolf.brickfw.BrickRecyclerView;
import com.yy.werewolf.brickfw.IBrickContainer;
import com.yy.werewolf.widget.refreshlayout.RefreshView;
import com.yy.werewolf.widget.refreshlayout.SwipeRefreshLayoutEx;

import java.util.List;

/**
 * 基础 Fragment
 * 作用：存放底层 Brick 的Recyclerview， 及对应处理事件的基石
 *       含有 SwipeRefreshLayoutEx 的 CallBack和  IBrickContainer 的 Callback
 */
public class BaseRecyclerFragment extends BaseFragment implements RefreshView.RefreshCallBack, IBrickContainer {

    public static final String LOG_TAG2 = "BaseRecyclerFragment";

    @BindView(R.id.swipe)
    SwipeRefreshLayoutEx swipeRefreshLayoutEx;

    @BindView(R.id.recycler)
    BrickRecyclerView brickRecyclerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must follow super, which performs the binding; before that call both fields are still
        // null.
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    private void bindListeners() {
        swipeRefreshLayoutEx.setCallBack(this);
        brickRecyclerView.setContainer(this);
    }

    @Override
    public void onRefresh() {
        //do nothing
    }

    public void showBricks(List<BrickInfo> bricks) {
        // Views are bound only between onViewCreated and onDestroyView, so a call outside that
        // window reaches a null recycler.
        brickRecyclerView.setData(bricks);
    }

    @Override
    public void onLoadMore() {
        //do nothing
    }

    @Override
    public void reload() {
        //do nothing
    }

    @Override
    public void update() {
        //do nothing
    }

    @Override
    public void handleBrickEvent(Event eventType, Object eventData) {
        //do nothing
    }
}
