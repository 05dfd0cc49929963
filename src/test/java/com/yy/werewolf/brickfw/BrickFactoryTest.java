package com.yy.werewolf.brickfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.werewolf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S17: the app's registerPackage call finds the builders of com.yy.werewolf.bricks on a host without dex files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrickFactoryTest {

    @Test
    public void registeredPackageBuildsItsBricksFromBrickInfo() {
        assertTrue(BrickFactory.registerPackage(RuntimeEnvironment.getApplication(), "com.yy.werewolf.bricks") >= 1);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AbstractBrick brick = BrickFactory.createBrick(parent, "gameProgress");
        assertFalse(brick instanceof GhostBrick);
        brick.setBrickInfo(new BrickInfo("gameProgress", "The seer checked seat 3"));
        assertEquals("The seer checked seat 3",
                ((TextView) brick.itemView.findViewById(R.id.content_txt)).getText().toString());
    }

    @Test
    public void unknownTypeGetsAGhostBrick() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AbstractBrick brick = BrickFactory.createBrick(parent, "noSuchBrick");
        assertEquals("noSuchBrick", ((GhostBrick) brick).getType());
    }
}
