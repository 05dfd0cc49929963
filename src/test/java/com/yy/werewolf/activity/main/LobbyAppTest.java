/*
 * Tests the lobby screen, MainActivity, for users signed in by uid through AppUnderTest.signIn,
 * against the servers that startServers starts once for the class. freshUser resets the injected
 * user and the game server's timing before each test. lobby builds MainActivity and keeps its
 * controller so that closeLobby can tear it down, and tap, text and shown drive and read views and
 * dialogs. roomOf briefly signs in as another uid to create rooms and send invites through
 * WolfModel, then signs the original user back in. Each test uses its own uids, so rooms and match
 * pools from earlier tests do not interfere.
 */
package com.yy.werewolf.activity.main;

import static com.yy.werewolf.model.im.AppUnderTest.await;
import static com.yy.werewolf.model.im.AppUnderTest.awaitStarted;
import static com.yy.werewolf.model.im.AppUnderTest.first;
import static com.yy.werewolf.model.im.AppUnderTest.idle;
import static com.yy.werewolf.model.im.AppUnderTest.shown;
import static com.yy.werewolf.model.im.AppUnderTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.login.FillInfoActivity;
import com.yy.werewolf.activity.wolf.WereWolfActivity;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.data.GameData;
import com.yy.werewolf.model.user.UserHolder;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.reactnative.ui.PersonalActivity;
import com.yy.werewolf.widget.dialog.BeInvitedDialog;
import com.yy.werewolf.widget.dialog.CreateRoomDialog;
import com.yy.werewolf.widget.dialog.EnterRoomDialog;
import com.yy.werewolf.widget.dialog.MatchGameDialog;
import com.yy.werewolf.widget.dialog.MatchLoadingDialog;
import com.yy.werewolf.widget.dialog.WebDialog;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.app.AppServer;
import standin.app.GameEndpoints;

/**
 * A9 to A12: a signed-in user in the lobby (profile card, pages, quick match, rooms, invites), against the stand-in
 * app and game server; the table itself is WereWolfActivity's test.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyAppTest {
    /**
     * Shared by all tests; freshUser sets its timing for each test, and a test may override it
     * afterwards.
     */
    private static GameEndpoints game;

    @InjectBean
    private UserModel userModel;
    @InjectBean
    private UserHolder userHolder;
    @InjectBean
    private WolfModel wolfModel;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
        game = AppServer.startAll().game;
    }

    @Before
    public void freshUser() {
        // Runs for each test because JUnit creates a new instance of the class for every test.
        DI.inject(this);
        // no user loaded yet, as after a logout
        userHolder.setUserInfo(new UserInfo());
        // A match time of 300 ms lets a quick match be found within an await.
        game.matchMillis = 300;
        // rooms stay open as long as this JVM runs
        game.roomFillMillis = 600_000;
    }

    @After
    public void closeLobby() {
        // null when a test never opened the lobby.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity lobby(long uid) {
        // Signs in before setup, so MainActivity is created with the user already signed in.
        signIn(uid);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void tap(View view) throws InterruptedException {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a tap on a dead view; idle(20) then runs the work the click posted.
        assertTrue(view.performClick());
        idle(20);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A room of another user's, made through the app as that user, who invites the lobby's user (if not 0). */
    private GameData.GroupInfo roomOf(long host, long invited) throws InterruptedException {
        // Remembers the lobby's user so that it can be signed back in after acting as the host.
        long user = LoginInfo.getInstance().getUid();
        signIn(host);
        GameData.GroupInfo room = (GameData.GroupInfo) first(wolfModel.startNewRoom(WolfModel.GameType.NINE_PLAYER_GAME));
        // An invited uid of 0 creates the room without sending an invite.
        if (invited != 0) {
            first(wolfModel.inviteToRoom(room.sid, invited));
        }
        signIn(user);
        return room;
    }

    private static void enterRoom(MainActivity lobby, String number) throws InterruptedException {
        tap(lobby.findViewById(R.id.layout_add_room));
        EnterRoomDialog enter = shown(lobby, EnterRoomDialog.class);
        ((TextView) enter.getView().findViewById(R.id.edit_room)).setText(number);
        tap(enter.getView().findViewById(R.id.btn_enter));
    }

    @Test
    public void theLobbyShowsTheProfileFromTheServerAndTheBottomBarSwitchesPages() throws Exception {
        signIn(5001);
        // a new user: the login's check finds no nick, and the profile form saves one
        first(userModel.fetchUser(5001));
        FillInfoActivity form = Robolectric.buildActivity(FillInfoActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.et_nick)).setText("Seer Sam");
        tap(form.findViewById(R.id.btn_complete));
        awaitStarted(MainActivity.class);

        MainActivity lobby = lobby(5001);
        View screen = lobby.getWindow().getDecorView();
        // The profile card fills in from the server after the lobby opens, so the nick saved
        // earlier is awaited rather than read at once.
        await("profile", () -> "Seer Sam".equals(text(screen, R.id.tv_nick)));
        assertEquals("Lv.0", text(screen, R.id.tv_level));
        assertEquals("0 games", text(screen, R.id.tv_game_count));

        tap(lobby.findViewById(R.id.layout_profile));
        // The profile card opens PersonalActivity with the uid as a string extra.
        assertEquals("5001", awaitStarted(PersonalActivity.class).getStringExtra("uid"));
        tap(lobby.findViewById(R.id.tv_more));
        assertNotNull(shown(lobby, WebDialog.class));

        ViewPager pager = lobby.findViewById(R.id.vp_content);
        tap(lobby.findViewById(R.id.layout_tab_friends));
        // The friends tab is page 2 and hides the toolbar; the game tab is page 0 and shows the
        // toolbar again.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, lobby.findViewById(R.id.toolbar).getVisibility());
        tap(lobby.findViewById(R.id.layout_tab_game));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aQuickMatchIsFoundPreparedAndTheGameBegins() throws Exception {
        MainActivity lobby = lobby(5002);
        tap(lobby.findViewById(R.id.layout_easy_game));
        assertNotNull(shown(lobby, MatchLoadingDialog.class));

        await("match found", () -> shown(lobby, MatchGameDialog.class) != null);
        // Once a match is found, the loading dialog is replaced by the match dialog.
        assertNull(shown(lobby, MatchLoadingDialog.class));
        View dialog = shown(lobby, MatchGameDialog.class).getView();
        String countdown = text(dialog, R.id.count_down_text);
        // Accepts 19 s as well as 20 s to allow for one second passing before the text is read.
        assertTrue(countdown, countdown.matches("(19|20)s"));
        // the nine matched players in rows of four
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.recycler)).getAdapter().getItemCount());
        tap(dialog.findViewById(R.id.btn_prepare));

        Intent table = awaitStarted(WereWolfActivity.class);
        assertEquals(WolfModel.GameType.NINE_PLAYER_GAME, table.getSerializableExtra("gameType"));
    }

    @Test
    public void aTwelvePlayerRoomIsCreatedAndItsTableStarts() throws Exception {
        MainActivity lobby = lobby(5003);
        tap(lobby.findViewById(R.id.layout_create_room));
        tap(shown(lobby, CreateRoomDialog.class).getView().findViewById(R.id.btn_create_twelve));

        Intent table = awaitStarted(WereWolfActivity.class);
        assertEquals(WolfModel.GameType.TWELVE_PLAYER_GAME, table.getSerializableExtra("gameType"));
        // The sid must be a room number assigned by the server, which this test expects to be
        // above 1000.
        assertTrue(table.getIntExtra("sid", 0) > 1000);
        assertTrue(table.getStringExtra("user").contains("5003"));
    }

    @Test
    public void aRoomIsJoinedByItsNumberAndAWrongNumberShowsTheServersError() throws Exception {
        MainActivity lobby = lobby(5004);
        GameData.GroupInfo room = roomOf(5005, 0);
        // Adding 500 to a real room number gives a number the server does not have, and the toast
        // must show the server's error text unchanged.
        enterRoom(lobby, String.valueOf(room.sid + 500));
        await("error", () -> ("room " + (room.sid + 500) + " does not exist").equals(ShadowToast.getTextOfLatestToast()));

        enterRoom(lobby, String.valueOf(room.sid));
        Intent table = awaitStarted(WereWolfActivity.class);
        assertEquals(room.sid, table.getIntExtra("sid", 0));
        assertEquals(room.gid, table.getStringExtra("gid"));
        // The players extra must include the host, uid 5005, who created the room.
        assertTrue(table.getStringExtra("players").contains("5005"));
    }

    @Test
    public void anInvitePushedByTheServerIsShownAndAcceptingItJoinsTheRoom() throws Exception {
        MainActivity lobby = lobby(5006);
        // the lobby's first request tells the server this device's push id for the user
        await("profile loaded", () -> text(lobby.getWindow().getDecorView(), R.id.tv_game_count).length() > 0);
        // 5007 hosts the room and invites 5006, the lobby's user, while the lobby is open.
        GameData.GroupInfo room = roomOf(5007, 5006);

        await("invited", () -> shown(lobby, BeInvitedDialog.class) != null);
        tap(shown(lobby, BeInvitedDialog.class).getView().findViewById(R.id.btn_join_now));
        Intent table = awaitStarted(WereWolfActivity.class);
        assertEquals(room.sid, table.getIntExtra("sid", 0));
        assertTrue(table.getStringExtra("players").contains("5006"));
    }

    @Test
    public void aCancelledMatchLeavesThePool() throws Exception {
        // A ten-minute match time keeps the user in the pool for the whole test.
        game.matchMillis = 600_000;
        MainActivity lobby = lobby(5008);
        tap(lobby.findViewById(R.id.layout_easy_game));
        await("in the pool", () -> inPool(5008));

        tap(shown(lobby, MatchLoadingDialog.class).getView().findViewById(R.id.btn_cancel));
        // Cancelling closes the loading dialog at once, but leaving the pool on the server is
        // awaited.
        assertNull(shown(lobby, MatchLoadingDialog.class));
        await("left the pool", () -> !inPool(5008));
    }

    private static boolean inPool(long uid) {
        try {
            // Turns the server's Failure into an AssertionError so that the call can be used
            // inside await's lambda.
            return game.inMatchPool(uid);
        } catch (AppServer.Failure e) {
            throw new AssertionError(e);
        }
    }
}
