package com.im.net.message;

import com.im.base.Marshallable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Request types written for sending. Each class returns its ID from getReqType. marshall pushes
 * the body fields and then returns super.marshall(), so every push has to come before that call.
 * The IDs here are 210, 250 to 261 and 500 to 505, with none repeated.
 */
public class RequestMessages extends Constants {

    public static class SendMessageRequest extends BaseRequest {
        public static final int ID = 261;

        public SendMessageRequest(Long toUserId, Collection<String> payload, byte[] attachment, String text, Long replyId) {
            this.toUserId = toUserId;
            this.payload = payload;
            this.attachment = attachment;
            this.text = text;
            this.replyId = replyId;
        }

        private Long toUserId;
        private Collection<String> payload;
        private byte[] attachment;
        private String text;
        private Long replyId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // toUserId and replyId must be non-null, because longValue() on a null Long throws
            // NullPointerException.
            pushLong(this.toUserId.longValue());
            // The push order is toUserId, attachment, replyId, text, payload, which differs from
            // the constructor's parameter order. The body layout follows these lines.
            pushBytes(this.attachment);
            pushLong(this.replyId.longValue());
            pushString(this.text);
            // The collection is written with the E_SHORT length type, and the receiving side must
            // decode it with the same type.
            pushCollection(this.payload, String.class, Marshallable.ELenType.E_SHORT);
            return super.marshall();
        }
    }

    public static class SyncRequest extends BaseRequest {
        public static final int ID = 253;

        public SyncRequest(int syncType, int syncFlags, String key, String value, byte[] hash, long syncTime, String extra) {
            this.syncType = syncType;
            this.syncFlags = syncFlags;
            this.key = key;
            this.value = value;
            this.hash = hash;
            this.syncTime = syncTime;
            this.extra = extra;
        }

        private int syncType;
        private int syncFlags;
        private String key;
        private String value;
        private byte[] hash;
        private long syncTime;
        private String extra;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.syncType);
            pushInt(this.syncFlags);
            pushString(this.key);
            pushString(this.value);
            pushBytes(this.hash);
            pushLong(this.syncTime);
            pushString(this.extra);
            return super.marshall();
        }
    }

    public static class EmptyRequest extends BaseRequest {
        public static final int ID = 252;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    public static class UserIdRequest extends BaseRequest {
        public static final int ID = 251;

        public UserIdRequest(Long userId) {
            this.userId = userId;
        }

        private Long userId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // userId must be non-null for longValue().
            pushLong(this.userId.longValue());
            return super.marshall();
        }
    }

    public static class TimeRequest extends BaseRequest {
        public static final int ID = 250;

        public TimeRequest(long time) {
            this.time = time;
        }

        private long time;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // The body is one primitive long. HeartbeatRequest, PingRequest, CloseRequest and
            // AckRequest have the same body and differ only by ID.
            pushLong(this.time);
            return super.marshall();
        }
    }

    public static class GroupUpdateRequest extends BaseRequest {
        public static final int ID = 258;

        public GroupUpdateRequest(Long groupId, Collection<String> memberIds, String groupName, byte[] avatarBytes, String groupNotice, Long createTime) {
            this.groupId = groupId;
            this.memberIds = memberIds;
            this.groupName = groupName;
            this.avatarBytes = avatarBytes;
            this.groupNotice = groupNotice;
            this.createTime = createTime;
        }

        private Long groupId;
        private Collection<String> memberIds;
        private String groupName;
        private byte[] avatarBytes;
        private String groupNotice;
        private Long createTime;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // groupId and createTime must be non-null. createTime is pushed before groupNotice,
            // although the constructor takes groupNotice first.
            pushLong(this.groupId.longValue());
            // memberIds is written with the E_SHORT length type, like the other string collections
            // here.
            pushCollection(this.memberIds, String.class, Marshallable.ELenType.E_SHORT);
            pushString(this.groupName);
            pushBytes(this.avatarBytes);
            pushLong(this.createTime.longValue());
            pushString(this.groupNotice);

            return super.marshall();
        }
    }

    public static class ProfileRequest extends BaseRequest {
        public static final int ID = 260;

        public ProfileRequest(long profileId, byte[] avatar, long version, String nickname, ArrayList<String> tags, String signature) {
            this.profileId = profileId;
            this.avatar = avatar;
            this.version = version;
            this.nickname = nickname;
            this.tags = tags;
            this.signature = signature;
        }

        private long profileId;
        private byte[] avatar;
        private long version;
        private String nickname;
        private ArrayList<String> tags;
        private String signature;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.profileId);
            pushBytes(this.avatar);
            pushLong(this.version);
            pushString(this.nickname);
            pushCollection(this.tags, String.class, Marshallable.ELenType.E_SHORT);
            pushString(this.signature);
            return super.marshall();
        }
    }

    public static class PresenceRequest extends BaseRequest {
        public static final int ID = 259;

        public PresenceRequest(Long userId, String device, boolean online) {
            this.online = online;
            this.userId = userId;
            this.device = device;
        }

        private Long userId;
        private String device;
        private boolean online;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // The boolean is pushed first even though it is the constructor's last parameter.
            // userId must be non-null.
            pushBoolean(Boolean.valueOf(this.online));
            pushLong(this.userId.longValue());
            pushString(this.device);
            return super.marshall();
        }
    }


    public static class LoginRequest2 extends BaseRequest {
        public static final int ID = 256;

        public LoginRequest2(Long password, String device, boolean account) {
            this.account = account;
            this.password = password;
            this.device = device;
        }

        private Long password;
        private String device;
        private boolean account;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // The boolean is pushed first, then the Long, which must be non-null, then the string.
            pushBoolean(Boolean.valueOf(this.account));
            pushLong(this.password.longValue());
            pushString(this.device);
            return super.marshall();
        }
    }

    public static class ChunkRequest extends BaseRequest {
        public static final int ID = 257;

        public ChunkRequest(Long chunkId, byte[] chunkData, String chunkName, Long chunkSize) {
            this.chunkId = chunkId;
            this.chunkData = chunkData;
            this.chunkName = chunkName;
            this.chunkSize = chunkSize;
        }

        private Long chunkId;
        private byte[] chunkData;
        private String chunkName;
        private Long chunkSize;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // chunkId and chunkSize must be non-null. chunkSize is written last, after chunkName.
            pushLong(this.chunkId.longValue());
            pushBytes(this.chunkData);
            pushString(this.chunkName);
            pushLong(this.chunkSize.longValue());
            return super.marshall();
        }
    }

    public static class RegisterRequest extends BaseRequest {
        public static final int ID = 255;

        public RegisterRequest(Long userId, String token, byte[] name, String email, Long phone) {
            this.userId = userId;
            this.token = token;
            this.name = name;
            this.email = email;
            this.phone = phone;
        }

        private Long userId;
        private String token;
        private byte[] name;
        private String email;
        private Long phone;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // userId and phone must be non-null. name is pushed with pushBytes because it is held
            // as a byte[].
            pushLong(this.userId.longValue());
            pushString(this.token);
            pushBytes(this.name);
            pushString(this.email);
            pushLong(this.phone.longValue());
            return super.marshall();
        }
    }

    public static class LogoutRequest extends BaseRequest {
        public static final int ID = 254;

        public LogoutRequest(long logoutId, byte[] data, long time, String reason) {
            this.logoutId = logoutId;
            this.data = data;
            this.time = time;
            this.reason = reason;
        }

        private long logoutId;
        private byte[] data;
        private long time;
        private String reason;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.logoutId);
            pushBytes(this.data);
            pushLong(this.time);
            pushString(this.reason);
            return super.marshall();
        }
    }


    public static class IdListRequest extends BaseRequest {
        public static final int ID = 210;

        public IdListRequest(ArrayList<Long> idList) {
            this.idList = idList;
        }

        private ArrayList<Long> idList;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // This uses the two-argument pushCollection with no length type, unlike the E_SHORT
            // string collections in this file. A reader must match that overload's encoding.
            pushCollection(this.idList, Long.class);
            return super.marshall();
        }
    }

    public static class HeartbeatRequest extends BaseRequest {
        public static final int ID = 500;

        public HeartbeatRequest(long heartbeatId) {
            this.heartbeatId = heartbeatId;
        }

        private long heartbeatId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.heartbeatId);
            return super.marshall();
        }
    }

    public static class PingRequest extends BaseRequest {
        public static final int ID = 501;

        public PingRequest(long pingId) {
            this.pingId = pingId;
        }

        private long pingId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.pingId);
            return super.marshall();
        }
    }

    public static class CloseRequest extends BaseRequest {
        public static final int ID = 502;

        public CloseRequest(long closeId) {
            this.closeId = closeId;
        }

        private long closeId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.closeId);
            return super.marshall();
        }
    }

    public static class AckRequest extends BaseRequest {
        public static final int ID = 503;

        public AckRequest(long ackId) {
            this.ackId = ackId;
        }

        private long ackId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.ackId);
            return super.marshall();
        }
    }

    public static class FileRangeRequest extends BaseRequest {
        public static final int ID = 504;

        public FileRangeRequest(long fileId, int startPos, int endPos) {
            this.fileId = fileId;
            this.startPos = startPos;
            this.endPos = endPos;
        }

        private long fileId;
        private int startPos;
        private int endPos;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // The layout is a long followed by two ints, startPos before endPos.
            pushLong(this.fileId);
            pushInt(this.startPos);
            pushInt(this.endPos);
            return super.marshall();
        }
    }

    public static class SendBlobRequest extends BaseRequest {
        public static final int ID = 505;

        public SendBlobRequest(long fileId, byte[] data, long offset, String fileName, ArrayList<String> tags, String remark) {
            this.fileId = fileId;
            this.data = data;
            this.offset = offset;
            this.fileName = fileName;
            this.tags = tags;
            this.remark = remark;
        }

        private long fileId;
        private byte[] data;
        private long offset;
        private String fileName;
        private ArrayList<String> tags;
        private String remark;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.fileId);
            pushBytes(this.data);
            pushLong(this.offset);
            pushString(this.fileName);
            pushCollection(this.tags, String.class, Marshallable.ELenType.E_SHORT);
            pushString(this.remark);
            return super.marshall();
        }
    }

}
