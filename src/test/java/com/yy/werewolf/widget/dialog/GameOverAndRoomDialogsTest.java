// Waits for the merge: moves to src/test/java once SharePresenter (and with it DialogUtil, the table and the lobby) compiles.
package com.yy.werewolf.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.werewolf.R;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A11: the create-room dialog hands on 9 or 12 players; A20: game over shows each side's roles, and add friend reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameOverAndRoomDialogsTest {
    /**
     * Listener callbacks append here in call order; comparing calls.toString() checks the order
     * and that no extra call came.
     */
    private final List<String> calls = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // ButterKnife's click debouncing is one static flag; a click in an earlier test may have left it off.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Clicks, then runs the posted main-looper work, such as opening or dismissing a dialog,
     * before the next step.
     */
    private void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createRoomPicksNineOrTwelvePlayers() {
        // The listener receives a WolfModel.GameType, and the test records its name.
        CreateRoomDialog dialog = DialogUtil.showCreateRoomDialog(activity, type -> calls.add(type.name()));
        ShadowLooper.idleMainLooper();

        // Twelve is tapped before nine, and both calls must arrive in that order.
        tap(dialog.getDialog().findViewById(R.id.btn_create_twelve));
        tap(dialog.getDialog().findViewById(R.id.btn_create_nine));

        assertEquals("[" + WolfModel.GameType.TWELVE_PLAYER_GAME.name() + ", "
                + WolfModel.GameType.NINE_PLAYER_GAME.name() + "]", calls.toString());
    }

    /**
     * Builds a player whose user has the uid and the nick "player" plus order, with the given seat
     * order and role code.
     */
    private static PlayerInfo player(long uid, int order, int role) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setNick("player" + order);
        PlayerInfo info = new PlayerInfo();
        info.setUserInfo(user);
        info.setOrder(order);
        info.setRole(role);
        return info;
    }

    @Test
    public void gameOverShowsTheRolesAndSendsAFriendRequest() {
        // uids run 100+i with order i+1. The test expects the three players with role 1 (seats 1,
        // 4 and 7) in the wolf team, so that team's fourth slot is hidden and its second slot is
        // seat 4, uid 103.
        int[] roles = {1, 5, 2, 1, 5, 3, 1, 5, 4};
        List<PlayerInfo> results = new ArrayList<>();
        for (int i = 0; i < roles.length; i++) {
            results.add(player(100 + i, i + 1, roles[i]));
        }
        // RESULT_VICTORY has to select the victory image, which is checked through the drawable's
        // resource id; the player count passed is 9.
        DialogUtil.showGameOverDialog(activity, GameOverDialog.RESULT_VICTORY, results.size(), results,
                new GameOverDialog.GameOverListener() {
                    @Override public void onAddFriend(long uid, String content) { calls.add("friend " + uid + " " + content); }
                    @Override public void onBackToHall() { calls.add("hall"); }
                    @Override public void onShare() { calls.add("share"); }
                });
        ShadowLooper.idleMainLooper();
        // The game-over dialog is taken as the first fragment the manager holds.
        View over = activity.getSupportFragmentManager().getFragments().get(0).getView();

        View wolves = over.findViewById(R.id.layout_wolf_team);
        assertEquals("Wolf", ((TextView) wolves.findViewById(R.id.player_1).findViewById(R.id.player_role_txt)).getText().toString());
        assertEquals(View.GONE, wolves.findViewById(R.id.player_4).getVisibility());
        View others = over.findViewById(R.id.layout_good_team_second);
        assertEquals("Seer", ((TextView) others.findViewById(R.id.player_1).findViewById(R.id.player_role_txt)).getText().toString());
        assertEquals(R.drawable.victory, shadowOf(((ImageView) over.findViewById(R.id.game_over_status_top_img)).getDrawable()).getCreatedFromResId());

        // Tapping the right-side image of the wolf team's second slot opens an AddFriendDialog
        // under the tag "tag". Typing a text and tapping OK must call onAddFriend with uid 103 and
        // that text.
        tap(wolves.findViewById(R.id.player_2).findViewById(R.id.player_right_img));
        AddFriendDialog addFriend = (AddFriendDialog) activity.getSupportFragmentManager().findFragmentByTag("tag");
        ((EditText) addFriend.getView().findViewById(R.id.txt_add_friend_content)).setText("good game");
        tap(addFriend.getView().findViewById(R.id.add_friend_ok));
        // The back button must call onBackToHall; onShare must never run.
        tap(over.findViewById(R.id.game_btn_back_img));

        assertEquals("[friend 103 good game, hall]", calls.toString());
    }
}
