/*
 * Builds a PlayerView seat on a resumed Robolectric activity and gives it a PlayerInfo for uid 42,
 * seat order 3 and role 2. It then takes the seat through the candidate, normal and dead states in
 * that order, and checks the role label, the right-hand mark, the death overlay and whether the
 * avatar is enabled.
 */
package com.yy.werewolf.widget.wolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.yy.werewolf.R;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A13/A16: a seat shows its player's role, the sheriff-candidate mark comes and goes, and a dead player is marked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerViewTest {

    @Test
    public void seatShowsRoleCandidacyAndDeath() {
        // setup() takes the activity through create, start and resume, so the seat gets a live
        // activity context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerView seat = new PlayerView(activity);
        UserInfo user = new UserInfo();
        user.setUid(42);
        PlayerInfo info = new PlayerInfo();
        info.setUserInfo(user);
        info.setOrder(3);
        // Role 2 must show as the label "Seer" below.
        info.setRole(2);
        seat.setPlayerInfo(info);

        assertEquals("Seer", ((TextView) seat.findViewById(R.id.player_role_txt)).getText().toString());
        assertEquals(42, seat.getUid());

        seat.handleCandidate();
        assertTrue(seat.isCandidate());
        assertEquals(View.VISIBLE, seat.findViewById(R.id.player_right_img).getVisibility());
        // handleCandidate runs before handleNormalStatus, so the mark is seen both shown and
        // cleared. The death step comes last and is never undone.
        seat.handleNormalStatus();
        assertFalse(seat.isCandidate());
        assertEquals(View.GONE, seat.findViewById(R.id.player_right_img).getVisibility());

        seat.handleDie();
        assertTrue(seat.isDie());
        assertEquals(View.VISIBLE, seat.findViewById(R.id.player_die_state).getVisibility());
        assertFalse(seat.findViewById(R.id.player_avatar).isEnabled());
    }
}
