/*
 * Runs the app's ImModel and UserModel against the servers started through AppUnderTest. The first
 * test takes a friend request from uid 4001 to 4002 through acceptance, the friends page, the
 * table's invite list and removal. The second fires the login-success observer, logs a peer client
 * into ImServer and sends custom messages both ways, then logs out. signIn replaces LoginInfo's
 * grant, so each model call runs as the uid signed in last. Observable results are compared with
 * DONE or checked for a Throwable.
 */
package com.yy.werewolf.model.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.yy.werewolf.model.im.AppUnderTest.DONE;
import static com.yy.werewolf.model.im.AppUnderTest.await;
import static com.yy.werewolf.model.im.AppUnderTest.first;
import static com.yy.werewolf.model.im.AppUnderTest.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalremex.chat.Conversation;
import com.dalremex.chat.ConversationManager;
import com.dalremex.chat.message.IMMessage2;
import com.im.net.reply.SessionPackets;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.entity.social.FriendInfo;
import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.model.data.ChatData;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.main.MainFriendsFragment;
import com.yy.werewolf.activity.wolf.WereWolfActivity;
import com.yy.werewolf.brickfw.BrickFactory;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.widget.GameInviteFriendView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.im.ImPeer;
import standin.im.ImServer;

/** A22, A23: friends through the app server (the friends page and the table's invite list), and the IM login after app login with a custom message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsAndImAppTest {
    /**
     * Runs once for the class. startApp calls start again to get hold of the shared ImServer.
     */
    @org.junit.BeforeClass
    public static void startServers() throws Exception {
        AppUnderTest.start();
    }

    /**
     * Both models are filled by DI.inject in startApp.
     */
    @InjectBean
    private ImModel imModel;
    @InjectBean
    private UserModel userModel;
    private ImServer im;

    @Before
    public void startApp() throws Exception {
        im = AppUnderTest.start();
        DI.inject(this);
        // Registered before any activity is built in the tests.
        BrickFactory.registerPackage(RuntimeEnvironment.getApplication(), "com.yy.werewolf.bricks");
    }

    /**
     * Leaves the given uid signed in, which later calls in the test depend on.
     */
    private List<Long> friendsOf(long uid) throws InterruptedException {
        signIn(uid);
        List<Long> uids = new ArrayList<>();
        // first returns Object, so a DONE or an error here would throw ClassCastException.
        for (UserBrief friend : ((ChatData.FriendList) first(imModel.getFriendList())).friends) {
            uids.add(friend.uid);
        }
        return uids;
    }

    @Test
    public void aFriendRequestIsSentShownAcceptedListedAndRemoved() throws Exception {
        signIn(4001);
        assertEquals(DONE, first(imModel.requestBeFriend(4002, "play with me")));

        signIn(4002);
        UserInfo witch = new UserInfo();
        witch.setUid(4002);
        witch.setNick("witch");
        // Gives 4002 the nick "witch", which the friends page and invite list later show as 4001's
        // friend.
        first(userModel.saveUser(witch));
        List<FriendInfo> verified = ((ChatData.VerifiedMessages) first(imModel.getVerifiedMsgList())).verifiedMsgs;
        assertEquals(1, verified.size());
        assertEquals(4001, verified.get(0).uid);
        assertEquals("play with me", verified.get(0).reason);
        assertEquals(DONE, first(imModel.acceptBeFriend(4001)));
        // The request was consumed by the first accept, so accepting it again must fail.
        assertTrue(first(imModel.acceptBeFriend(4001)) instanceof Throwable);

        // The friendship must show up from both sides. friendsOf(4001) runs last, so 4001 is
        // signed in from here on.
        assertEquals(List.of(4001L), friendsOf(4002));
        assertEquals(List.of(4002L), friendsOf(4001));
        FragmentActivity lobby = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list fills asynchronously, so await pumps the looper until the first row's nick view
        // exists.
        lobby.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MainFriendsFragment.bindListeners()).commitNow();
        TextView nick = await(() -> (TextView) lobby.findViewById(R.id.tv_nick));
        assertEquals("witch", nick.getText().toString());
        // at the table, the share dialog's "My friends" shows the same list to invite from
        UserInfo me = new UserInfo();
        me.setUid(4001);
        // Opens the nine-player table as 4001 in room 4031. This only records an intent on the
        // lobby, which the next line builds.
        WereWolfActivity.startWithUser(lobby, WolfModel.GameType.NINE_PLAYER_GAME, me, 4031, "g-4031");
        WereWolfActivity table = Robolectric.buildActivity(WereWolfActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
        table.findViewById(R.id.operation_center).performClick();
        // Tapping operation_center shows the ShareDialog, and await waits until it has a view.
        View share = await(() -> table.getSupportFragmentManager().findFragmentByTag("ShareDialog").getView());
        share.findViewById(R.id.btn_share_yy_friends).performClick();
        GameInviteFriendView invite = table.findViewById(R.id.invite_friend_view);
        assertEquals(View.VISIBLE, invite.getVisibility());
        // The invite view loads its friends asynchronously.
        assertEquals("witch", await(() -> (TextView) invite.findViewById(R.id.tv_nick)).getText().toString());

        // Runs as 4001, still signed in from friendsOf(4001).
        assertEquals(DONE, first(imModel.deFriend(4002)));
        assertTrue(friendsOf(4001).isEmpty());
        assertTrue(friendsOf(4002).isEmpty());
    }

    @Test
    public void afterAppLoginTheImLoginRunsAndCustomMessagesGoBothWays() throws Exception {
        signIn(4011);
        // Calls the registered Login observer directly, as a real login success would, so the app
        // starts its IM login.
        NotificationCenter.INSTANCE.getObserver(LoginCallback.Login.class).onLoginSuccess();
        // Returns once the IM login has created the ConversationManager.
        await(ConversationManager::getInstance);
        try (ImPeer peer = new ImPeer(im.address())) {
            // The ticket is registered on the server before the peer logs in with the same value.
            im.setTicket(4012, "ticket-4012");
            assertEquals(1, peer.login(4012, "ticket-4012"));
            peer.sendMessage(21L, "4011", 10, "to the village", null);
            // Waits for a conversation with 4012 that has exactly one unread message.
            Conversation conversation = await(() -> {
                for (Conversation c : imModel.getConversations()) {
                    if (c.getContactId().equals("4012") && c.getUnreadCount() == 1) {
                        return c;
                    }
                }
                return null;
            });
            assertEquals("to the village", ((IMMessage2) conversation.getLatestMessage()).getContent());
            assertEquals(1, imModel.getUnreadCount());
            imModel.markConversationRead(conversation);
            assertEquals(0, imModel.getUnreadCount());

            // The other direction: the invite must reach the peer as type 10 from 4011.
            imModel.sendInvitingMessages(List.of(4012L), "join room 7");
            SessionPackets.SessionInfo received = peer.nextMessage();
            assertEquals("join room 7", received.content);
            assertEquals("4011", received.fromUser);
            assertEquals(10, received.msgType);
        }
        // await only stops on a non-null value, so the lambda maps the cleared manager to true.
        NotificationCenter.INSTANCE.getObserver(LoginCallback.Logout.class).onLogout(0, "bye");
        await(() -> ConversationManager.getInstance() == null ? true : null);
    }
}
