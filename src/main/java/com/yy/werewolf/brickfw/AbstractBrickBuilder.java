/*
 * Builds bricks for a parent view group and reports their column span, one by default.
 */
package com.yy.werewolf.brickfw;

import android.view.ViewGroup;

public abstract class AbstractBrickBuilder {
    public abstract AbstractBrick create(ViewGroup viewGroup);

    /**
     * 该Brick占用的列数,默认是1
     */
    public int getColumns() {
        return 1;
    }
}
