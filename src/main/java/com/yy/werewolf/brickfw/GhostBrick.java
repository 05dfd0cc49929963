/*
 * Placeholder brick for a type with no registered builder. It holds an empty View, keeps the
 * requested type, binds nothing and leaves decoration untouched.
 */
package com.yy.werewolf.brickfw;

import android.view.View;
import android.view.ViewGroup;

public class GhostBrick extends AbstractBrick {
    private String mType;

    public GhostBrick(ViewGroup parent, String type) {
        super(new View(parent.getContext()), parent);
        mType = type;
    }

    public String getType() {
        return mType;
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {

    }

    @Override
    public boolean updateDecoration(DecorationInfo out) {
        return false;
    }
}
