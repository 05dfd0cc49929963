/*
 * Checks BrickFactory: registerPackage finds the brick builders of com.yy.werewolf.bricks and
 * returns how many it found. createBrick then builds a brick by type name, and setBrickInfo fills
 * its itemView from a BrickInfo. A type with no builder yields a GhostBrick that keeps the asked
 * type name.
 */
package com.yy.werewolf.brickfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yy.werewolf.R;
import com.yy.werewolf.entity.user.UserInfo;

import java.util.Arrays;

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
        // At least three builders (gameProgress, match and friend appear in these tests) must be
        // found without dex files.
        assertTrue(BrickFactory.registerPackage(RuntimeEnvironment.getApplication(), "com.yy.werewolf.bricks") >= 3);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AbstractBrick brick = BrickFactory.createBrick(parent, "gameProgress");
        assertFalse(brick instanceof GhostBrick);
        // A gameProgress brick shows its BrickInfo's string in content_txt.
        brick.setBrickInfo(new BrickInfo("gameProgress", "The seer checked seat 3"));
        assertEquals("The seer checked seat 3",
                ((TextView) brick.itemView.findViewById(R.id.content_txt)).getText().toString());
    }

    @Test
    public void matchBrickHooksOnlyPreparedPlayers() {
        BrickFactory.registerPackage(RuntimeEnvironment.getApplication(), "com.yy.werewolf.bricks");
        Gson gson = new Gson();
        // prepared is a string inside extraData, parsed by Gson as it would come from the server.
        UserInfo ready = gson.fromJson("{\"nick\":\"Ann\",\"extraData\":{\"prepared\":\"true\"}}", UserInfo.class);
        UserInfo waiting = gson.fromJson("{\"nick\":\"Bob\",\"extraData\":{\"prepared\":\"false\"}}", UserInfo.class);

        AbstractBrick brick = BrickFactory.createBrick(new FrameLayout(RuntimeEnvironment.getApplication()), "match");
        brick.setBrickInfo(new BrickInfo("match", Arrays.asList(ready, waiting)));
        // Slots follow list order: Ann, prepared, shows her hook in slot 1, and Bob, not prepared,
        // hides his in slot 2.
        assertEquals(View.VISIBLE, hook(brick, R.id.head_layout_1));
        assertEquals(View.GONE, hook(brick, R.id.head_layout_2));
    }

    private static int hook(AbstractBrick brick, int slot) {
        // Finds the hook image inside the given head slot and returns its visibility.
        return brick.itemView.findViewById(slot).findViewById(R.id.hook_img).getVisibility();
    }

    @Test
    public void unknownTypeGetsAGhostBrick() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AbstractBrick brick = BrickFactory.createBrick(parent, "noSuchBrick");
        // The cast itself asserts that an unregistered type yields a GhostBrick.
        assertEquals("noSuchBrick", ((GhostBrick) brick).getType());
    }
}
