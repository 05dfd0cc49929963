/*
 * Runs chat database work on a dedicated background thread and hands each finished operation back
 * to the requesting thread. A caller fills a DbOperation and passes it to startAsyncWork, which
 * posts it to the worker looper keyed by op.what. The worker's switch then picks one of the public
 * operation methods. That method reads op.data, calls the shared ChatDatabase helper and posts the
 * same op to op.replyHandler. One process-wide instance and helper live in static fields and are
 * replaced when open is called with another database name. release stops the worker before closing
 * the helper.
 */
package com.dalremex.core;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.im.base.ImConfig;
import com.dalremex.chat.Conversation;
import com.dalremex.chat.ConversationManager;
import com.dalremex.chat.message.IIMessage;
import com.dalremex.contact.BuddyManager;
import com.dalremex.contact.Contact;
import com.dalremex.group.GroupManager;
import com.dalremex.utils.IMLog;

public class DbManager extends Handler implements AsyncDbExecutor {

    private static DbManager instance = null;
    /**
     * Name the current instance was opened with. It starts empty, and open compares against it to
     * decide whether to reuse or rebuild.
     */
    private static String dbName = "";
    /**
     * Shared by every operation method on the worker thread. The constructor sets it and release
     * nulls it.
     */
    private static ChatDatabase dbHelper = null;
    /**
     * Null after release, and startAsyncWork checks it so that work queued after that point is
     * dropped.
     */
    private WorkerHandler workerHandler = null;
    private Context appContext;

    /**
     * Opcodes travel as Message.what. The values are not contiguous, and the WorkerHandler switch,
     * not these names, decides which method each one runs.
     */
    public static class OpCode {

        public static final int OP_GET_ALL_CONVERSATIONS = 0;
        public static final int OP_ADD_CONVERSATION = 1;
        public static final int OP_DELETE_CONVERSATION = 2;
        public static final int OP_UPDATE_CONVERSATION = 10;
        public static final int OP_INSERT_MESSAGE = 11;
        public static final int OP_UPDATE_MESSAGE = 12;
        public static final int OP_CLEAR_MESSAGES = 13;
        public static final int OP_UPDATE_MESSAGE_STATUS = 14;
        public static final int OP_UPDATE_MESSAGE_CONTENT = 20;
        public static final int OP_GET_MESSAGES = 21;
        public static final int OP_GET_UNREAD_COUNT = 22;
        public static final int OP_ADD_CONTACT = 23;
        public static final int OP_UPDATE_CONTACT = 24;
        public static final int OP_ADD_SYSTEM_MESSAGE = 25;
        public static final int OP_UPDATE_SYSTEM_MESSAGE = 30;
        public static final int OP_GET_TOTAL_COUNT = 31;


        public static final int OP_CUSTOM = 100;

    }

    public interface OperateResultListener {
        void onOperateResult(DbOperation op);
    }

    /**
     * Private, so instances come only from open. The implicit Handler super constructor binds this
     * object to the calling thread's Looper, so open must run on a thread that has one; otherwise
     * Handler throws a RuntimeException.
     */
    private DbManager(Context context, String databaseName) {
        dbName = databaseName;
        dbHelper = new ChatDatabase(context,
                ChatDatabase.databaseFileName(dbName));
        // The helper is assigned before the worker starts, so it is set before any operation can
        // be queued.
        startWorkerThread();
    }

    @Override
    public boolean getIsFirstInstall() {

        return dbHelper.isTableCreated();
    }

    /**
     * Returns the shared instance, reusing it when the name matches and otherwise releasing the
     * old worker and helper before building new ones. Example: open(ctx, "a") twice keeps one
     * worker thread, while a following open(ctx, "b") joins that thread, closes its helper and
     * starts a fresh one.
     */
    public static DbManager open(Context context, String databaseName) {

        IMLog.info("","create db instance:%s", databaseName);

        if (instance == null) {
            instance = new DbManager(context, databaseName);
        } else {
            if (!TextUtils.equals(dbName, databaseName)) {
                instance.release();
                instance = new DbManager(context, databaseName);
            }
        }

        // Runs on every call, including reuse, so these managers receive the instance being
        // returned. GroupManager is wired only while ImConfig reports group support enabled.
        ConversationManager.initialize(instance);
        BuddyManager.initialize(instance);

        if(ImConfig.getInstance().isGroupEnabled()){
            GroupManager.init(instance);

        }
        return instance;
    }


    public static DbManager getInstance() {
        return instance;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        DbOperation op = (DbOperation) msg.obj;
        op.callback.onPostOperate(op);
    }


    private void startWorkerThread() {
        HandlerThread worker = new HandlerThread("DbWorkerThread");
        worker.start();
        // getLooper blocks until the new thread has prepared its looper, so workerHandler is ready
        // before the constructor returns.
        Looper workLooper = worker.getLooper();
        workerHandler = new WorkerHandler(workLooper);
    }

    @Override
    public void startAsyncWork(DbOperation op) {
        if (workerHandler != null) {
            Message msg = workerHandler.obtainMessage(op.what);
            msg.obj = op;
            msg.sendToTarget();
        }
    }

    /**
     * Each operation method below runs on the worker thread and, where it needs input, reads
     * op.data as a positional Object array. It calls the helper and posts the same op back to
     * op.replyHandler with op.what, so replyHandler must be set before queuing. This one needs no
     * input and stores loadAllContacts in op.result.
     */
    public void getAllConversations(DbOperation op) {

        op.result = dbHelper.loadAllContacts();
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Expects op.data = {Contact}.
     */
    public void addConversation(DbOperation op) {

        Object data[] = (Object[]) op.data;
        Contact c = (Contact) data[0];
        dbHelper.insertContact(c);
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Expects op.data = {Contact} and deletes it through the helper.
     */
    public void deleteConversation(DbOperation op) {
        Object data[] = (Object[]) op.data;
        Contact c = (Contact) data[0];
        dbHelper.deleteContact(c);
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Expects op.data = {Contact, ContentValues}.
     */
    public void updateConversation(DbOperation op) {
        Object data[] = (Object[]) op.data;
        Contact c = (Contact) data[0];
        ContentValues cv = (ContentValues) data[1];
        dbHelper.updateContact(c, cv);
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Expects op.data = {Contact, IIMessage}. The local msg is the chat message, and info is the
     * reply Message.
     */
    public void insertMessage(DbOperation op) {
        Object data[] = (Object[]) op.data;
        Contact c = (Contact) data[0];
        IIMessage msg = (IIMessage) data[1];
        dbHelper.insertMessage(c, msg);
        Message info = op.replyHandler.obtainMessage(op.what);
        info.obj = op;
        info.sendToTarget();
    }

    /**
     * Expects op.data = {Contact, IIMessage} and removes that message through the helper's
     * deleteMessage.
     */
    public void updateMessage(DbOperation op) {
        Object data[] = (Object[]) op.data;
        Contact c = (Contact) data[0];
        IIMessage msg = (IIMessage) data[1];
        dbHelper.deleteMessage(c, msg);
        Message info = op.replyHandler.obtainMessage(op.what);
        info.obj = op;
        info.sendToTarget();
    }

    /**
     * Expects op.data = {Conversation} and clears the messages of its contact.
     */
    public void clearMessages(DbOperation op) {
        Object o[] = (Object[]) op.data;
        Conversation conv = (Conversation) o[0];
        dbHelper.deleteAllMessages(conv.getContact());
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Expects op.data = {Contact, Long, ContentValues}. The (long) cast unboxes an Object, so the
     * id must be a boxed Long: Integer 5 throws ClassCastException, while 5L works.
     */
    public void updateMessageStatus(DbOperation op) {
        Object data[] = (Object[]) op.data;
        Contact c = (Contact) data[0];
        long msgId = (long) data[1];
        ContentValues cv = (ContentValues) data[2];
        dbHelper.updateMessage(c, msgId, cv);
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    public void updateMessageContent(DbOperation op) {
        Object data[] = (Object[]) op.data;
        Contact c = (Contact) data[0];
        ContentValues cv = (ContentValues) data[1];
        dbHelper.updateMessagesOfContact(c, cv);
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Expects op.data = {Conversation, Integer count, Long startTime}. For {conv, 20, 0L} the
     * casts unbox to 20 and 0, and the helper's result lands in op.result.
     */
    public void getMessages(DbOperation op) {
        Object data[] = (Object[]) op.data;
        Conversation conv = (Conversation) data[0];
        int count = (int) data[1];
        long startTime = (long) data[2];
        op.result = dbHelper.queryMessages(conv.getContact(), count, startTime);

        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Needs no input, and op.result receives the helper's loadConversations result.
     */
    public void getUnreadCount(DbOperation op) {
        op.result = dbHelper.loadConversations();

        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Expects op.data = {Conversation} and stores it through insertConversation.
     */
    public void addContact(DbOperation op) {

        Object data[] = (Object[]) op.data;
        Conversation conv = (Conversation) data[0];

        dbHelper.insertConversation(conv);

        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Expects op.data = {Conversation, ContentValues}.
     */
    public void updateContact(DbOperation op) {

        Object data[] = (Object[]) op.data;
        Conversation conv = (Conversation) data[0];
        ContentValues cv = (ContentValues) data[1];
        dbHelper.updateConversation(conv, cv);

        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Expects op.data = {String, String, Integer}, all three passed to insertGroupMember.
     */
    public void addSystemMessage(DbOperation op) {
        Object data[] = (Object[]) op.data;
        String sqlconversation = (String) data[0];
        String sqlmessage = (String) data[1];
        int systemConversationType = (int) data[2];
        dbHelper.insertGroupMember(sqlconversation, sqlmessage, systemConversationType);
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Same layout as addSystemMessage, passed to deleteGroupMember.
     */
    public void updateSystemMessage(DbOperation op) {
        Object data[] = (Object[]) op.data;
        String sqlconversation = (String) data[0];
        String sqlmessage = (String) data[1];
        int systemConversationType = (int) data[2];
        dbHelper.deleteGroupMember(sqlconversation, sqlmessage, systemConversationType);
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Needs no input, and op.result receives loadGroupContacts.
     */
    public void getTotalCount(DbOperation op) {
        op.result = dbHelper.loadGroupContacts();
        Message msg = op.replyHandler.obtainMessage(op.what);
        msg.obj = op;
        msg.sendToTarget();
    }

    /**
     * Tears down in a fixed order: clear instance, discard queued work, quit the worker looper,
     * wait for the worker thread, then close the helper. This order means a running operation
     * finishes before the database closes.
     */
    public void release() {
        instance = null;
        workerHandler.removeCallbacksAndMessages(null);
        Looper workLooper = workerHandler.getLooper();
        workerHandler = null;
        workLooper.quit();
        // Joining from the worker thread itself would wait forever, so the join is skipped there.
        if (Thread.currentThread() != workLooper.getThread()) {
            try {
                workLooper.getThread().join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the helper is then closed without waiting
                // further for the worker.
                Thread.currentThread().interrupt();
            }
        }
        dbHelper.close();
        dbHelper = null;
    }

    /**
     * Dispatcher bound to the worker looper. Each case calls one operation method with the
     * DbOperation taken from msg.obj.
     */
    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int op = msg.what;
            DbOperation dbOp = (DbOperation) msg.obj;
            // The case body decides the work. For example, OP_GET_ALL_CONVERSATIONS runs
            // getUnreadCount, OP_ADD_CONVERSATION runs addContact and OP_CLEAR_MESSAGES runs
            // getAllConversations, so op.data must follow the layout of the method actually
            // called.
            switch (op) {
                case OpCode.OP_GET_ALL_CONVERSATIONS:
                    getUnreadCount(dbOp);
                    break;
                case OpCode.OP_ADD_CONVERSATION:
                    addContact(dbOp);
                    break;
                case OpCode.OP_DELETE_CONVERSATION:
                    updateContact(dbOp);
                    break;
                case OpCode.OP_UPDATE_CONVERSATION:
                    addConversation(dbOp);
                    break;
                case OpCode.OP_INSERT_MESSAGE:
                    deleteConversation(dbOp);
                    break;
                case OpCode.OP_UPDATE_MESSAGE:
                    updateConversation(dbOp);
                    break;
                case OpCode.OP_CLEAR_MESSAGES:
                    getAllConversations(dbOp);
                    break;
                case OpCode.OP_UPDATE_MESSAGE_STATUS:
                    getTotalCount(dbOp);
                    break;
                case OpCode.OP_UPDATE_MESSAGE_CONTENT:
                    insertMessage(dbOp);
                    break;
                case OpCode.OP_GET_MESSAGES:
                    updateMessage(dbOp);
                    break;

                case OpCode.OP_GET_UNREAD_COUNT:
                    updateMessageStatus(dbOp);
                    break;
                case OpCode.OP_ADD_CONTACT:
                    updateMessageContent(dbOp);
                    break;
                case OpCode.OP_UPDATE_CONTACT:
                    getMessages(dbOp);
                    break;
                case OpCode.OP_ADD_SYSTEM_MESSAGE:
                    clearMessages(dbOp);
                    break;
                case OpCode.OP_UPDATE_SYSTEM_MESSAGE:
                    addSystemMessage(dbOp);
                    break;
                case OpCode.OP_GET_TOTAL_COUNT:
                    updateSystemMessage(dbOp);
                    break;
                // Unlisted codes, OP_CUSTOM included, do nothing and send no reply.
                default:
                    break;
            }
        }
    }

}
