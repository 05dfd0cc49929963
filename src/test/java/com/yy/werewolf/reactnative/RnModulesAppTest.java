/*
 * Drives the app's React Native native modules the way JavaScript does: each test calls methods by
 * module and method name on a React context and collects each promise's outcome in two queues. A
 * test signs players in through AppUnderTest and seeds server state through the app's models. It
 * then checks what each call resolves or rejects with, first with the network on and then after
 * networkOff clears the active network. The IM test also logs a second client into the IM server
 * to trade a message both ways and reads the events the module emitted toward JS. The lobby test
 * clicks the bottom bar to start the RN tabs and the profile screen. Every promise call is awaited
 * before the next one is made, so each await reads the outcome of the call just made.
 */
package com.yy.werewolf.reactnative;

import static com.yy.werewolf.model.im.AppUnderTest.await;
import static com.yy.werewolf.model.im.AppUnderTest.first;
import static com.yy.werewolf.model.im.AppUnderTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalremex.chat.ConversationManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.im.net.reply.SessionPackets;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.model.data.ChatData;
import com.yy.werewolf.model.im.AppUnderTest;
import com.yy.werewolf.model.im.ImModel;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.reactnative.modules.RankListNativeModule;
import com.yy.werewolf.reactnative.ui.PersonalActivity;
import com.yy.werewolf.reactnative.ui.RnArenaFragment;
import com.yy.werewolf.reactnative.ui.RnFriendsFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.im.ImPeer;
import standin.im.ImServer;

/** A24: the native modules called by name as JS calls them, under the React Native stand-in; the lobby opens the RN screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RnModulesAppTest {
    /**
     * Starts the app's servers once for the class; each test's setup also calls start and keeps
     * the IM server it returns.
     */
    @org.junit.BeforeClass
    public static void startServers() throws Exception {
        AppUnderTest.start();
    }

    /**
     * Filled by DI.inject in startApp; the tests use these models to put state on the servers
     * while signed in as a given player.
     */
    @InjectBean
    private UserModel userModel;
    @InjectBean
    private ImModel imModel;
    private ImServer im;
    private ReactApplicationContext js;
    /**
     * Fed only through promise(). A rejected entry is the code and the message joined by one
     * space, so tests split on a space and compare the first word.
     */
    private final BlockingQueue<Object> resolved = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> rejected = new LinkedBlockingQueue<>();

    @Before
    public void startApp() throws Exception {
        im = AppUnderTest.start();
        DI.inject(this);
        // A fresh context per test that holds only RankListNativeModule. The IM and profile tests
        // instead call into the context of the screen they start.
        js = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        js.registerNativeModules(Collections.singletonList(new RankListNativeModule(js, null)));
    }

    /**
     * Resolving adds the first argument to resolved, and rejecting adds the first two arguments
     * joined by a space to rejected. Both queues are unbounded, so a callback never blocks.
     */
    private PromiseImpl promise() {
        return new PromiseImpl(args -> resolved.add(args[0]), args -> rejected.add(args[0] + " " + args[1]));
    }

    /**
     * Clears the active network in Robolectric's connectivity shadow, so any check for an active
     * network finds none for the rest of the test.
     */
    private static void networkOff() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * Signs in as uid before saving, so the save is made as that player, and blocks on the first
     * result of saveUser.
     */
    private void arenaPoints(long uid, int points) throws InterruptedException {
        signIn(uid);
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setArenaJiFen(points);
        first(userModel.saveUser(user));
    }

    @Test
    public void theRankListResolvesWithTheServersRanksOrRejectsWithoutNetwork() throws Exception {
        // 5002 gets more points than 5001, so the list should hold 5002 first with rank 1 and 5001
        // second.
        arenaPoints(5001, 30);
        arenaPoints(5002, 50);
        js.callNativeMethod("RankListNativeModule", "getRankList", promise());
        // The module resolves with a JSON string; await keeps polling resolved until it yields a
        // value.
        JsonArray ranks = new JsonParser().parse((String) await(resolved::poll)).getAsJsonArray();
        assertEquals(5002, ranks.get(0).getAsJsonObject().get("uid").getAsLong());
        assertEquals(1, ranks.get(0).getAsJsonObject().get("rank").getAsInt());
        assertEquals(5001, ranks.get(1).getAsJsonObject().get("uid").getAsLong());

        // With no active network the same call rejects, and 10001 is the first word of the
        // rejection.
        networkOff();
        js.callNativeMethod("RankListNativeModule", "getRankList", promise());
        assertEquals("10001", await(rejected::poll).split(" ")[0]);
    }

    /** The React context of a root view that a screen started, and the module name it shows. */
    private static ReactContext started(ReactRootView root, String moduleName) {
        // Checks the module name both on the root view and in the text of its first child, then
        // returns the context the instance manager holds now. The later callNativeMethod calls go
        // through that context rather than the js field.
        assertEquals(moduleName, root.getJSModuleName());
        assertEquals(moduleName, ((TextView) root.getChildAt(0)).getText().toString());
        return root.getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * Casts result to a ReadableMap, takes its array under list and returns the map at index; a
     * result that is not a map throws ClassCastException.
     */
    private static ReadableMap item(Object result, String list, int index) {
        return ((ReadableMap) result).getArray(list).getMap(index);
    }

    /**
     * Scans every call the context recorded toward JS. call[0] is the JS module class and call[2]
     * its arguments, and only device-event emits whose first argument equals name are kept, as the
     * string of the payload. It returns null instead of an empty list, so await(() -> events(...))
     * keeps waiting until one such event arrives.
     */
    private List<String> events(ReactContext context, String name) {
        List<String> found = new ArrayList<>();
        for (Object[] call : context.getJsCalls()) {
            Object[] args = (Object[]) call[2];
            if (call[0] == DeviceEventManagerModule.RCTDeviceEventEmitter.class && name.equals(args[0])) {
                found.add(String.valueOf(args[1]));
            }
        }
        return found.isEmpty() ? null : found;
    }

    @Test
    public void theImModuleAnswersJsFromTheServersAndSendsItsEvents() throws Exception {
        // 6002 and 6003 each send 6001 a friend request while signed in as themselves, so 6001
        // ends up with two verify messages.
        signIn(6002);
        first(imModel.requestBeFriend(6001, "same table"));
        signIn(6003);
        first(imModel.requestBeFriend(6001, "good game"));
        signIn(6001);
        // Fires the login-success notification by hand and waits for ConversationManager to have
        // an instance. Once that instance is gone, the IM module rejects with IM_UNUSABLE, as the
        // end of this test shows.
        NotificationCenter.INSTANCE.getObserver(LoginCallback.Login.class).onLoginSuccess();
        await(ConversationManager::getInstance);
        // Starts the profile screen for 6001; the first child of its content view is the React
        // root view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("uid", "6001");
        PersonalActivity screen = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        ReactContext js = started((ReactRootView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0),
                "PersonalModule");
        // Runs the main-looper tasks that are due within the next 600 ms before any JS call is
        // made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        js.callNativeMethod("IMNativeModule", "getVerifyList", promise());
        Object verified = await(resolved::poll);
        assertEquals(2, ((ReadableMap) verified).getArray("verifiedMsgs").size());
        // Accepting 6002 resolves true the first time and false when repeated; after that, the
        // friend list holds 6002 first.
        js.callNativeMethod("IMNativeModule", "acceptBeFriend", "6002", promise());
        assertEquals(true, await(resolved::poll));
        js.callNativeMethod("IMNativeModule", "acceptBeFriend", "6002", promise());
        assertEquals(false, await(resolved::poll));
        js.callNativeMethod("IMNativeModule", "getFriendList", promise());
        assertEquals("6002", item(await(resolved::poll), "FriendItems", 0).getString("uid"));

        // A second client logs in as 6002 with a ticket the server was told to accept, and login
        // is expected to return 1. try-with-resources closes this client before the logout part.
        try (ImPeer peer = new ImPeer(im.address())) {
            im.setTicket(6002, "ticket-6002");
            assertEquals(1, peer.login(6002, "ticket-6002"));
            // 6002 sends 6001 one message. Exactly one MESSAGE_RECEIVED event must reach JS, and
            // the conversation list then shows the message as 6002's latest, with one unread.
            peer.sendMessage(31L, "6001", 10, "seen the seer?", null);
            assertEquals(1, await(() -> events(js, "MESSAGE_RECEIVED")).size());
            js.callNativeMethod("IMNativeModule", "getConversationList", promise());
            ReadableMap conversation = item(await(resolved::poll), "ConversationItems", 0);
            assertEquals("6002", conversation.getString("contactId"));
            assertEquals("seen the seer?", conversation.getString("message"));
            assertEquals(1, conversation.getInt("unread_count"));
            js.callNativeMethod("IMNativeModule", "loadMessageOfFriend", "6002", "", String.valueOf(Long.MAX_VALUE), 10, promise());
            assertEquals("seen the seer?", item(await(resolved::poll), "MsgItem", 0).getString("messageContent"));

            // sendMessage takes no promise, so the check is on the wire: the peer's next message
            // carries the text, with 6001 as sender.
            js.callNativeMethod("IMNativeModule", "sendMessage", "6002", "not yet");
            SessionPackets.SessionInfo sent = peer.nextMessage();
            assertEquals("not yet", sent.content);
            assertEquals("6001", sent.fromUser);
        }
        // The call first resolves 0. After the logout notification clears ConversationManager, the
        // same call rejects with IM_UNUSABLE.
        js.callNativeMethod("IMNativeModule", "getSystemConversation", promise());
        assertEquals(Integer.valueOf(0), await(resolved::poll));
        NotificationCenter.INSTANCE.getObserver(LoginCallback.Logout.class).onLogout(0, "bye");
        // Maps a non-null instance to null so that await keeps polling until getInstance returns
        // null.
        await(() -> ConversationManager.getInstance() == null ? true : null);
        js.callNativeMethod("IMNativeModule", "getSystemConversation", promise());
        assertEquals("IM_UNUSABLE", await(rejected::poll).split(" ")[0]);
    }

    /** The lobby's page of that type, once the bottom bar has selected it. */
    private static Fragment page(MainActivity lobby, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that the lobby's manager holds. If there is none,
        // it fails the test with an AssertionError naming the type.
        for (Fragment fragment : lobby.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theLobbyOpensTheRnTabsAndTheProfileAndTheProfileModuleAnswersJs() throws Exception {
        // 7002 saves a profile with the nick hunter while signed in; then 7001 signs in and opens
        // the lobby.
        signIn(7002);
        UserInfo other = new UserInfo();
        other.setUid(7002);
        other.setNick("hunter");
        first(userModel.saveUser(other));
        signIn(7001);
        MainActivity lobby = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = lobby.findViewById(R.id.vp_content);
        // Each tab click is followed by idling the main looper so that the page switch and the
        // fragment's view are done before the checks. The sports tab is page 1 and shows
        // RankListModule; the friends tab is page 2 and shows FriendModule.
        lobby.findViewById(R.id.layout_tab_sports).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        started((ReactRootView) page(lobby, RnArenaFragment.class).getView(), "RankListModule");
        lobby.findViewById(R.id.layout_tab_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getCurrentItem());
        started((ReactRootView) page(lobby, RnFriendsFragment.class).getView(), "FriendModule");
        lobby.findViewById(R.id.layout_tab_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The profile click only records the started intent; the test builds PersonalActivity from
        // that intent itself. The uid extra must be the signed-in 7001.
        lobby.findViewById(R.id.layout_profile).performClick();
        Intent profile = shadowOf(lobby).getNextStartedActivity();
        assertEquals("7001", profile.getStringExtra("uid"));
        ReactContext js = started((ReactRootView) ((ViewGroup) Robolectric.buildActivity(PersonalActivity.class, profile)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0), "PersonalModule");

        // callPictureSelector takes no promise, so its outcome here is seen only as the latest
        // toast's text.
        js.callNativeMethod("ProfileNativeModule", "callPictureSelector");
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        js.callNativeMethod("ProfileNativeModule", "queryUserInfo", "7002", promise());
        assertEquals("hunter", ((ReadableMap) await(resolved::poll)).getString("nick"));
        // addFriend resolves true. Signing in as 7002 then shows 7001 as the first verify message,
        // which proves the request reached the server.
        js.callNativeMethod("ProfileNativeModule", "addFriend", "7002", "well played", promise());
        assertEquals(true, await(resolved::poll));
        signIn(7002);
        assertEquals(7001, ((ChatData.VerifiedMessages) first(imModel.getVerifiedMsgList())).verifiedMsgs.get(0).uid);
        // With the network off, a profile query rejects with 10001 as its code.
        networkOff();
        js.callNativeMethod("ProfileNativeModule", "queryUserInfo", "7003", promise());
        assertEquals("10001", await(rejected::poll).split(" ")[0]);
    }
}
