/*
 * Module 100's handler builds, once, a map from event type to reply class by creating one instance
 * of each class in REPLIES and reading its getEvtType. onEvent looks up the class for an incoming
 * type, creates a fresh instance, has it decode the bytes and forwards it through the base module
 * to the watchers. Unknown types are logged and dropped. If two classes report the same event
 * type, the later one in REPLIES wins, because put replaces the earlier entry.
 */
package com.im.media;

import com.im.base.ImEvent;
import com.im.base.ImEventHandler;
import com.im.base.ImModuleBase;
import com.im.net.message.Codes;
import com.im.net.message.Events;
import com.im.net.message.ListReplies;
import com.im.net.message.Replies2;
import com.im.net.message.ResponseMessages;
import com.im.net.message.SyncReplies;
import com.im.protocol.ImProtoManager;
import com.dalremex.utils.IMLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Module 100: chat, buddy, group and chat-room events. Each event type is decoded into the reply
 * class whose messageType it is, and handed to the module's watchers.
 */
public class MediaModule extends ImModuleBase {
    private static final String TAG = "ImMediaModule";

    /**
     * Java forbids creating generic arrays, so a raw Class[] is used and the warning is
     * suppressed.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Codes.BaseReply>[] REPLIES = new Class[] {
            SyncReplies.PairSyncReply.class, SyncReplies.StatusSyncReply.class, SyncReplies.MapListReply.class,
            SyncReplies.NameTimeListReply.class, SyncReplies.SyncInfoReply.class, SyncReplies.TextSyncReply.class,
            SyncReplies.MapSyncReply.class, SyncReplies.SetSyncReply.class, SyncReplies.BlobSyncReply.class,
            SyncReplies.EntryListReply.class, SyncReplies.NameListReply.class,
            Events.EventA.class, Events.EventB.class, Events.EventC.class,
            ListReplies.CountReply.class, ListReplies.ItemListReply.class, ListReplies.BlobReply.class,
            Replies2.ListReply.class, Replies2.MapReply.class, Replies2.SessionReply.class, Replies2.StatusReply.class,
            Replies2.ProfileReply.class, Replies2.AccountReply.class, Replies2.UserReply.class,
            Replies2.GroupReply.class, Replies2.RosterReply.class, Replies2.NameListReply.class,
            Replies2.EntryListReply.class, Replies2.LoginReply.class, Replies2.LogoutReply.class,
            Replies2.PingReply.class, Replies2.TokenReply.class, Replies2.BatchReply.class,
            ResponseMessages.HeartbeatReply.class, ResponseMessages.LoginReply.class,
            ResponseMessages.GroupInfoReply.class, ResponseMessages.RoomInfoReply.class,
            ResponseMessages.ListReply.class, ResponseMessages.ProfileReply.class,
            ResponseMessages.PingReply.class, ResponseMessages.FriendListReply.class,
            ResponseMessages.GroupListReply.class, ResponseMessages.NoticeReply.class,
            ResponseMessages.MemberListReply.class, ResponseMessages.MessageReply.class,
            ResponseMessages.ContactReply.class, ResponseMessages.BlockListReply.class,
            ResponseMessages.AvatarReply.class, ResponseMessages.StatusReply.class,
            ResponseMessages.OnlineReply.class, ResponseMessages.TagListReply.class,
            ResponseMessages.SessionReply.class, ResponseMessages.ConfigReply.class,
            ResponseMessages.CounterReply.class, ResponseMessages.AckReply.class,
            ResponseMessages.StatsReply.class, ResponseMessages.NameReply.class,
            ResponseMessages.MapReply.class, ResponseMessages.MemberStatusReply.class,
            ResponseMessages.DetailReply.class,
    };

    public MediaModule(ImProtoManager protoMgr) {
        super(protoMgr);
        // Installs the decoding handler in the inherited mEvtHander field.
        mEvtHander = new MediaEventHandler(this);
    }

    private static class MediaEventHandler extends ImEventHandler {
        private final Map<Integer, Class<? extends Codes.BaseReply>> replies =
                new HashMap<Integer, Class<? extends Codes.BaseReply>>();

        MediaEventHandler(ImModuleBase module) {
            super(module);
            for (Class<? extends Codes.BaseReply> cls : REPLIES) {
                // A throwaway instance is made only to read its event type.
                replies.put(newReply(cls).getEvtType(), cls);
            }
        }

        @Override
        public void onEvent(int evtType, byte[] data) {
            Class<? extends Codes.BaseReply> cls = replies.get(evtType);
            if (cls == null) {
                IMLog.error(TAG, "unknown event type %d", evtType);
                return;
            }
            // A new instance per event, so watchers receive separate objects.
            ImEvent event = newReply(cls);
            // Decoding exceptions are not caught here and go back to the caller of onEvent.
            event.unmarshall(data);
            sendEvnt(event);
        }

        private static Codes.BaseReply newReply(Class<? extends Codes.BaseReply> cls) {
            try {
                return cls.newInstance();
            } catch (InstantiationException e) {
                // Inside the handler's constructor, one class without an accessible no-arg
                // constructor makes the MediaModule constructor fail.
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
