/*
 * Renders one player's ticket tally as a brick. create wraps a new FlatTicketBrickView in a
 * FlatTicketBrick. setBrickInfo then copies the ticket count, avatar URL and order from a
 * PlayerInfo into that view. Decorations are left untouched.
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
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.widget.brick.FlatTicketBrickView;

@Brick("flatTicket")
public class FlatTicketBrickBuilder extends AbstractBrickBuilder {

    public static final String TAG = "FlatTicketBrickBuilder";

    @Override
    public AbstractBrick create(ViewGroup parent) {
        return new FlatTicketBrick(new FlatTicketBrickView(parent.getContext()), parent);
    }

    private static class FlatTicketBrick extends AbstractBrick {

        private FlatTicketBrickView flatTicketBrickView;

        public FlatTicketBrick(@NonNull View view, ViewGroup container) {
            super(view, container);
            // The cast holds because create passes a FlatTicketBrickView. A view of any other type
            // fails here with ClassCastException.
            flatTicketBrickView = (FlatTicketBrickView) view;
        }

        @Override
        public void setBrickInfo(BrickInfo info) {
            // The extra must be a PlayerInfo whose user info is set. Nothing here checks for null,
            // so a null extra or null user info throws NullPointerException, and another type
            // throws ClassCastException.
            PlayerInfo player = (PlayerInfo) info.getExtra();
            flatTicketBrickView.setTicketCount(player.getTicketCount());
            flatTicketBrickView.setPlayerAvatarImg(player.getUserInfo().getHeaderUrl());
            flatTicketBrickView.setPosition(player.getOrder());
        }

        @Override
        public boolean updateDecoration(DecorationInfo decoInfo) {
            return false;
        }
    }

}
