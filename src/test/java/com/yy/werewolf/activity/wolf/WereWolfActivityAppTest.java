/*
 * Drives WereWolfActivity end to end under Robolectric against the game server that
 * AppServer.startAll starts. Each test signs in a fresh uid and fixes its role on the server
 * through game.fixedRoles. It then creates a room with wolfModel.startNewRoom and opens the table
 * from the intent that the lobby activity started. The helpers read the table's state (seats,
 * operation title, countdown, role texts) and act as a user would, tapping only shown views and
 * then polling with await until the pushed state arrives. The server's timing fields are static
 * shared state: setUp restores them, and tests shorten them around phases the user lets pass.
 */
package com.yy.werewolf.activity.wolf;

import static com.yy.werewolf.model.im.AppUnderTest.await;
import static com.yy.werewolf.model.im.AppUnderTest.first;
import static com.yy.werewolf.model.im.AppUnderTest.idle;
import static com.yy.werewolf.model.im.AppUnderTest.shown;
import static com.yy.werewolf.model.im.AppUnderTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.app.ServerClock;
import com.yy.werewolf.brickfw.BrickFactory;
import com.yy.werewolf.entity.push.InviteFriendMessage;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.model.data.GameData;
import com.yy.werewolf.model.im.ImModel;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.model.wolf.WolfRoleResources;
import com.yy.werewolf.widget.dialog.AddFriendDialog;
import com.yy.werewolf.widget.dialog.CloseEyeDialog;
import com.yy.werewolf.widget.dialog.FlatTicketDialog;
import com.yy.werewolf.widget.dialog.GameNotesDialog;
import com.yy.werewolf.widget.dialog.GameOverDialog;
import com.yy.werewolf.widget.dialog.GameProgressDialog;
import com.yy.werewolf.widget.dialog.QuitConfirmDialog;
import com.yy.werewolf.widget.dialog.ShareDialog;
import com.yy.werewolf.widget.dialog.SheriffDialog;
import com.yy.werewolf.widget.dialog.SkillDialog;
import com.yy.werewolf.widget.wolf.PlayerView;
import com.yy.werewolf.zalsaza.AppVideoLayout;
import com.yy.werewolf.zalsaza.login.YYSignalHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.StandIns;
import standin.app.AppServer;
import standin.app.GameEndpoints;

/**
 * A13-A21: a signed-in user creates a room through the app's request, the table opens with the intent the lobby
 * builds, and the user plays against the stand-in game server through the table's seats, buttons and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class WereWolfActivityAppTest {
    /**
     * Role codes in the form that game.fixedRoles and WolfRoleResources.getRoleType take them.
     */
    private static final int WOLF = 1, SEER = 2, WITCH = 3, HUNTER = 4, GUARD = 6;
    /**
     * Shared by every test: a timing field set here stays in force for the next test unless setUp
     * resets it.
     */
    private static GameEndpoints game;
    /**
     * The start is random in steps of 10, and each test and each invited friend takes the next
     * value, so no two users in a run share a uid.
     */
    private static long nextUid = 7000 + new java.util.Random().nextInt(100000) * 10;

    @InjectBean
    private WolfModel wolfModel;
    @InjectBean
    private UserModel userModel;
    @InjectBean
    private ImModel imModel;
    /**
     * Kept so that tearDown, and the guard test, can drive the table through pause, stop and
     * destroy.
     */
    private org.robolectric.android.controller.ActivityController<WereWolfActivity> controller;
    private WereWolfActivity table;
    private long uid;

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
        game = AppServer.startAll().game;
        game.beginMillis = 1000;
    }

    @Before
    public void setUp() throws Exception {
        // the host plays the raw audio cues as media of half a second
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        // Fills the @InjectBean models; open() and the host test need them before any request.
        DI.inject(this);
        // ButterKnife's click debouncing is one static flag; a click of an earlier test may have left it off.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // a phase waits this long for the user; a test shortens it for a phase the user lets pass
        game.phaseMillis = 20000;
        // Other seats' speeches are kept short by default; the seer and host tests raise this when
        // they must catch a particular speech.
        game.speechMillis = 30;
        // The host test raises this to 10000 so the room stays short of players long enough to
        // send an invite.
        game.roomFillMillis = 5000;
        // A new user per test, so a role fixed or a friend made by one test does not reach
        // another.
        uid = ++nextUid;
        // The table's brick lists, such as the game log, are built from the builders of this
        // package.
        BrickFactory.registerPackage(RuntimeEnvironment.getApplication(), "com.yy.werewolf.bricks");
    }

    /** The table leaves its game: its presenters no longer take the pushes of later tests. */
    @After
    public void tearDown() {
        // Undoes the computation-scheduler override that the wolf test installs for its dialog
        // timers.
        RxJavaHooks.reset();
        // The guard test destroys its table itself, so the table is only destroyed here while it
        // is still alive.
        if (table != null && !table.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Taps the view as a user can: only when it is on screen. */
    private static void tap(View view) throws InterruptedException {
        // A hidden view can still take performClick, so this check keeps a test from passing by
        // clicking what a user could not.
        assertTrue("shown: " + view, view.isShown());
        view.performClick();
        // Lets the click's effects settle before the caller checks the screen.
        idle(40);
    }

    /** Signs in a new user with the role, creates a room as the lobby does and opens the table with the lobby's intent. */
    private void sitDown(int role, WolfModel.GameType type) throws Exception {
        open(role, type);
        // seats() counts only seats holding a user, so this waits until every seat of the game
        // type, for example 9 of 9, is taken.
        await("the seats filled", () -> seats().size() == type.getPlayerCount());
    }

    private void open(int role, WolfModel.GameType type) throws Exception {
        signIn(uid);
        // The role must be fixed before the room is created, so the deal gives this user that
        // role.
        game.fixedRoles.put(uid, role);
        android.app.Activity lobby = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        UserInfo me = (UserInfo) first(userModel.getUser());
        GameData.GroupInfo room = (GameData.GroupInfo) first(wolfModel.startNewRoom(type));
        // startWithUser starts the table from the lobby; Robolectric only records that start, and
        // the recorded intent opens the table with the same extras (sid, gid) that the app builds.
        WereWolfActivity.startWithUser(lobby, type, me, room.sid, room.gid);
        controller = Robolectric.buildActivity(WereWolfActivity.class, shadowOf(lobby).getNextStartedActivity()).setup();
        table = controller.get();
    }

    /**
     * Gathers the PlayerViews of both seat columns, drops empty seats and sorts by player order,
     * so index 0 is seat 1 (the user, as the wolf test asserts).
     */
    private List<PlayerView> seats() {
        List<PlayerView> seats = new ArrayList<>();
        for (int column : new int[]{R.id.layout_left_user, R.id.layout_right_user}) {
            collect(table.findViewById(column), seats);
        }
        seats.removeIf(seat -> seat.getPlayerInfo() == null || seat.getPlayerInfo().getUserInfo() == null);
        seats.sort((a, b) -> a.getPlayerOrder() - b.getPlayerOrder());
        return seats;
    }

    /**
     * Depth-first walk that stops at each PlayerView, so views inside a seat are never collected
     * as seats.
     */
    private static void collect(View view, List<PlayerView> into) {
        if (view instanceof PlayerView) {
            into.add((PlayerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * A missing seat throws AssertionError, so the test fails with the uid that was asked for.
     */
    private PlayerView seat(long player) {
        for (PlayerView seat : seats()) {
            if (seat.getUid() == player) {
                return seat;
            }
        }
        throw new AssertionError("no seat of " + player);
    }

    private String title() {
        return ((TextView) table.findViewById(R.id.operation_title_txt)).getText().toString();
    }

    private void awaitTitle(String title) throws InterruptedException {
        // Titles carry text after the phase name, such as "Seat 1 speaks >>", so they are matched
        // by prefix.
        await("title " + title + " (now " + title() + ")", () -> title().startsWith(title));
    }

    /** The phase ends well before its time: the server has the user's answer. */
    private void awaitNext(String phase) throws InterruptedException {
        // With the default phaseMillis of 20000 the phase must end within 10 s; only the user's
        // answer, not a timeout, ends it that soon.
        long start = System.currentTimeMillis();
        await("after " + phase, () -> !title().startsWith(phase));
        assertTrue(phase + " waited out", System.currentTimeMillis() - start < game.phaseMillis / 2);
    }

    /** Taps the seat's skill button. */
    private void act(long player) throws InterruptedException {
        // The skill button is visible only on seats the user may target in the current phase.
        View button = seat(player).findViewById(R.id.player_center_skill);
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(button);
    }

    private <T extends DialogFragment> View awaitDialog(Class<T> type) throws InterruptedException {
        await(type.getSimpleName() + " shown", () -> shown(table, type) != null);
        // Returns the dialog window's decor view, because the dialog's buttons live in its own
        // window and not in the table's view tree.
        return shown(table, type).getDialog().getWindow().getDecorView();
    }

    /**
     * Collects the text of every TextView under the view, depth first and in child order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private String roleText(long player) {
        return ((TextView) seat(player).findViewById(R.id.player_role_txt)).getText().toString();
    }

    private String roleName(int role) {
        return WolfRoleResources.getInstance(table).getRoleType(role);
    }

    private int countdown() {
        // The counter shows, for example, "18s"; stripping "s" leaves 18.
        return Integer.parseInt(((TextView) table.findViewById(R.id.counter_down_time_txt)).getText().toString().replace("s", ""));
    }

    private View center() {
        return table.findViewById(R.id.operation_center);
    }

    /** The first living seat after the given index, other than the user's. */
    private long livingAfter(int index) {
        List<PlayerView> seats = seats();
        for (int i = index + 1; ; i++) {
            PlayerView seat = seats.get(i % seats.size());
            if (!seat.isDie() && seat.getUid() != uid) {
                return seat.getUid();
            }
        }
    }

    @Test
    public void aWolfSeesTheTableKillsTalksWithAPartnerEmotesReadsLogAndNotesAndExposes() throws Exception {
        // the dialogs' timers run on this clock
        TestScheduler dialogClock = new TestScheduler();
        // Every computation-scheduler timer now runs only when dialogClock is advanced, so the
        // 15-second close happens at once and exactly.
        RxJavaHooks.setOnComputationScheduler(scheduler -> dialogClock);
        sitDown(WOLF, WolfModel.GameType.NINE_PLAYER_GAME);

        assertEquals(uid, seats().get(0).getUid());
        long last = seats().get(8).getUid();
        // Seat 9's nick is "Player " followed by its uid minus GameEndpoints.STAND_IN_UID.
        assertEquals("Player " + (last - GameEndpoints.STAND_IN_UID), seats().get(8).getPlayerInfo().getUserInfo().getNick());
        assertEquals("Room " + table.getIntent().getIntExtra("sid", 0), ((TextView) table.findViewById(R.id.room_no)).getText().toString());
        await("own role", () -> roleName(WOLF).equals(roleText(uid)));
        // the deal tells a wolf the other wolves
        assertEquals(2, seats().stream().filter(seat -> seat.getUid() != uid && roleName(WOLF).equals(roleText(seat.getUid()))).count());
        awaitTitle("Wolves, choose a victim");

        // a seat the stand-in wolves have not marked yet
        long victim = 0;
        // Picks the last seat whose kill button is shown and which carries no wolf mark yet.
        for (PlayerView seat : seats()) {
            if (seat.findViewById(R.id.player_center_skill).getVisibility() == View.VISIBLE && !seat.isWolfKill()) {
                victim = seat.getUid();
            }
        }
        // The night's remaining turns, played by the server's seats, time out after 3 s instead of
        // 20 s.
        game.phaseMillis = 3000;
        act(victim);
        await("the seer's turn", () -> !title().startsWith("Wolves"));
        awaitTitle("Run for sheriff?");
        game.phaseMillis = 20000;
        // the unanswered question closes itself after its 15 seconds
        awaitDialog(SkillDialog.class);
        // Advances the dialog timers past the 15 s close; without this the question would stay
        // open, because the test clock does not run on its own.
        dialogClock.advanceTimeBy(15, TimeUnit.SECONDS);
        idle(40);
        assertEquals(null, shown(table, SkillDialog.class));
        // The seat the user chose died at dawn.
        assertTrue(seat(victim).isDie());

        awaitTitle("Vote for the sheriff");
        PlayerView candidate = seats().stream().filter(PlayerView::isCandidate).findFirst().get();
        act(candidate.getUid());
        awaitNext("Vote for the sheriff");
        await("own speech", () -> title().startsWith("Seat 1 speaks") && center().getVisibility() == View.VISIBLE);
        // the countdown runs to the phase's end by the server's clock
        int before = countdown();
        // A 20 s phase leaves between 18 and 20 whole seconds by the time the user's speech is
        // shown.
        assertTrue(before + "s", before >= 18 && before <= 20);
        idle(2100);
        // About 2.1 s later the counter must have fallen by at least 1 and by no more than 3.
        assertTrue(before + "s then " + countdown() + "s", countdown() < before && countdown() >= before - 3);
        long partner = livingAfter(0);
        // Tapping a living seat during the user's speech brings that player's video into the first
        // small slot.
        act(partner);
        await("the partner's video", () -> ((AppVideoLayout) table.findViewById(R.id.small_video_1)).isPlayerVideo(partner));

        // The anger emote plays its animation over the big video.
        tap(table.findViewById(R.id.game_btn_anger));
        assertEquals(View.VISIBLE, table.findViewById(R.id.big_video).findViewById(R.id.anim_img).getVisibility());

        // Tapping the operation title opens the game progress log, which lists the night.
        tap(table.findViewById(R.id.operation_title_txt));
        View log = awaitDialog(GameProgressDialog.class);
        await("the log", () -> texts(log).contains("Night 1"));
        tap(log.findViewById(R.id.game_progress_close_img));
        tap(table.findViewById(R.id.game_btn_note));
        View notes = awaitDialog(GameNotesDialog.class);
        ((TextView) notes.findViewById(R.id.txt_notes_content)).setText("seat 3 lies");
        tap(notes.findViewById(R.id.game_notes_close_img));
        tap(table.findViewById(R.id.game_btn_note));
        assertTrue(texts(awaitDialog(GameNotesDialog.class)).contains("seat 3 lies"));

        // After game_btn_zibao the user's own seat shows as dead.
        tap(table.findViewById(R.id.game_btn_zibao));
        await("exposed", () -> seat(uid).isDie());
    }

    @Test
    public void aSeerVerifiesRunsForSheriffChoosesTheOrderAsksToJoinASpeechAndPassesTheBadge() throws Exception {
        // Other speeches last 400 ms here, long enough for the user's campaign speech to be
        // caught.
        game.speechMillis = 400;
        sitDown(SEER, WolfModel.GameType.NINE_PLAYER_GAME);
        awaitTitle("Seer, check a player");
        long checked = seats().get(4).getUid();
        act(checked);
        // roleName(8) is the one other role name the check may show.
        await("the verified role", () -> roleText(checked).equals(roleName(WOLF)) || roleText(checked).equals(roleName(8)));

        awaitTitle("Run for sheriff?");
        tap(awaitDialog(SkillDialog.class).findViewById(R.id.img_use_skill));
        await("a candidate", () -> seat(uid).isCandidate());
        await("own campaign speech", () -> title().startsWith("Seat 1 speaks") && center().getVisibility() == View.VISIBLE);
        tap(center());
        // each stand-in votes for the next candidate after its seat: the user in seat 1
        await("the badge", () -> seat(uid).isSheriff());

        // Speeches now last 1.5 s, long enough to tap the join button during another player's
        // speech.
        game.speechMillis = 1500;
        // Declines the sheriff's dialog (img_not_use_skill) before the day's speeches.
        tap(awaitDialog(SheriffDialog.class).findViewById(R.id.img_not_use_skill));
        List<String> titles = new ArrayList<>();
        // Each distinct title is recorded while polling, so the order of speakers can be checked
        // after the user's speech.
        BooleanSupplier ownSpeech = () -> {
            if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title())) {
                titles.add(title());
            }
            return title().startsWith("Seat 1 speaks") && center().getVisibility() == View.VISIBLE;
        };
        // a listener asks to join the speech
        await("the qiuDui button", () -> !ownSpeech.getAsBoolean() && title().startsWith("Seat") && center().getVisibility() == View.VISIBLE);
        tap(center());
        await("own video beside the speaker", () -> ((AppVideoLayout) table.findViewById(R.id.small_video_1)).isPlayerVideo(uid));
        await("own speech, the sheriff's last", ownSpeech);
        // counter-clockwise from the sheriff: the seat after the sheriff's speaks last before the sheriff
        assertEquals("Seat " + seat(livingAfter(0)).getPlayerOrder() + " speaks >>", titles.get(titles.size() - 2));
        tap(center());

        awaitTitle("Vote a player out");
        // The user votes against their own seat.
        act(uid);
        // the user's own vote and the previous seat's: voted out, the sheriff passes the badge
        await("voted out", () -> seat(uid).isDie());
        // The badge goes to a seat the user picks through its skill button once the user is out.
        long heir = livingAfter(0);
        await("badge buttons", () -> seat(heir).findViewById(R.id.player_center_skill).getVisibility() == View.VISIBLE);
        act(heir);
        await("the heir's badge", () -> seat(heir).isSheriff());
    }

    @Test
    public void aWitchRescuesVotesForTheSheriffTiesTheDayVoteAndPoisons() throws Exception {
        sitDown(WITCH, WolfModel.GameType.NINE_PLAYER_GAME);
        awaitTitle("Witch, use a potion");
        game.phaseMillis = 3000;
        // img_use_skill in the witch's dialog uses the rescue potion on the night's victim.
        tap(awaitDialog(SkillDialog.class).findViewById(R.id.img_use_skill));
        await("rescued", () -> "You saved the player".equals(ShadowToast.getTextOfLatestToast()));
        awaitTitle("Run for sheriff?");
        game.phaseMillis = 20000;

        awaitTitle("Vote for the sheriff");
        PlayerView candidate = seats().stream().filter(PlayerView::isCandidate).findFirst().get();
        act(candidate.getUid());
        awaitNext("Vote for the sheriff");
        await("own speech", () -> title().startsWith("Seat 1 speaks") && center().getVisibility() == View.VISIBLE);
        // The rescue held: no seat died in the night.
        assertTrue("nobody died", seats().stream().noneMatch(PlayerView::isDie));
        tap(center());

        awaitTitle("Vote a player out");
        // each stand-in votes for the next living seat, the user too: one vote each
        act(livingAfter(0));
        // With one vote for each seat, the ticket dialog lists a row for every seat.
        assertEquals(seats().size(), ((android.support.v7.widget.RecyclerView) awaitDialog(FlatTicketDialog.class).findViewById(R.id.pk_recycler)).getAdapter().getItemCount());
        // the tied speak again, the user first; the user, a candidate now, does not vote again
        await("own speech again", () -> title().startsWith("Seat 1 speaks") && center().getVisibility() == View.VISIBLE);
        // The re-vote, in which the user does not vote, times out after 3 s.
        game.phaseMillis = 3000;
        tap(center());
        awaitTitle("Vote a player out");
        game.phaseMillis = 20000;

        // The second night brings the witch back; the poison is aimed at the first living seat
        // after the user's.
        awaitTitle("Witch, use a potion");
        long poisoned = livingAfter(0);
        act(poisoned);
        await("poisoned at dawn", () -> seat(poisoned).isDie());
    }

    @Test
    public void aGuardProtectsAndLeavesWithConfirmation() throws Exception {
        sitDown(GUARD, WolfModel.GameType.TWELVE_PLAYER_GAME);
        awaitTitle("Guard, protect a player");
        // Protects seat 4, index 3 in seat order.
        act(seats().get(3).getUid());
        awaitNext("Guard");

        // Read before quitting, because the log of this game is fetched by gid after the table is
        // gone.
        String gid = table.getIntent().getStringExtra("gid");
        tap(table.findViewById(R.id.close_iv));
        tap(awaitDialog(QuitConfirmDialog.class).findViewById(R.id.btn_quit));
        // btn_quit finishes the activity, but only the explicit destroy below releases the media.
        assertTrue(table.isFinishing());
        controller.pause().stop().destroy();
        // The signalling token is cleared once the media session ends.
        await("media released", () -> YYSignalHandler.newInstance().getToken() == null);
        await("left the game", () -> {
            // await's supplier cannot throw a checked exception, so an interrupt is rethrown
            // unchecked.
            try {
                return ((GameData.GameProcess) first(wolfModel.listGameProcess(gid, 1, 200))).gameProcess.contains("Seat 1 left the game");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void theHostInvitesAFriendThenAHunterShootsAndGameOverShowsRolesAddsAFriendAndGoesBackToTheHall() throws Exception {
        long friend = ++nextUid;
        signIn(uid);
        // Signing in as each side in turn makes the request and the acceptance on one device.
        first(imModel.requestBeFriend(friend, "play with me"));
        // the friend accepts on this same device, which the server then knows as the friend's too
        signIn(friend);
        first(imModel.acceptBeFriend(uid));
        List<InviteFriendMessage> invites = new ArrayList<>();
        // Collects every invite broadcast that NotificationCenter posts to this callback.
        NotificationCenter.INSTANCE.addObserver((WolfCallbacks.BroadcastCallback) invites::add);
        signIn(uid);
        game.roomFillMillis = 10000;
        // Opened without waiting for the seats, so the invite can be sent while the room is still
        // filling.
        open(HUNTER, WolfModel.GameType.NINE_PLAYER_GAME);

        // While seats are empty, tapping the center opens the share dialog.
        tap(center());
        tap(awaitDialog(ShareDialog.class).findViewById(R.id.btn_share_yy_friends));
        View inviteView = table.findViewById(R.id.invite_friend_view);
        assertEquals(View.VISIBLE, inviteView.getVisibility());
        await("the friend listed", () -> inviteView.findViewById(R.id.tv_invite) != null);
        tap(inviteView.findViewById(R.id.tv_invite));
        await("the friend invited", () -> !invites.isEmpty());
        // The invite carries this table's room sid and names the user as the sender.
        assertEquals(table.getIntent().getIntExtra("sid", 0), invites.get(0).getSid());
        assertEquals(uid, invites.get(0).getSendInvitationUser().uid);

        // the night's turn and the sheriff question end at once: the close-eyes push comes with no time left
        game.phaseMillis = 0;
        game.speechMillis = 1500;
        await("the seats filled", () -> seats().size() == 9);
        awaitTitle("Seat");
        game.phaseMillis = 20000;
        game.speechMillis = 30;
        awaitTitle("Vote for the sheriff");
        // no close-eyes dialog outstays the night's turn
        assertEquals(null, shown(table, CloseEyeDialog.class));
        // Votes for the first candidate in seat order.
        act(seats().stream().filter(PlayerView::isCandidate).findFirst().get().getUid());
        await("own speech", () -> title().startsWith("Seat 1 speaks") && center().getVisibility() == View.VISIBLE);
        tap(center());
        awaitTitle("Vote a player out");
        // Voting against the user's own seat sends the hunter out.
        act(uid);
        // the user's own vote and the previous seat's: the hunter is voted out and shoots
        long target = livingAfter(0);
        await("the hunter's aim", () -> seat(target).findViewById(R.id.player_center_skill).getVisibility() == View.VISIBLE);
        act(target);
        await("shot", () -> seat(target).isDie());

        // Later phases end after 100 ms, so the game reaches its end quickly.
        game.phaseMillis = 100;
        View over = awaitDialog(GameOverDialog.class);
        List<String> roles = texts(over);
        // The nine-player deal lists three wolves and a hunter on the game-over screen.
        assertEquals(3, roles.stream().filter(roleName(WOLF)::equals).count());
        assertTrue(roles.contains(roleName(HUNTER)));
        // Tapping a player's image on the wolf team opens the add-friend dialog.
        tap(over.findViewById(R.id.layout_wolf_team).findViewById(R.id.player_1).findViewById(R.id.player_right_img));
        tap(awaitDialog(AddFriendDialog.class).findViewById(R.id.add_friend_ok));
        await("friend request sent", () -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
        tap(over.findViewById(R.id.game_btn_back_img));
        // The back button starts MainActivity and finishes the table.
        assertEquals(MainActivity.class.getName(), shadowOf(table).getNextStartedActivity().getComponent().getClassName());
        assertTrue(table.isFinishing());
    }

    @Test
    public void aCountdownWhoseDeadlineHasPassedStopsAtZero() throws Exception {
        open(WOLF, WolfModel.GameType.NINE_PLAYER_GAME);
        // A deadline 5 s in the past must show 0 and not a negative count.
        table.onUpdateCountDown(ServerClock.INSTANCE.getServerMillis() - 5000);
        idle(1100);
        assertEquals(0, countdown());
    }
}
