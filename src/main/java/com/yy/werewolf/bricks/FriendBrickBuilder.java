/*
 * Shows a UserBrief as a friend brick. create builds a FriendBrickView, the brick hands that view
 * the container it was built with, and setBrickInfo passes the user to the view. updateDecoration
 * reshapes any decoration it is given into a thin strip.
 */
package com.yy.werewolf.bricks;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.yy.werewolf.brickfw.AbstractBrick;
import com.yy.werewolf.brickfw.AbstractBrickBuilder;
import com.yy.werewolf.brickfw.Brick;
import com.yy.werewolf.brickfw.BrickInfo;
import com.yy.werewolf.brickfw.DecorationInfo;
import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.widget.brick.FriendBrickView;

@Brick("friend")
public class FriendBrickBuilder extends AbstractBrickBuilder {

    public static final String TAG = "FriendBrickBuilder";

    @Override
    public AbstractBrick create(ViewGroup parent) {
        return new FriendBrick(new FriendBrickView(parent.getContext()), parent);
    }


    private static class FriendBrick extends AbstractBrick {

        private FriendBrickView mView;

        FriendBrick(@NonNull View view, ViewGroup container) {
            super(view, container);
            mView = (FriendBrickView) view;
            mView.setContainer(getContainer());
        }

        @Override
        public void setBrickInfo(BrickInfo info) {
            UserBrief user = (UserBrief) info.getExtra();
            // A null extra leaves the view showing whatever data it held before.
            if (user != null) {
                mView.setData(user);
            }
        }

        @Override
        public boolean updateDecoration(DecorationInfo decoInfo) {
            if (decoInfo != null) {
                // Collapses the decoration to one unit tall and moves its left edge to 200, so a
                // top of 40 gives a bottom of 41. The method returns true even when decoInfo is
                // null.
                decoInfo.bottom = decoInfo.top + 1;
                decoInfo.left = 200;
            }

            return true;
        }
    }
}
