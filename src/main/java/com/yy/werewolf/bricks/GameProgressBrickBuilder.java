/*
 * Displays a line of game-progress text as a brick. create wraps a new GameProgressBrickView, and
 * setBrickInfo takes the BrickInfo extra as a String and sets it as the view's content. The brick
 * never changes decorations.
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
import com.yy.werewolf.widget.brick.GameProgressBrickView;

@Brick("gameProgress")
public class GameProgressBrickBuilder extends AbstractBrickBuilder {

    public static final String TAG = "GameProgressBrickBuilder";

    @Override
    public AbstractBrick create(ViewGroup parent) {
        return new GameProgressBrick(new GameProgressBrickView(parent.getContext()), parent);
    }

    private static class GameProgressBrick extends AbstractBrick {

        private GameProgressBrickView gameProgressBrickView;

        public GameProgressBrick(@NonNull View view, ViewGroup container) {
            super(view, container);
            gameProgressBrickView = (GameProgressBrickView) view;
        }

        @Override
        public void setBrickInfo(BrickInfo info) {
            String content = (String) info.getExtra();
            // A null string is skipped, so the view keeps its previous text. A non-String extra
            // throws ClassCastException at the cast above.
            if (content != null) {
                gameProgressBrickView.setContentTxt(content);
            }
        }

        @Override
        public boolean updateDecoration(DecorationInfo decoInfo) {
            return false;
        }
    }

}
