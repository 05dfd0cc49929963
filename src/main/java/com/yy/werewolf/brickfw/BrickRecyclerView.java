package com.yy.werewolf.brickfw;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List of bricks: each BrickInfo becomes the brick that BrickFactory builds for its type, laid out
 * on a grid where a brick spans BrickFactory.getColumnsOfBrick columns.
 */
public class BrickRecyclerView extends RecyclerView {
    private IBrickContainer mContainer;
    private final BrickAdapter mAdapter = new BrickAdapter();
    private final GridLayoutManager mLayoutManager;

    public BrickRecyclerView(Context context) {
        this(context, null);
    }

    public BrickRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrickRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new GridLayoutManager(context, 1);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return BrickFactory.getColumnsOfBrick(mAdapter.mBricks.get(position).getType());
            }
        });
        setLayoutManager(mLayoutManager);
        addItemDecoration(new BrickRecyclerItemDecoration(context));
        setAdapter(mAdapter);
    }

    public IBrickContainer getContainer() {
        return mContainer;
    }

    /**
     * Bricks take the container when they are created, so set it before the data.
     */
    public void setContainer(IBrickContainer container) {
        mContainer = container;
    }

    public void setData(List<BrickInfo> bricks) {
        mAdapter.mBricks.clear();
        mAdapter.mBricks.addAll(bricks);
        int columns = 1;
        for (BrickInfo brick : bricks) {
            columns = Math.max(columns, BrickFactory.getColumnsOfBrick(brick.getType()));
        }
        mLayoutManager.setSpanCount(columns);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null for a brick that is not (or no longer) bound to a row of this list.
     */
    public BrickPositionInfo getBrickPosition(AbstractBrick brick) {
        if (brick == null || brick.getAdapterPosition() == NO_POSITION) {
            return null;
        }
        BrickPositionInfo info = new BrickPositionInfo();
        info.index = brick.getAdapterPosition();
        info.count = mAdapter.getItemCount();
        return info;
    }

    private class BrickAdapter extends Adapter<AbstractBrick> {
        private final List<BrickInfo> mBricks = new ArrayList<>();
        // View types are indexes into this list of the brick types seen so far.
        private final List<String> mTypes = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            String type = mBricks.get(position).getType();
            if (!mTypes.contains(type)) {
                mTypes.add(type);
            }
            return mTypes.indexOf(type);
        }

        @Override
        public AbstractBrick onCreateViewHolder(ViewGroup parent, int viewType) {
            return BrickFactory.createBrick(BrickRecyclerView.this, mTypes.get(viewType));
        }

        @Override
        public void onBindViewHolder(AbstractBrick holder, int position) {
            holder.setBrickInfo(mBricks.get(position));
        }

        @Override
        public int getItemCount() {
            return mBricks.size();
        }
    }
}
