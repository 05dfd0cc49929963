/*
 * Activity base for screens built from a refreshable list of bricks. Once the layout is set, it
 * makes itself both the swipe layout's refresh callback and the recycler's brick container.
 * showBricks hands a list to the recycler. All the callbacks do nothing until a subclass overrides
 * them.
 */
package com.yy.werewolf.activity;

import android.support.annotation.LayoutRes;

import butterknife.BindView;

import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickInfo;
import com.yy.werewolf.brickfw.BrickRecyclerView;
import com.yy.werewolf.brickfw.IBrickContainer;
import com.yy.werewolf.widget.refreshlayout.RefreshView;
import com.yy.werewolf.widget.refreshlayout.SwipeRefreshLayoutEx;

import java.util.List;

/**
 * 基础 Activity
 * 作用：存放底层 Brick 的Recyclerview， 及对应处理事件的基石
 *       含有 SwipeRefreshLayoutEx 的 CallBack和  IBrickContainer 的 Callback
 */
public class BaseRecyclerActivity extends BaseActivity implements RefreshView.RefreshCallBack, IBrickContainer {

    public static final String LOG_TAG = "BaseRecyclerActivity";

    @BindView(R.id.swipe)
    SwipeRefreshLayoutEx swipeRefreshLayoutEx;

    @BindView(R.id.recycler)
    BrickRecyclerView brickRecyclerView;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // super binds the views first, so the layout must contain R.id.swipe and R.id.recycler of
        // these types before bindListeners can use them.
        super.setContentView(layoutResID);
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
