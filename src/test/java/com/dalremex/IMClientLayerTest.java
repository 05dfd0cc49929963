/*
 * Drives the IM SDK under Robolectric against the shared ImServer, logged in as uid 1001. It
 * checks conversations, offline batches, logout after a failed login, system messages, buddies and
 * buddy groups, groups, chat rooms, and the per-uid store and log file. An ImPeer logs in as
 * another uid to send messages and requests the SDK must react to. Answers arrive asynchronously,
 * so listeners push values or short text lines into blocking queues and await polls those while
 * idling the main looper. Every test that logs in logs out again before it ends.
 */
package com.dalremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;

import com.dalremex.buddy.IMBuddyGroupOpCallback;
import com.dalremex.buddy.IMBuddyOpCallback;
import com.dalremex.buddy.IMBuddyOpListener;
import com.dalremex.chat.ChatManager;
import com.dalremex.chat.Conversation;
import com.dalremex.chat.ConversationManager;
import com.dalremex.chat.IMMessageRecvListener;
import com.dalremex.chat.IMMessageSendCallBack;
import com.dalremex.chat.IMPullSystemMsgCallback;
import com.dalremex.chat.message.IIMessage;
import com.dalremex.chat.message.IMMessage2;
import com.dalremex.chat.message.IMMessageFactory2;
import com.dalremex.chat.message.IMSystemMessage;
import com.dalremex.chatroom.ChatRoomManager;
import com.dalremex.chatroom.ChatRoomOpListener;
import com.dalremex.common.AppSignature;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.BuddyManager;
import com.dalremex.contact.ChatGroup;
import com.dalremex.contact.ContactGroup;
import com.dalremex.contact.GroupDetail;
import com.dalremex.core.DbManager;
import com.dalremex.group.GroupManager;
import com.dalremex.group.GroupOpCompletedListener;
import com.dalremex.groupinfo.GroupInfoManager;
import com.dalremex.login.IMLoginCallBack;
import com.dalremex.login.IMLoginManager;
import com.dalremex.utils.BasicFileUtils;
import com.dalremex.utils.IMLog;
import com.im.base.ImConfig;
import com.im.net.message.RequestMessages;
import com.im.net.message.Requests;
import com.im.outlet.IMModule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.im.ImPeer;
import standin.im.ImServer;

/** S3 to S7: conversations, buddies, groups, chat rooms and the per-uid store, through the SDK's own calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMClientLayerTest {
    /**
     * Mask of every module these tests use; the setup switches the protocol modules to it after
     * init.
     */
    private static final int ALL = IMModule.IMModuleUse.LOGIN | IMModule.IMModuleUse.CHAT | IMModule.IMModuleUse.BUDDY
            | IMModule.IMModuleUse.GROUP | IMModule.IMModuleUse.CHATROOM;
    private static ImServer server;

    /**
     * Login result codes from loginCallBack: 1 on success, and 0 for the wrong ticket in the
     * failed-login test.
     */
    private final BlockingQueue<Integer> loginResults = new LinkedBlockingQueue<>();
    /**
     * Every listener here writes one text line per event. next() takes them in arrival order, so
     * each assertion expects the exact next event.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final IMLoginCallBack loginCallBack = loginResults::add;
    private final IMMessageSendCallBack onSent = (id, result) -> events.add("sent " + result);
    /**
     * One signature object passed to every buddy, group and chat-room call that takes one.
     */
    private final AppSignature sign = new AppSignature("sig".getBytes(), 1L, "nonce");
    private final BuddyContact me = new BuddyContact("1001");
    /**
     * The module mask the app configured, saved before each test and restored after it.
     */
    private int appModules;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ImServer.shared();
        // The server's address is published as a system property before any test runs.
        System.setProperty("standin.im", server.address());
        // Uids 1001 to 1004 each get a ticket of the form ticket-<uid>. The failed-login test
        // expects any other ticket to be refused.
        for (int uid = 1001; uid <= 1004; uid++) {
            server.setTicket(uid, "ticket-" + uid);
        }
    }

    /** IMModule.init runs once a process (as the app calls it); these tests then turn on every module. */
    @Before
    public void initWithAllModules() {
        IMModule.getInstance().init("3.2.3", RuntimeEnvironment.getApplication(), "com.yy.werewolf", 1252595621,
                IMModule.IMModuleUse.LOGIN | IMModule.IMModuleUse.CHAT, 1, 1000, false);
        // Saving the mask before widening it lets the teardown put back exactly what init set, so
        // later tests do not inherit every module.
        appModules = ImConfig.getInstance().getModules();
        ImConfig.getInstance().setProtocolModules(ALL);
        ImConfig.getInstance().setBuddyEnabled(true);
        ImConfig.getInstance().setGroupEnabled(true);
    }

    @After
    public void restoreTheAppsModules() {
        // Buddy and group support are switched off again directly, rather than restored from a
        // saved value.
        ImConfig.getInstance().setProtocolModules(appModules);
        ImConfig.getInstance().setBuddyEnabled(false);
        ImConfig.getInstance().setGroupEnabled(false);
    }

    /**
     * Makes up to 500 tries, idling the main looper before each and sleeping 20 ms after a miss,
     * so it gives up after about 10 seconds. Null means not yet, so value must return null until
     * the answer is there.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer from the IM server");
    }

    private String next() throws InterruptedException {
        // Events not taken stay queued for the next call, so an unexpected extra event shifts
        // every later assertion by one.
        return await(events::poll);
    }

    private void login() throws InterruptedException {
        IMLoginManager.getInstance().login("1001", "ticket-1001".getBytes(), 0L, new byte[0], 1001, 1, loginCallBack);
        // ConversationManager.getInstance stays null after a failed login, as that test checks.
        // Waiting for it here ensures the per-user managers exist before the test uses them.
        assertEquals(1, (int) await(loginResults::poll));
        await(ConversationManager::getInstance);
    }

    private void logout() throws InterruptedException {
        IMLoginManager.getInstance().logout(() -> events.add("out"));
        // Requiring out as the very next event also fails the test if an earlier event was left
        // unconsumed.
        assertEquals("out", next());
    }

    private static Conversation conversationWith(String id) {
        ConversationManager manager = ConversationManager.getInstance();
        if (manager != null) {
            // The list is copied before scanning, so changes made while looping do not disturb the
            // loop. Null is returned when there is no manager yet or no matching conversation,
            // which lets await keep waiting.
            for (Conversation c : new ArrayList<>(manager.getConversations())) {
                if (c.getContactId().equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The group's member list once it has n members. */
    private static ArrayList<String> members(GroupManager groups, long groupId, int n) throws InterruptedException {
        return await(() -> {
            ArrayList<String> members = groups.getMembers(groupId);
            // Returns a copy only when the size is exactly n. For example, waiting for 2 members
            // ignores a list that still has 3 before a kick lands.
            return members != null && members.size() == n ? new ArrayList<>(members) : null;
        });
    }

    private static IMMessage2 text(String content) {
        // Type 0 is the same type the peer uses for its ordinary messages.
        IMMessage2 message = IMMessageFactory2.createSendMessage(0);
        message.setContent(content);
        return message;
    }

    @Test
    public void conversationsCountUnreadMessagesKeepHistoryAndUploadReads() throws Exception {
        try (ImPeer peer = new ImPeer(server.address())) {
            assertEquals(1, peer.login(1003, "ticket-1003"));
            // Both messages are sent while 1001 is not logged in, so the unread count must cover
            // messages received at login.
            peer.sendMessage(11L, "1001", 0, "first", null);
            peer.sendMessage(12L, "1001", 0, "second", null);
            login();
            Conversation c = await(() -> conversationWith("1003"));
            // await needs a non-null value, so the predicate maps the wanted count to itself and
            // anything else to null.
            assertEquals(2, (int) await(() -> c.getUnreadCount() == 2 ? 2 : null));
            peer.sendMessage(13L, "1001", 0, "third", null);
            assertEquals(3, (int) await(() -> c.getUnreadCount() == 3 ? 3 : null));
            // The server keeps its own unread count for 1001's conversation with 1003, and it must
            // also be 3 before any read is uploaded.
            assertEquals(3, server.unread("1001", "1003"));

            BlockingQueue<ArrayList<IIMessage>> history = new LinkedBlockingQueue<>();
            ConversationManager.OperateCallback pages = (args, result) -> history.add((ArrayList<IIMessage>) result);
            // Long.MAX_VALUE with a page of 1 fetches only the newest message. The next query
            // passes that message's time to fetch the older ones.
            ConversationManager.getInstance().queryMessages(c, Long.MAX_VALUE, 1, pages);
            IMMessage2 latest = (IMMessage2) await(history::poll).get(0);
            assertEquals("third", latest.getContent());
            ConversationManager.getInstance().queryMessages(c, latest.getMsgTime(), 10, pages);
            ArrayList<String> older = new ArrayList<>();
            for (IIMessage m : await(history::poll)) {
                older.add(((IMMessage2) m).getContent());
            }
            // The older page is sorted before comparing, so the test does not depend on the order
            // in which the page returns them.
            Collections.sort(older);
            assertEquals(Arrays.asList("first", "second"), older);

            // Activating the conversation marks it read. Waiting for the server's count to reach 0
            // checks that the read was uploaded.
            c.setActive(true);
            await(() -> server.unread("1001", "1003") == 0 ? true : null);
            logout();
        }
    }

    @Test
    public void anOfflineMessageOfAnUnknownTypeLeavesTheRestOfTheBatch() throws Exception {
        try (ImPeer peer = new ImPeer(server.address())) {
            assertEquals(1, peer.login(1004, "ticket-1004"));
            // Type 5 is one the SDK does not handle. The conversation with 1004 must still appear
            // from the same offline batch.
            peer.sendMessage(41L, "1001", 5, "unknown", null);
            peer.sendMessage(42L, "1001", 0, "plain", null);
            login();
            assertNotNull(await(() -> conversationWith("1004")));
            logout();
        }
    }

    @Test
    public void aLogoutAfterAFailedLoginStillEnds() throws Exception {
        login();
        logout();
        // A wrong ticket yields result 0 and leaves no ConversationManager, yet the logout that
        // follows must still report completion.
        IMLoginManager.getInstance().login("1001", "stolen".getBytes(), 0L, new byte[0], 1001, 1, loginCallBack);
        assertEquals(0, (int) await(loginResults::poll));
        assertNull(ConversationManager.getInstance());
        logout();
    }

    @Test
    public void systemMessagesArePulled() throws Exception {
        // Queued on the server before login. Pulling from time 0 with a limit of 10 must return
        // just this message, with its type and bytes intact.
        server.addSystemMessage("1001", 7, "welcome to the village".getBytes());
        login();
        BlockingQueue<ArrayList<IMSystemMessage>> pulled = new LinkedBlockingQueue<>();
        IMPullSystemMsgCallback callback = (time, status, messages) -> pulled.add(messages);
        ChatManager.getInstance().pullSystemMessages(0L, 10, 0, callback);
        ArrayList<IMSystemMessage> messages = await(pulled::poll);
        assertEquals(1, messages.size());
        assertEquals(7, messages.get(0).getMsgType());
        assertEquals("welcome to the village", new String(messages.get(0).getContent()));
        logout();
    }

    @Test
    public void buddiesAreInvitedAcceptedRemarkedGroupedDeletedAndFlagged() throws Exception {
        // The buddy operations live in com.dalremex.buddy.BuddyManager, while contact lookups use
        // com.dalremex.contact.BuddyManager, so the first is named in full.
        com.dalremex.buddy.BuddyManager buddies = com.dalremex.buddy.BuddyManager.getInstance();
        IMBuddyOpCallback op = (account, result) -> events.add(account + "=" + result);
        BlockingQueue<Collection<String>> lists = new LinkedBlockingQueue<>();
        IMBuddyOpListener listener = new BuddyEvents(events);
        buddies.addListener(listener);
        try (ImPeer peer = new ImPeer(server.address())) {
            login();
            assertEquals(1, peer.login(1002, "ticket-1002"));

            // Each op callback reports account=result. 0 is success, and 1 is what the remark for
            // 1004, who is not a buddy, returns.
            buddies.inviteBuddy("1001", "1002", "from the village", sign, op);
            assertEquals("1002=0", next());
            // The peer answers the invitation with a raw request, which reaches the listener as
            // agreed 1002.
            peer.request(new Requests.IndexRequest(0, "1001", 1));
            assertEquals("agreed 1002", next());
            buddies.getBuddyList(lists::add);
            assertEquals(Collections.singletonList("1002"), new ArrayList<>(await(lists::poll)));
            assertEquals(0, ((BuddyContact) BuddyManager.getInstance().findContact(0, "1002")).getCheckResult());

            buddies.updateBuddyRemark("1002", "the seer", op);
            assertEquals("1002=0", next());
            buddies.updateBuddyRemark("1004", "a stranger", op);
            assertEquals("1004=1", next());

            BuddyGroupResults groupOp = new BuddyGroupResults(events);
            buddies.createBuddyGroup("village", groupOp);
            String created = next();
            // The new group's id is the third word of create 0 <id> village. It is parsed first so
            // that every later expected line can include it.
            long groupId = Long.parseLong(created.split(" ")[2]);
            assertEquals("create 0 " + groupId + " village", created);
            buddies.addBuddyToGroup("1001", groupId, Collections.singletonList("1002"), groupOp);
            assertEquals("add 0 " + groupId + " village", next());
            buddies.changeBuddyGroupName("1001", groupId, "wolves", groupOp);
            // Results after the rename carry the new name, so every later line says wolves.
            assertEquals("rename 0 " + groupId + " wolves", next());
            buddies.getBuddyListOfGroup("1001", groupId, groupOp);
            assertEquals("members 0 " + groupId + " wolves [1002]", next());
            buddies.getBuddyGroupList(groupOp);
            assertEquals("groups 0 {" + groupId + "=wolves}", next());
            buddies.removeBuddyFromGroup("1001", groupId, Collections.singletonList("1002"), groupOp);
            assertEquals("remove 0 " + groupId + " wolves", next());
            buddies.deleteBuddyGroup("1001", groupId, groupOp);
            assertEquals("delete 0 " + groupId + " wolves", next());
            buddies.getBuddyGroupList(groupOp);
            assertEquals("groups 0 {}", next());

            buddies.deleteBuddy("1002", op);
            assertEquals("1002=0", next());
            assertNull(BuddyManager.getInstance().findContact(0, "1002"));
            buddies.getBuddyList(lists::add);
            assertTrue(await(lists::poll).isEmpty());

            // A raw request from 1002 invites 1001 again with the remark again. Accepting and
            // flagging then both succeed, yet the buddy list is still expected to read empty.
            peer.request(new Requests.BulkRequest("1002", "1001", new byte[0], 0L, new byte[0], "again", 2));
            assertEquals("invited 1002 again", next());
            buddies.acceptBuddy("1002", op);
            assertEquals("1002=0", next());
            buddies.updateBuddyFlag("1002", true, op);
            assertEquals("1002=0", next());
            buddies.getBuddyList(lists::add);
            assertTrue(await(lists::poll).isEmpty());
            logout();
        } finally {
            // The listener is removed in finally because the buddy manager is a shared instance
            // that later tests use too.
            buddies.removeListener(listener);
        }
    }

    @Test
    public void aGroupIsCreatedJoinedMessagedListedQuitAndDismissed() throws Exception {
        BlockingQueue<Object[]> ops = new LinkedBlockingQueue<>();
        // Each completed group operation arrives as its type and parameter array. For CREATE, the
        // second parameter is the new group's id.
        GroupOpCompletedListener opListener = (type, params) -> ops.add(new Object[] {type, params});
        IMMessageRecvListener receiver = new Received(events);
        ChatManager.getInstance().addListener(receiver);
        try (ImPeer peer = new ImPeer(server.address())) {
            login();
            assertEquals(1, peer.login(1002, "ticket-1002"));
            GroupManager groups = GroupManager.getInstance();
            groups.addOpListener(opListener);

            groups.createGroup(sign, 1, 10, "pack", "wolves only");
            Object[] created = await(ops::poll);
            assertEquals(GroupManager.GroupOpType.CREATE, created[0]);
            long groupId = (Long) ((Object[]) created[1])[1];
            // The group appears in the local contacts only once the server's answer has been
            // handled, so the lookup is awaited.
            GroupDetail group = await(() -> groups.findContact(String.valueOf(groupId)));
            assertEquals("pack", group.getGroupName());

            groups.applyJoinGroup(sign, groupId, "1001", new ArrayList<>(Collections.singletonList("1002")));
            // Member lists are compared in order, with 1001 before 1002.
            assertEquals(Arrays.asList("1001", "1002"), members(groups, groupId, 2));
            ArrayList<String> newcomer = new ArrayList<>(Collections.singletonList("1003"));
            // Pulling 1003 in and kicking it out again both use GroupInfoManager with the group
            // manager's own callback. members waits for the count to change each time.
            GroupInfoManager.getInstance().pullJoinGroup(sign, groupId, newcomer, "", groups.getOpCallback());
            assertEquals(Arrays.asList("1001", "1002", "1003"), members(groups, groupId, 3));
            GroupInfoManager.getInstance().kickMembers(sign, groupId, newcomer, groups.getOpCallback());
            assertEquals(Arrays.asList("1001", "1002"), members(groups, groupId, 2));

            // Two events follow: the send result, then this client's own message delivered to its
            // group listener with sender 1001.
            ChatManager.getInstance().sendMessage(text("night falls"), me, group, onSent);
            assertEquals("sent 0", next());
            assertEquals("group " + groupId + " 1001: night falls", next());

            groups.quitGroup(sign, groupId);
            assertEquals(GroupManager.GroupOpType.QUIT, await(ops::poll)[0]);
            // No wait here: the group must already be gone from the local contacts once the QUIT
            // result has arrived.
            assertNull(groups.findContact(String.valueOf(groupId)));

            // A second group is created only to test dismissing.
            groups.createGroup(sign, 1, 10, "den", "");
            long denId = (Long) ((Object[]) await(ops::poll)[1])[1];
            await(() -> groups.findContact(String.valueOf(denId)));
            groups.dismissGroup(sign, denId);
            assertEquals(GroupManager.GroupOpType.DISMISS, await(ops::poll)[0]);
            assertNull(groups.findContact(String.valueOf(denId)));
            groups.removeOpListener(opListener);
            logout();
        } finally {
            ChatManager.getInstance().removeListener(receiver);
        }
    }

    @Test
    public void aChatRoomIsJoinedMessagedListedAndQuit() throws Exception {
        ChatRoomManager rooms = ChatRoomManager.getInstance();
        ChatRoomOpListener listener = new RoomEvents(events);
        IMMessageRecvListener receiver = new Received(events);
        rooms.addListener(listener);
        ChatManager.getInstance().addListener(receiver);
        try (ImPeer peer = new ImPeer(server.address())) {
            login();
            assertEquals(1, peer.login(1002, "ticket-1002"));
            rooms.joinChatRoom(777L, sign, new ArrayList<>(), "moon");
            // The line holds the seq argument and the result code. The first join expects 0, and
            // the rejoin after quitting expects 1.
            assertEquals("joined 777 0", next());
            // The peer joins with a raw request, which this client sees as member 1002 changing to
            // state 1.
            peer.request(new RequestMessages.SendBlobRequest(777L, new byte[0], 0L, "", new ArrayList<>(), "moon"));
            assertEquals("state 777 1002 1", next());
            rooms.getChatRoomOnlineUsers(777L);
            assertEquals("online 777 2", next());
            rooms.getChatRoomMembers(777L, 1, 10);
            // The members answer gives total, count and list: 2, 2 and both uids.
            assertEquals("members 777 2 2 [1001, 1002]", next());
            rooms.getChatRoomInfo(777L);
            assertEquals("info 777 room 777", next());

            // A ContactGroup carrying the room id as its id makes the message go into the chat
            // room.
            ChatManager.getInstance().sendMessage(text("who is the wolf?"), me, new ContactGroup("777"), onSent);
            assertEquals("sent 0", next());
            assertEquals("room 777 1001: who is the wolf?", next());

            rooms.quitChatRoom(777L);
            assertEquals("quit", next());
            rooms.getChatRoomOnlineUsers(777L);
            // After 1001 quits, the online count is 1, the peer alone.
            assertEquals("online 777 1", next());
            rooms.joinChatRoom(777L, sign, new ArrayList<>(), "sun");
            assertEquals("joined 777 1", next());
            logout();
        } finally {
            rooms.removeListener(listener);
            ChatManager.getInstance().removeListener(receiver);
        }
    }

    @Test
    public void theStoreKeepsContactsConversationsAndMessagesAcrossAReopenAndIMLogWritesItsFile() throws Exception {
        // DbManager.open with a uid opens that uid's store directly, without login. Everything
        // written below goes into the store for 2001.
        DbManager.open(RuntimeEnvironment.getApplication(), "2001");
        BuddyContact hunter = new BuddyContact("2002");
        hunter.setNickName("hunter");
        BuddyManager.getInstance().addContact(hunter);
        Conversation c = new Conversation(hunter);
        ConversationManager.getInstance().addConversation(c);
        IMMessage2 message = text("kept");
        message.setMsgTime(1000L);
        ConversationManager.getInstance().insertMessage(message, c);
        GroupDetail den = new GroupDetail("5999");
        den.setGroupName("den");
        GroupManager.getInstance().addContact(den);
        BlockingQueue<Object> written = new LinkedBlockingQueue<>();
        ConversationManager.getInstance().queryMessages(c, Long.MAX_VALUE, 1, (args, result) -> written.add(result));
        // The test waits for this query's answer before switching stores, relying on it arriving
        // after the writes above.
        await(written::poll);

        // Opening another uid's store must hide 2001's conversation. Reopening 2001 must bring
        // back the conversation, its latest message, the nickname and the group name.
        DbManager.open(RuntimeEnvironment.getApplication(), "2009");
        assertNull(conversationWith("2002"));
        DbManager.open(RuntimeEnvironment.getApplication(), "2001");
        Conversation reopened = await(() -> conversationWith("2002"));
        assertEquals("kept", ((IMMessage2) await(reopened::getLatestMessage)).getContent());
        assertEquals("hunter", ((BuddyContact) await(() -> BuddyManager.getInstance().findContact(0, "2002"))).getNickName());
        assertEquals("den", await(() -> GroupManager.getInstance().findContact("5999")).getGroupName());

        // External storage is reported as mounted before logging. The test then waits until
        // logs/imsdk.txt under the SDK root contains the line.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IMLog.info(this, "store reopened");
        File log = new File(BasicFileUtils.getRootDir() + "logs/imsdk.txt");
        assertNotNull(await(() -> log.isFile() && read(log).contains("store reopened") ? log : null));
    }

    @Test
    public void theOwnGroupIsUpdatedInPlaceAndLoadedAgainApartFromTheChatGroups() throws Exception {
        DbManager.open(RuntimeEnvironment.getApplication(), "2001");
        // A ContactGroup added to the buddy contacts becomes the user's own group, which
        // getMyGroup returns.
        BuddyManager.getInstance().addContact(new ContactGroup("6001"));
        ContentValues values = new ContentValues();
        values.put(ContactGroup.ContactGroupColumns.groupNameColumn, "elders");
        // The update goes through a fresh ContactGroup with the same id and only a name column,
        // yet it must change the stored group in place.
        BuddyManager.getInstance().updateContact(new ContactGroup(String.valueOf(6001)), values);
        assertEquals("elders", BuddyManager.getInstance().getMyGroup().getGroupName());
        // A ChatGroup added afterwards must not be taken for the own group: after reopening the
        // store, getMyGroup is still 6001.
        BuddyManager.getInstance().addContact(new ChatGroup("7001"));

        DbManager.open(RuntimeEnvironment.getApplication(), "2001");
        assertEquals("6001", await(() -> BuddyManager.getInstance().getMyGroup()).getId());
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Turns invitations, agreements and refusals into event lines. Additions and deletions add
     * nothing, so they never show up in next().
     */
    private static class BuddyEvents implements IMBuddyOpListener {
        private final BlockingQueue<String> events;

        BuddyEvents(BlockingQueue<String> events) {
            this.events = events;
        }

        @Override
        public void onBuddyInvited(String account, String nickName, String remark, boolean needCheck) {
            events.add("invited " + account + " " + remark);
        }

        @Override
        public void onBuddyAgreed(String account) {
            events.add("agreed " + account);
        }

        @Override
        public void onBuddyRefused(String account) {
            events.add("refused " + account);
        }

        @Override
        public void onBuddyAdded(String account) {
        }

        @Override
        public void onBuddyDeleted(String account, boolean online) {
        }
    }

    /**
     * Writes each buddy-group result as op, result, group id and name, for example create 0 <id>
     * village, which the buddy test parses.
     */
    private static class BuddyGroupResults implements IMBuddyGroupOpCallback {
        private final BlockingQueue<String> events;

        BuddyGroupResults(BlockingQueue<String> events) {
            this.events = events;
        }

        private void add(String op, int result, long groupId, String name) {
            events.add(op + " " + result + " " + groupId + " " + name);
        }

        @Override
        public void onCreateBuddyGroupRes(int result, long groupId, String groupName) {
            add("create", result, groupId, groupName);
        }

        @Override
        public void onAddBuddyToGroupRes(int result, long groupId, String groupName) {
            add("add", result, groupId, groupName);
        }

        @Override
        public void onDeleteBuddyGroupRes(int result, long groupId, String groupName) {
            add("delete", result, groupId, groupName);
        }

        @Override
        public void onDelBuddyFromGroupRes(int result, long groupId, String groupName) {
            add("remove", result, groupId, groupName);
        }

        @Override
        public void onChangeBuddyGroupNameRes(int result, long groupId, String groupName) {
            add("rename", result, groupId, groupName);
        }

        @Override
        public void onGetBuddyGroupListRes(int result, Map<Long, String> groups) {
            // The map prints in its toString form, or as {} when the user has no buddy groups.
            events.add("groups " + result + " " + groups);
        }

        @Override
        public void onGetBuddyListOfGroupRes(int result, long groupId, String groupName, Collection<String> accounts) {
            events.add("members " + result + " " + groupId + " " + groupName + " " + accounts);
        }
    }

    /**
     * Turns chat-room answers into event lines, each starting with its own word so the tests can
     * tell them apart in one queue.
     */
    private static class RoomEvents implements ChatRoomOpListener {
        private final BlockingQueue<String> events;

        RoomEvents(BlockingQueue<String> events) {
            this.events = events;
        }

        @Override
        public void onGetChatRoomOnlineUsersCount(int groupType, long groupId, int groupUserOnline) {
            events.add("online " + groupId + " " + groupUserOnline);
        }

        @Override
        public void onJoinChatRoomRes(long seq, String resultcode, String resultstring, int type) {
            events.add("joined " + seq + " " + resultcode);
        }

        @Override
        public void onGetChatRoomInfoRes(int roomType, long roomId, String roomName, String aNotice, int state) {
            events.add("info " + roomId + " " + roomName);
        }

        @Override
        public void onQuitChatRoomRes(long timestamp) {
            events.add("quit");
        }

        @Override
        public void onGetChatRoomMembersRes(long roomId, int total, int count, ArrayList<String> list) {
            events.add("members " + roomId + " " + total + " " + count + " " + list);
        }

        @Override
        public void onChatRoomMemStateChange(long roomId, String account, int state) {
            events.add("state " + roomId + " " + account + " " + state);
        }
    }

    /**
     * Records only group and chat-room messages, as sender id and content; every other kind adds
     * nothing to the queue.
     */
    private static class Received implements IMMessageRecvListener {
        private final BlockingQueue<String> events;

        Received(BlockingQueue<String> events) {
            this.events = events;
        }

        @Override
        public void onRecvPrivateMessage(IMMessage2 message, BuddyContact sender) {
        }

        @Override
        public void onRecvGroupMessage(IMMessage2 message, GroupDetail group, BuddyContact sender) {
            events.add("group " + group.getId() + " " + sender.getId() + ": " + message.getContent());
        }

        @Override
        public void onRecvDiscussGroupMessage(IMMessage2 message, GroupDetail group) {
        }

        @Override
        public void onRecvChatRoomMessage(IMMessage2 message, ContactGroup chatRoom, BuddyContact sender) {
            events.add("room " + chatRoom.getId() + " " + sender.getId() + ": " + message.getContent());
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
