/*
 * Base view holder for every brick. It takes its container from the parent only when the parent is
 * a BrickRecyclerView. Subclasses bind BrickInfo data and adjust DecorationInfo.
 */
package com.yy.werewolf.brickfw;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractBrick extends RecyclerView.ViewHolder {
    private IBrickContainer mContainer;

    public AbstractBrick(@NonNull View itemView, ViewGroup parent) {
        super(itemView);
        // With any other parent the container stays null.
        if (parent instanceof BrickRecyclerView) {
            mContainer = ((BrickRecyclerView) parent).getContainer();
        }
    }

    public IBrickContainer getContainer() {
        return mContainer;
    }

    public abstract void setBrickInfo(BrickInfo mBrickInfo);

    public abstract boolean updateDecoration(DecorationInfo out);
}
