/*
 * Draws a divider under each visible child and sets each item's offsets, letting the brick behind
 * the child adjust both through updateDecoration. Both passes refill one shared DecorationInfo.
 * They reset it, take the brick's position from the BrickRecyclerView or a fresh BrickPositionInfo
 * when that is null, hand it to the brick, then read the result. The casts require a
 * BrickRecyclerView parent whose view holders are all AbstractBrick.
 */
package com.yy.werewolf.brickfw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yy.werewolf.R;

class BrickRecyclerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Recolored from R.color.splitter on every draw pass before any child is drawn.
     */
    private ColorDrawable mDivider = new ColorDrawable();
    private Context context;

    public BrickRecyclerItemDecoration(Context context) {
        this.context = context;
    }

    /**
     * One instance is refilled for every child in both callbacks, so its values hold only until
     * the next reset.
     */
    private DecorationInfo mDecorationInfo = new DecorationInfo();

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        draw(c, parent);
    }

    private void draw(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        mDivider.setColor(this.context.getResources().getColor(R.color.splitter));

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            if (child == null) continue;

            AbstractBrick brick = (AbstractBrick) parent.getChildViewHolder(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            mDecorationInfo.reset();
            mDecorationInfo.position = ((BrickRecyclerView) parent).getBrickPosition(brick);
            if (mDecorationInfo.position == null) {
                mDecorationInfo.position = new BrickPositionInfo();
            }
            // By default top equals bottom at the child's bottom edge plus its margin, a
            // zero-height strip that draws nothing; with bottom 200 and margin 8 both are 208, and
            // a brick must push bottom to 209 for a one-pixel line.
            mDecorationInfo.top = child.getBottom() + params.bottomMargin;
            mDecorationInfo.bottom = mDecorationInfo.top;

            mDecorationInfo.left = child.getLeft() - params.leftMargin;
            mDecorationInfo.right = child.getRight() + params.rightMargin;

            if (null != brick) {
                // The boolean result is ignored; the divider is drawn with whatever bounds the
                // info holds afterwards.
                brick.updateDecoration(mDecorationInfo);
            }

            // The horizontal extent defaults to the child plus its margins; a brick may change
            // left and right as well as the vertical bounds.
            mDivider.setBounds(mDecorationInfo.left,
                    mDecorationInfo.top, mDecorationInfo.right, mDecorationInfo.bottom);

            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        AbstractBrick brick = (AbstractBrick) parent.getChildViewHolder(view);
        mDecorationInfo.reset();
        mDecorationInfo.position = ((BrickRecyclerView) parent).getBrickPosition(brick);
        if (mDecorationInfo.position == null) {
            mDecorationInfo.position = new BrickPositionInfo();
        }
        mDecorationInfo.outLeft = 0;
        mDecorationInfo.outTop = 0;
        mDecorationInfo.outRight = 0;
        mDecorationInfo.outBottom = 0;
        if (null != brick) {
            brick.updateDecoration(mDecorationInfo);
        }

        // Each side's offset is the out value plus the matching margin, so outTop 4 with topMargin
        // 6 leaves 10 pixels above the item.
        outRect.set(mDecorationInfo.outLeft + mDecorationInfo.leftMargin,
                mDecorationInfo.outTop + mDecorationInfo.topMargin,
                mDecorationInfo.outRight + mDecorationInfo.rightMargin,
                mDecorationInfo.outBottom + mDecorationInfo.bottomMargin);
    }

}
