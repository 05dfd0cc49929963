/*
 * Runs IM login, signature, logout, online-state and chat-message scenarios through the client
 * library against a local IM server and media server started once for the class. Callbacks fire on
 * the Robolectric main looper and push their results into blocking queues. The test thread drains
 * those queues through await, which idles the looper between polls, so every step waits for its
 * own answer before the next request goes out. Each test that logs in also logs out before it
 * ends. Every listener a test adds to a singleton manager is removed in a finally block.
 */
package com.im.outlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalremex.chat.ChatManager;
import com.dalremex.chat.ConversationManager;
import com.dalremex.chat.IMDownloadCallBack;
import com.dalremex.chat.IMMessageRecvListener;
import com.dalremex.chat.IMMessageSendCallBack;
import com.dalremex.chat.message.IMMessage2;
import com.dalremex.chat.message.IMMessageFactory2;
import com.dalremex.chat.message.IMSystemMessage;
import com.dalremex.common.ImConst;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.ContactGroup;
import com.dalremex.contact.GroupDetail;
import com.dalremex.login.IMLoginCallBack;
import com.dalremex.login.IMLoginManager;
import com.dalremex.login.IMLoginSignatureListener;
import com.dalremex.login.IMLogoutCallBack;
import com.dalremex.login.IMStateListener;
import com.dalremex.utils.BasicFileUtils;
import com.im.http.MediaPaths;
import com.im.login.LoginData;
import com.im.net.reply.SessionPackets;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.im.ImPeer;
import standin.im.ImServer;
import standin.im.MediaServer;

/** S1 and S2: IM login, signature, logout, online state and message transport through IMModule over the stand-in IM engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMModuleTest {
    /**
     * Obtained from shared() and kept for the whole class; only the media server is closed in
     * stopServers.
     */
    private static ImServer server;
    private static MediaServer media;

    /**
     * Login callbacks add their result code to this queue, where next() polls for it; in these
     * tests 1 means success and 0 means failure.
     */
    private final BlockingQueue<Integer> loginResults = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> logouts = new LinkedBlockingQueue<>();
    /**
     * Method references let the library's callbacks feed the queues without any test-side state
     * beyond the queues themselves.
     */
    private final IMLoginCallBack loginCallBack = loginResults::add;
    private final IMLogoutCallBack logoutCallBack = () -> logouts.add("out");

    /**
     * The system properties point the library at the local servers. The tickets registered here
     * are the only credentials that log in accounts 1001 and 1002; any other ticket, such as
     * "stolen", fails.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        server = ImServer.shared();
        media = MediaServer.start(server);
        System.setProperty("standin.im", server.address());
        System.setProperty("standin.immedia", media.address());
        server.setTicket(1001, "ticket-1001");
        server.setTicket(1002, "ticket-1002");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        media.close();
    }

    /**
     * Runs before every test, so the module is initialised afresh each time, with the LOGIN and
     * CHAT uses combined by bitwise OR.
     */
    @Before
    public void initAsTheAppDoes() {
        IMModule.getInstance().init("3.2.3", RuntimeEnvironment.getApplication(), "com.yy.werewolf", 1252595621,
                IMModule.IMModuleUse.LOGIN | IMModule.IMModuleUse.CHAT, 1, 1000, false);
    }

    /** Lets the main looper run until value gives non-null (10 s at most). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // There are 500 rounds with a 20 ms sleep each, so the wait ends after about 10 s. Each
        // round first idles the main looper so callbacks posted there run before the value is
        // read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        // Reached only when every round produced null; this fails the test rather than letting it
        // hang.
        throw new AssertionError("no answer from the IM server");
    }

    private static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // poll returns null on an empty queue, which keeps await looping until a callback has
        // added an element.
        return await(queue::poll);
    }

    private void login(String ticket) {
        // Always logs in as user "1001" with uid 1001; only the ticket varies, and it is passed as
        // raw bytes.
        IMLoginManager.getInstance().login("1001", ticket.getBytes(), 0L, new byte[0], 1001, 1, loginCallBack);
    }

    private void logout() throws InterruptedException {
        IMLoginManager.getInstance().logout(logoutCallBack);
        // Blocks until the logout callback has fired, so the next test starts from a logged-out
        // state.
        assertEquals("out", next(logouts));
    }

    /**
     * The account name and uid in LoginData come from the server's login reply;
     * ConversationManager exists only once the server has pushed the account.
     */
    @Test
    public void loginOpensTheAccountAndLogoutEndsIt() throws Exception {
        login("ticket-1001");
        assertEquals(1, (int) next(loginResults));
        assertNotNull("the account push opens the store", await(ConversationManager::getInstance));
        assertEquals("1001", LoginData.instance().getUserName());
        assertEquals(1001, LoginData.instance().getUserID());
        logout();
    }

    @Test
    public void aWrongTicketOrSignatureFailsTheLogin() throws Exception {
        BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        IMLoginSignatureListener signatureListener = asked::add;
        IMLoginManager.getInstance().addListener(signatureListener);
        try {
            login("stolen");
            assertEquals(0, (int) next(loginResults));

            login("");
            assertEquals("1001", next(asked));
            IMLoginManager.getInstance().sendSignature("forged".getBytes(), 0L, new byte[0]);
            assertEquals(0, (int) next(loginResults));

            login("");
            assertEquals("1001", next(asked));
            IMLoginManager.getInstance().sendSignature("ticket-1001".getBytes(), 0L, new byte[0]);
            assertEquals(1, (int) next(loginResults));
            logout();
        } finally {
            // Removing the listener matters because IMLoginManager is a singleton; otherwise it
            // would outlive this test and catch later signature requests.
            IMLoginManager.getInstance().removeListener(signatureListener);
        }
    }

    /**
     * A second client, ImPeer, logs in as 1002 partway through the test. The state for 1002
     * therefore reads 0 before the peer's login and 1 after it.
     */
    @Test
    public void onlineStateFollowsTheOtherAccountsLogin() throws Exception {
        BlockingQueue<String> states = new LinkedBlockingQueue<>();
        IMStateListener listener = new IMStateListener() {
            @Override
            public void onImGetSyncSrvTimeDiff(int timerDelta) {
            }

            @Override
            public void onImStateNotify(int state) {
            }

            @Override
            public void onImGetOnline(String uid, int state) {
                states.add(uid + "=" + state);
            }

            @Override
            public void onImGetOnlineBatch(Map<String, Integer> omap) {
                // The map is copied into a TreeMap so its toString has a fixed key order, for
                // example {1002=1, 1003=0}.
                states.add(new TreeMap<>(omap).toString());
            }
        };
        IMLoginManager.getInstance().addListener(listener);
        try (ImPeer peer = new ImPeer(server.address())) {
            login("ticket-1001");
            assertEquals(1, (int) next(loginResults));
            IMLoginManager.getInstance().requestUserOnlineStatus("1002");
            assertEquals("1002=0", next(states));
            assertEquals(1, peer.login(1002, "ticket-1002"));
            IMLoginManager.getInstance().requestOnlineStatus(1002);
            assertEquals("1002=1", next(states));
            // 1003 has no ticket and never logs in, so the batch reply reports it as 0 next to the
            // online 1002.
            IMLoginManager.getInstance().requestOnlineStatusBatch(new ArrayList<>(Arrays.asList("1002", "1003")));
            assertEquals("{1002=1, 1003=0}", next(states));
            logout();
        } finally {
            IMLoginManager.getInstance().removeListener(listener);
        }
    }

    /**
     * Messages from the peer arrive in send order: the text message (type 0) first, then the
     * custom one (type 10), whose extras map carries "sensitive" = -1. Only the first sender id is
     * checked.
     */
    @Test
    public void messagesGoBothWaysAndImagesThroughTheMediaServer() throws Exception {
        BlockingQueue<IMMessage2> received = new LinkedBlockingQueue<>();
        BlockingQueue<String> senders = new LinkedBlockingQueue<>();
        BlockingQueue<Integer> sent = new LinkedBlockingQueue<>();
        BlockingQueue<String> downloaded = new LinkedBlockingQueue<>();
        IMMessageRecvListener listener = new Receiver(received, senders);
        ChatManager.getInstance().addListener(listener);
        try (ImPeer peer = new ImPeer(server.address())) {
            login("ticket-1001");
            assertEquals(1, (int) next(loginResults));
            assertEquals(1, peer.login(1002, "ticket-1002"));

            peer.sendMessage(1L, "1001", 0, "hello", null);
            peer.sendMessage(2L, "1001", 10, "{\"invite\":7}", Collections.singletonMap("sensitive", -1));
            IMMessage2 text = next(received);
            IMMessage2 custom = next(received);
            assertEquals(0, text.getMsgType());
            assertEquals("hello", text.getContent());
            assertEquals("1002", next(senders));
            assertEquals(10, custom.getMsgType());
            assertEquals("{\"invite\":7}", custom.getContent());
            assertEquals(-1, custom.getIntegerExtra("sensitive", 0));

            // The reply goes from 1001 to 1002. The send callback reports 0 when it succeeds, and
            // the peer then reads the session packet the server forwarded.
            BuddyContact me = new BuddyContact("1001");
            BuddyContact friend = new BuddyContact("1002");
            IMMessage2 reply = IMMessageFactory2.createSendMessage(0);
            reply.setContent("hi back");
            IMMessageSendCallBack onSent = (id, result) -> sent.add(result);
            assertTrue(ChatManager.getInstance().sendMessage(reply, me, friend, onSent));
            assertEquals(0, (int) next(sent));
            SessionPackets.SessionInfo got = peer.nextMessage();
            assertEquals("hi back", got.content);
            assertEquals("1001", got.fromUser);

            // The image is a plain byte file. The test only checks that the same bytes come back
            // after an upload and a download.
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
            byte[] pixels = "not really a jpeg, but bytes to carry".getBytes();
            Files.write(picture.toPath(), pixels);
            IMMessage2 image = IMMessageFactory2.createSendMessage(1);
            // The "imageInfo" extra holds the local file path as bytes; from that path the library
            // uploads the file to the media server.
            image.putBytesExtra("imageInfo", picture.getPath().getBytes());
            ChatManager.getInstance().sendMessage(image, me, friend, onSent);
            assertEquals(0, (int) next(sent));
            SessionPackets.SessionInfo imageMessage = peer.nextMessage();
            assertEquals(1, imageMessage.msgType);
            // For an image message the forwarded content is the uploaded file's URL on the media
            // server, not the picture bytes.
            String url = imageMessage.content;
            assertTrue(url, url.startsWith("http://" + media.address() + "/upl_"));

            IMDownloadCallBack onDownloaded = (u, result) -> downloaded.add(u + " " + result);
            ChatManager.getInstance().downloadMedia(url, ImConst.MediaType.SCREEN_SHOT, onDownloaded);
            assertEquals(url + " 0", next(downloaded));
            // The local file name is the URL's last path segment; for example, ".../upl_x1" is
            // stored as "upl_x1" under the root dir plus the image path.
            File local = new File(BasicFileUtils.getRootDir() + MediaPaths.getImagePath() + url.substring(url.lastIndexOf('/') + 1));
            assertArrayEquals(pixels, Files.readAllBytes(local.toPath()));
            logout();
        } finally {
            ChatManager.getInstance().removeListener(listener);
        }
    }

    /**
     * Records only private messages. The sender id is added before the message, so both queues
     * fill in the same order, and every other kind of message is ignored.
     */
    private static class Receiver implements IMMessageRecvListener {
        private final BlockingQueue<IMMessage2> received;
        private final BlockingQueue<String> senders;

        Receiver(BlockingQueue<IMMessage2> received, BlockingQueue<String> senders) {
            this.received = received;
            this.senders = senders;
        }

        @Override
        public void onRecvPrivateMessage(IMMessage2 message, BuddyContact sender) {
            senders.add(sender.getId());
            received.add(message);
        }

        @Override
        public void onRecvGroupMessage(IMMessage2 message, GroupDetail group, BuddyContact sender) {
        }

        @Override
        public void onRecvDiscussGroupMessage(IMMessage2 message, GroupDetail group) {
        }

        @Override
        public void onRecvChatRoomMessage(IMMessage2 message, ContactGroup chatRoom, BuddyContact sender) {
        }

        @Override
        public void onRecvSystemMessage(ArrayList<IMSystemMessage> messages) {
        }

        @Override
        public void onRecvSystemBroadcastMessage(IMSystemMessage message) {
        }

        @Override
        public void onGetRemoteHistoryPrivateMessages(ArrayList<IMMessage2> messages, BuddyContact buddy) {
        }

        @Override
        public void onRecvPrivateOfflineMessage(ArrayList<IMMessage2> messages, BuddyContact buddy, int count) {
        }
    }
}
