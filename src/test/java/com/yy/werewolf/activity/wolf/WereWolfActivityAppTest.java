// Waits for the merge: moves to src/test/java once SharePresenter (and with it DialogUtil, the table and the lobby) compiles.
package com.yy.werewolf.activity.wolf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.werewolf.R;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.widget.dialog.GameOverDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A13/A20: the table seats its players with the room number, and game over reveals every role on a victory banner. */
@RunWith(RobolectricTestRunner.class)
public class WereWolfActivityAppTest {

    @Test
    public void tableSeatsPlayersAndGameOverRevealsRoles() {
        List<PlayerInfo> players = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            UserInfo user = new UserInfo();
            // seat 5 is this device's (logged-out) user
            user.setUid(i == 5 ? com.yy.android.independentlogin.LoginInfo.getInstance().getUid() : 200 + i);
            PlayerInfo info = new PlayerInfo();
            info.setUserInfo(user);
            info.setOrder(i);
            players.add(info);
        }
        android.app.Activity lobby = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WereWolfActivity.startWithPlayerList(lobby, WolfModel.GameType.NINE_PLAYER_GAME, players, 4021, null);
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        WereWolfActivity table = Robolectric.buildActivity(WereWolfActivity.class, intent).setup().get();

        assertEquals("Room 4021", ((TextView) table.findViewById(R.id.room_no)).getText().toString());

        Map<String, Integer> roles = new HashMap<>();
        int[] deal = {1, 5, 2, 1, 5, 3, 1, 5, 4};
        for (int i = 0; i < deal.length; i++) {
            roles.put(String.valueOf(players.get(i).getUserInfo().getUid()), deal[i]);
        }
        table.onGameOver(true, roles);
        ShadowLooper.idleMainLooper();

        View over = table.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(R.drawable.victory, shadowOf(((ImageView) over.findViewById(R.id.game_over_status_top_img)).getDrawable()).getCreatedFromResId());
        assertEquals("Hunter", ((TextView) over.findViewById(R.id.layout_good_team_second).findViewById(R.id.player_3)
                .findViewById(R.id.player_role_txt)).getText().toString());
    }
}
