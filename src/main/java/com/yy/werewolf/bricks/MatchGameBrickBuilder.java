/*
 * Shows a list of match entries as a brick. create wraps a new MatchGameBrickView, and
 * setBrickInfo forwards the BrickInfo extra, cast to a raw List, to that view. Decorations are
 * left as they are.
 */
package com.yy.werewolf.bricks;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.dalremex.utils.FP;
import com.yy.werewolf.brickfw.AbstractBrick;
import com.yy.werewolf.brickfw.AbstractBrickBuilder;
import com.yy.werewolf.brickfw.Brick;
import com.yy.werewolf.brickfw.BrickInfo;
import com.yy.werewolf.brickfw.DecorationInfo;
import com.yy.werewolf.widget.brick.MatchGameBrickView;

import java.util.List;

@Brick("match")
public class MatchGameBrickBuilder extends AbstractBrickBuilder {
    public static final String TAG = "FriendBrickBuilder";

    @Override
    public AbstractBrick create(ViewGroup parent) {
        return new MatchGameBrick(new MatchGameBrickView(parent.getContext()), parent);
    }

    private static class MatchGameBrick extends AbstractBrick {

        private MatchGameBrickView mView;

        MatchGameBrick(@NonNull View view, ViewGroup container) {
            super(view, container);
            mView = (MatchGameBrickView) view;
        }

        @Override
        public void setBrickInfo(BrickInfo info) {
            List list = (List) info.getExtra();
            // The view is updated only when FP.empty reports the list as non-empty, so an empty
            // result leaves the old data on screen.
            if (!FP.empty(list)) {
                mView.setData(list);
            }
        }

        @Override
        public boolean updateDecoration(DecorationInfo decoInfo) {
            return false;
        }
    }
}
