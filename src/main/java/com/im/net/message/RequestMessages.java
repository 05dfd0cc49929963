/*
 * Builds outgoing request messages. Each nested class extends BaseRequest and takes its fields
 * once through its constructor. It returns its static ID from getReqType. In marshall it pushes
 * its fields with typed push calls and only then returns super.marshall(), so all pushes must come
 * before that call. The push order in each marshall is the body layout and often differs from the
 * constructor or field order, so any reordering must be matched by whoever reads the bytes. Some
 * classes hold boxed Long fields that are unboxed while marshalling, and others use primitive
 * long.
 */
package com.im.net.message;

import com.im.base.Marshallable;

import java.util.ArrayList;
import java.util.Collection;

public class RequestMessages extends Constants {

    public static class SendMessageRequest extends BaseRequest {
        /**
         * ID is the value getReqType reports for this class, and no two requests in this file
         * share an ID.
         */
        public static final int ID = 261;

        /**
         * The collection and the byte array are stored as given, not copied, so changes the caller
         * makes before marshall runs show up in the pushed body.
         */
        public SendMessageRequest(Long groupId, Collection<String> memberIds, byte[] appSignature, String genNonce, Long genTs) {
            this.groupId = groupId;
            this.memberIds = memberIds;
            this.appSignature = appSignature;
            this.genNonce = genNonce;
            this.genTs = genTs;
        }

        private Long groupId;
        private Collection<String> memberIds;
        private byte[] appSignature;
        private String genNonce;
        private Long genTs;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // groupId and genTs must be non-null, because longValue() on a null Long throws
            // NullPointerException.
            pushLong(this.groupId.longValue());
            // The push order is groupId, appSignature, genTs, genNonce, memberIds, which differs from
            // the constructor's parameter order. The body layout follows these lines.
            pushBytes(this.appSignature);
            pushLong(this.genTs.longValue());
            pushString(this.genNonce);
            // memberIds is written last, through the three-argument pushCollection with String
            // elements and the E_SHORT length type.
            pushCollection(this.memberIds, String.class, Marshallable.ELenType.E_SHORT);
            return super.marshall();
        }
    }

    /**
     * Unlike the Long-based requests, genTs is a primitive long here, so marshall has no null
     * unboxing case for it.
     */
    public static class SyncRequest extends BaseRequest {
        public static final int ID = 253;

        public SyncRequest(int syncType, int syncFlags, String key, String value, byte[] appSignature, long genTs, String genNonce) {
            this.syncType = syncType;
            this.syncFlags = syncFlags;
            this.key = key;
            this.value = value;
            this.appSignature = appSignature;
            this.genTs = genTs;
            this.genNonce = genNonce;
        }

        private int syncType;
        private int syncFlags;
        private String key;
        private String value;
        private byte[] appSignature;
        private long genTs;
        private String genNonce;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // All seven fields are pushed in constructor order: two ints, two strings, the
            // signature bytes, the timestamp, then genNonce.
            pushInt(this.syncType);
            pushInt(this.syncFlags);
            pushString(this.key);
            pushString(this.value);
            pushBytes(this.appSignature);
            pushLong(this.genTs);
            pushString(this.genNonce);
            return super.marshall();
        }
    }

    /**
     * Carries no body fields. marshall pushes nothing and returns super.marshall() directly, so
     * the output holds only what the base class writes.
     */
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

    /**
     * Same single-long body as TimeRequest, but groupId is held as a boxed Long.
     */
    public static class UserIdRequest extends BaseRequest {
        public static final int ID = 251;

        public UserIdRequest(Long groupId) {
            this.groupId = groupId;
        }

        private Long groupId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // groupId must be non-null for longValue().
            pushLong(this.groupId.longValue());
            return super.marshall();
        }
    }

    /**
     * groupId is a primitive long, so marshall cannot meet the null unboxing case that
     * UserIdRequest has.
     */
    public static class TimeRequest extends BaseRequest {
        public static final int ID = 250;

        public TimeRequest(long groupId) {
            this.groupId = groupId;
        }

        private long groupId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.groupId);
            return super.marshall();
        }
    }

    public static class GroupUpdateRequest extends BaseRequest {
        public static final int ID = 258;

        public GroupUpdateRequest(Long groupId, Collection<String> memberIds, String memberId, byte[] appSignature, String genNonce, Long genTs) {
            this.groupId = groupId;
            this.memberIds = memberIds;
            this.memberId = memberId;
            this.appSignature = appSignature;
            this.genNonce = genNonce;
            this.genTs = genTs;
        }

        private Long groupId;
        private Collection<String> memberIds;
        private String memberId;
        private byte[] appSignature;
        private String genNonce;
        private Long genTs;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // groupId and genTs must be non-null. genTs is pushed before genNonce,
            // although the constructor takes genNonce first.
            pushLong(this.groupId.longValue());
            // memberIds is pushed second, directly after groupId, with String elements and the
            // E_SHORT length type, and the single memberId string follows it.
            pushCollection(this.memberIds, String.class, Marshallable.ELenType.E_SHORT);
            pushString(this.memberId);
            pushBytes(this.appSignature);
            pushLong(this.genTs.longValue());
            pushString(this.genNonce);

            return super.marshall();
        }
    }

    /**
     * Pushes in constructor order: groupId, appSignature, genTs, genNonce, the member list with
     * E_SHORT lengths, then peerSession. All its numeric fields are primitive, so none can be
     * null.
     */
    public static class ProfileRequest extends BaseRequest {
        public static final int ID = 260;

        public ProfileRequest(long groupId, byte[] appSignature, long genTs, String genNonce, ArrayList<String> memberIds, String peerSession) {
            this.groupId = groupId;
            this.appSignature = appSignature;
            this.genTs = genTs;
            this.genNonce = genNonce;
            this.memberIds = memberIds;
            this.peerSession = peerSession;
        }

        private long groupId;
        private byte[] appSignature;
        private long genTs;
        private String genNonce;
        private ArrayList<String> memberIds;
        private String peerSession;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.groupId);
            pushBytes(this.appSignature);
            pushLong(this.genTs);
            pushString(this.genNonce);
            pushCollection(this.memberIds, String.class, Marshallable.ELenType.E_SHORT);
            pushString(this.peerSession);
            return super.marshall();
        }
    }

    public static class PresenceRequest extends BaseRequest {
        public static final int ID = 259;

        public PresenceRequest(Long groupId, String userId, boolean mute) {
            this.mute = mute;
            this.groupId = groupId;
            this.userId = userId;
        }

        private Long groupId;
        private String userId;
        private boolean mute;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // The boolean is pushed first even though it is the constructor's last parameter.
            // groupId must be non-null.
            pushBoolean(Boolean.valueOf(this.mute));
            pushLong(this.groupId.longValue());
            pushString(this.userId);
            return super.marshall();
        }
    }


    /**
     * Has the same body layout as PresenceRequest: a boolean, then groupId, then userId.
     */
    public static class LoginRequest2 extends BaseRequest {
        public static final int ID = 256;

        public LoginRequest2(Long groupId, String userId, boolean admin) {
            this.admin = admin;
            this.groupId = groupId;
            this.userId = userId;
        }

        private Long groupId;
        private String userId;
        private boolean admin;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // admin is boxed with Boolean.valueOf for pushBoolean and is written first, although
            // it is the constructor's last argument.
            pushBoolean(Boolean.valueOf(this.admin));
            // groupId must be non-null because it is unboxed with longValue().
            pushLong(this.groupId.longValue());
            pushString(this.userId);
            return super.marshall();
        }
    }

    /**
     * Its layout matches RegisterRequest's except that there is no userId string between groupId
     * and the signature bytes.
     */
    public static class ChunkRequest extends BaseRequest {
        public static final int ID = 257;

        public ChunkRequest(Long groupId, byte[] appSignature, String genNonce, Long genTs) {
            this.groupId = groupId;
            this.appSignature = appSignature;
            this.genNonce = genNonce;
            this.genTs = genTs;
        }

        private Long groupId;
        private byte[] appSignature;
        private String genNonce;
        private Long genTs;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // groupId and genTs must be non-null. genTs is written last, after genNonce.
            pushLong(this.groupId.longValue());
            pushBytes(this.appSignature);
            pushString(this.genNonce);
            pushLong(this.genTs.longValue());
            return super.marshall();
        }
    }

    public static class RegisterRequest extends BaseRequest {
        public static final int ID = 255;

        public RegisterRequest(Long groupId, String userId, byte[] appSignature, String genNonce, Long genTs) {
            this.groupId = groupId;
            this.userId = userId;
            this.appSignature = appSignature;
            this.genNonce = genNonce;
            this.genTs = genTs;
        }

        private Long groupId;
        private String userId;
        private byte[] appSignature;
        private String genNonce;
        private Long genTs;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // groupId and genTs must be non-null. appSignature is pushed with pushBytes because it is held
            // as a byte[].
            pushLong(this.groupId.longValue());
            // userId sits between groupId and the signature bytes, which is the only difference
            // from ChunkRequest's layout.
            pushString(this.userId);
            pushBytes(this.appSignature);
            pushString(this.genNonce);
            pushLong(this.genTs.longValue());
            return super.marshall();
        }
    }

    /**
     * Uses the same first four fields in the same order as ProfileRequest (groupId, appSignature,
     * genTs, genNonce), without the member list and peerSession. All its numbers are primitive.
     */
    public static class LogoutRequest extends BaseRequest {
        public static final int ID = 254;

        public LogoutRequest(long groupId, byte[] appSignature, long genTs, String genNonce) {
            this.groupId = groupId;
            this.appSignature = appSignature;
            this.genTs = genTs;
            this.genNonce = genNonce;
        }

        private long groupId;
        private byte[] appSignature;
        private long genTs;
        private String genNonce;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.groupId);
            pushBytes(this.appSignature);
            pushLong(this.genTs);
            pushString(this.genNonce);
            return super.marshall();
        }
    }


    /**
     * The only request in this file that calls the two-argument pushCollection without a length
     * type, leaving the length encoding to that overload. It also sends Long elements rather than
     * String.
     */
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
            pushCollection(this.idList, Long.class);
            return super.marshall();
        }
    }

    /**
     * The body is a single roomId long. PingRequest, CloseRequest and AckRequest use this exact
     * body and differ from it only in ID.
     */
    public static class HeartbeatRequest extends BaseRequest {
        public static final int ID = 500;

        public HeartbeatRequest(long roomId) {
            this.roomId = roomId;
        }

        private long roomId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.roomId);
            return super.marshall();
        }
    }

    /**
     * Same body as HeartbeatRequest; only the ID differs.
     */
    public static class PingRequest extends BaseRequest {
        public static final int ID = 501;

        public PingRequest(long roomId) {
            this.roomId = roomId;
        }

        private long roomId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.roomId);
            return super.marshall();
        }
    }

    /**
     * Same body as HeartbeatRequest; only the ID differs.
     */
    public static class CloseRequest extends BaseRequest {
        public static final int ID = 502;

        public CloseRequest(long roomId) {
            this.roomId = roomId;
        }

        private long roomId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.roomId);
            return super.marshall();
        }
    }

    /**
     * Same body as HeartbeatRequest; only the ID differs.
     */
    public static class AckRequest extends BaseRequest {
        public static final int ID = 503;

        public AckRequest(long roomId) {
            this.roomId = roomId;
        }

        private long roomId;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.roomId);
            return super.marshall();
        }
    }

    /**
     * For example, new FileRangeRequest(7L, 1, 20) pushes 7 as a long, then 1, then 20.
     */
    public static class FileRangeRequest extends BaseRequest {
        public static final int ID = 504;

        public FileRangeRequest(long roomId, int refresh, int reqNum) {
            this.roomId = roomId;
            this.refresh = refresh;
            this.reqNum = reqNum;
        }

        private long roomId;
        private int refresh;
        private int reqNum;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // The layout is a long followed by two ints, refresh before reqNum.
            pushLong(this.roomId);
            pushInt(this.refresh);
            pushInt(this.reqNum);
            return super.marshall();
        }
    }

    /**
     * Matches ProfileRequest's layout field for field: a long, the signature bytes, a long,
     * genNonce, a string list with E_SHORT lengths, then a trailing string, which here is
     * password.
     */
    public static class SendBlobRequest extends BaseRequest {
        public static final int ID = 505;

        public SendBlobRequest(long roomId, byte[] appSignature, long genTs, String genNonce, ArrayList<String> tags, String password) {
            this.roomId = roomId;
            this.appSignature = appSignature;
            this.genTs = genTs;
            this.genNonce = genNonce;
            this.tags = tags;
            this.password = password;
        }

        private long roomId;
        private byte[] appSignature;
        private long genTs;
        private String genNonce;
        private ArrayList<String> tags;
        private String password;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushLong(this.roomId);
            pushBytes(this.appSignature);
            pushLong(this.genTs);
            pushString(this.genNonce);
            pushCollection(this.tags, String.class, Marshallable.ELenType.E_SHORT);
            pushString(this.password);
            return super.marshall();
        }
    }

}
