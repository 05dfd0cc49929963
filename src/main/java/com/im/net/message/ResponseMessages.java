/*
 * Decodes reply messages from byte arrays into public fields. Each nested class extends BaseReply,
 * sets its messageType in the constructor, and in unmarshall passes the buffer to the base class
 * before popping its own fields. The pop order is the body layout, so a read out of order or of
 * the wrong width would misalign every field after it. Strings are read with popString and an
 * explicit UTF-8 charset name, lists come from popCollection cast to ArrayList, and one reply uses
 * popMap. Fields keep their Java defaults, null for boxed Long and lists, until unmarshall runs.
 */
package com.im.net.message;

import java.util.ArrayList;
import java.util.Map;

public class ResponseMessages extends Codes {

    /**
     * The body is one long. serverTime is a boxed Long, so it reads null until unmarshall has run.
     */
    public static class HeartbeatReply extends BaseReply {

        public Long serverTime;

        public HeartbeatReply() {
            messageType = 604;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            serverTime = popLong();
        }
    }


    public static class LoginReply extends BaseReply {
        public Long sessionTime;
        public int roomType;
        public String resultCode;
        public String resultString;

        public LoginReply() {
            this.messageType = 603;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.sessionTime = popLong();
            this.roomType= popInt();
            // resultCode arrives as a UTF-8 string, not as an int like the result fields in other
            // replies here.
            this.resultCode = popString("utf-8");
            this.resultString = popString("utf-8") ;
        }
    }

    public static class GroupInfoReply extends BaseReply {
        public int groupType;
        public Long groupId;
        public int onlineCount;

        public GroupInfoReply() {
            this.messageType = 602;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupType = popInt();
            // groupId sits between the two ints, so it must be popped second.
            this.groupId = popLong();
            this.onlineCount = popInt();
        }
    }

    public static class RoomInfoReply extends BaseReply {
        public int roomType;
        public Long roomId;
        public int memberCount;
        public int maxMembers;
        public String roomName;
        public String roomNotice;

        public RoomInfoReply() {
            this.messageType = 605;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            // roomType comes before roomId, memberCount and maxMembers come after it, and the two
            // strings come last.
            this.roomType = popInt();
            this.roomId= popLong();
            this.memberCount = popInt();
            this.maxMembers = popInt();
            this.roomName = popString("utf-8");
            this.roomNotice = popString("utf-8");
        }
    }

    public static class ListReply extends BaseReply {
        public Long roomId;
        public int total;
        public int count;
        public ArrayList<String> items;

        public ListReply() {
            this.messageType = 606;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.roomId = popLong();
            // total and count are popped as separate ints before the list. popCollection decodes
            // the items on its own, and nothing here compares either int with the list size.
            this.total = popInt();
            this.count= popInt();
            this.items = (ArrayList) popCollection(ArrayList.class, String.class);
        }
    }

    public static class ProfileReply extends BaseReply {
        public Long roomId;
        public String account ;
        public int state;
        public ProfileReply() {
            this.messageType = 607;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            this.roomId = popLong();
            // state is read before account, the reverse of the field declaration order, so the
            // declarations do not show the body layout.
            this.state= popInt();
            this.account = popString("utf-8");
        }
    }

    /**
     * The body is a single groupId long, the same as AckReply's.
     */
    public static class PingReply extends BaseReply{
        public Long groupId ;

        public PingReply(){
            this.messageType = 270;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
        }
    }

    /**
     * A groupId long followed by a string list, the same layout as TagListReply.
     */
    public static class FriendListReply extends BaseReply{
        public Long groupId;
        public ArrayList<String> memberNames;

        public FriendListReply(){
            this.messageType = 269;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.memberNames = (ArrayList) popCollection(ArrayList.class, String.class);
        }
    }

    /**
     * GroupListReply, MemberListReply and BlockListReply share one layout: an int, a long, then a
     * string list.
     */
    public static class GroupListReply extends BaseReply{
        public int result;
        public Long groupId;
        public ArrayList<String> groupNames;

        public GroupListReply(){
            this.messageType = 268;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            // result is a separate int read before the list.
            super.unmarshall(buffer);
            this.result =popInt();
            this.groupId = popLong();
            this.groupNames = (ArrayList) popCollection(ArrayList.class, String.class);
        }
    }

    /**
     * Same layout as AvatarReply: groupId, then one UTF-8 string.
     */
    public static class NoticeReply extends BaseReply{
        public Long groupId;
        public String userId;

        public NoticeReply(){
            this.messageType = 267;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.userId = popString("utf-8");
        }
    }

    public static class MemberListReply extends BaseReply{
        public int result;
        public Long groupId;
        public ArrayList<String> failedIds;

        public MemberListReply(){
            this.messageType = 266;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.result = popInt();
            this.groupId = popLong();
            this.failedIds = (ArrayList) popCollection(ArrayList.class, String.class);
        }
    }

    public static class MessageReply extends BaseReply{
        public int result;
        public Long groupId;
        public String inviter;

        public MessageReply(){
            this.messageType = 265;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            // result is an int read before groupId, and the inviter string comes last.
            this.result = popInt();
            this.groupId = popLong();
            this.inviter = popString("utf-8");
        }
    }

    /**
     * The body is a long followed by two UTF-8 strings, the same shape as ConfigReply but with the
     * strings in the other order.
     */
    public static class ContactReply extends BaseReply{
        public Long groupId;
        public String userId;
        public String info;

        public ContactReply(){
            this.messageType = 264;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.userId = popString("utf-8");
            this.info = popString("utf-8");
        }
    }

    public static class BlockListReply extends BaseReply{
        public int result;
        public Long groupId;
        public ArrayList<String> failedIds;

        public BlockListReply(){
            this.messageType = 263;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.result = popInt();
            this.groupId = popLong();
            this.failedIds = (ArrayList) popCollection(ArrayList.class, String.class);
        }
    }

    public static class AvatarReply extends BaseReply{
        public Long groupId;
        public String userId;

        public AvatarReply(){
            this.messageType = 262;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.userId = popString("utf-8");
        }
    }

    /**
     * StatusReply, OnlineReply, CounterReply and StatsReply share one layout, groupId then an int
     * result, and differ only in messageType.
     */
    public static class StatusReply extends BaseReply{
        public Long groupId;
        public int result;

        public StatusReply(){
            this.messageType = 261;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.result = popInt();
        }
    }

    public static class OnlineReply extends BaseReply{
        public Long groupId;
        public int result;

        public OnlineReply(){
            this.messageType = 260;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.result = popInt();
        }
    }

    public static class TagListReply extends BaseReply{
        public Long groupId;
        public ArrayList<String> memberIds;

        public TagListReply(){
            this.messageType = 259;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.memberIds = (ArrayList) popCollection(ArrayList.class, String.class);
        }
    }

    public static class SessionReply extends BaseReply{
        public Long groupId;
        public String userId;
        public int result;

        public SessionReply(){
            this.messageType = 258;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.userId = popString("utf-8");
            // The int result comes after the userId string, so it must be popped last.
            this.result = popInt();
        }
    }

    public static class ConfigReply extends BaseReply{
        public Long groupId;
        public String info;
        public String userId;

        public ConfigReply(){
            this.messageType = 257;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            // info is read before userId, the reverse of ContactReply's order.
            this.info = popString("utf-8");
            this.userId = popString("utf-8");
        }
    }

    public static class CounterReply extends BaseReply{
        public Long groupId;
        public int result;

        public CounterReply(){
            this.messageType = 256;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.result = popInt();
        }
    }

    public static class AckReply extends BaseReply{
        public Long groupId;

        public AckReply(){
            this.messageType = 255;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
        }
    }

    public static class StatsReply extends BaseReply{
        public Long groupId;
        public int result;

        public StatsReply(){
            this.messageType = 254;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupId = popLong();
            this.result = popInt();
        }
    }

    /**
     * The only reply in this file whose body starts with a string; groupName precedes groupId and
     * result.
     */
    public static class NameReply extends BaseReply{
        public  String groupName;
        public Long groupId;
        public int result;

        public NameReply(){
            this.messageType = 253;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.groupName = popString("utf-8");
            this.groupId = popLong();
            this.result = popInt();
        }
    }

    public static class MapReply extends BaseReply{
        public int mapCount;
        public Map<Long, Integer> idToValue;

        public MapReply(){
            this.messageType = 252;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            // mapCount is read as a standalone int before popMap decodes the map with Long keys
            // and Integer values. Nothing here compares the count with the map's size.
            this.mapCount = popInt();
            this.idToValue = popMap(Long.class, Integer.class);
        }
    }

    public static class MemberStatusReply extends BaseReply{
        public int memberCount;
        public Long statusTime;
        public ArrayList<String> statusNames;

        public MemberStatusReply(){
            this.messageType = 251;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            // memberCount and statusTime come before the list, and memberCount is not checked
            // against the list's size.
            this.memberCount = popInt();
            this.statusTime = popLong();
            this.statusNames = (ArrayList) popCollection(ArrayList.class, String.class);
        }
    }

    /**
     * Has the most fields of any reply in this file: an int, a long, two ints, then four UTF-8
     * strings, popped in exactly that order.
     */
    public static class DetailReply extends BaseReply{
        public int detailCount;
        public Long detailTime;
        public int detailLevel;
        public int detailFlags;
        public  String detailName;
        public  String detailTitle;
        public  String detailExtra;
        public  String detailNote;

        public DetailReply(){
            this.messageType = 250;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            this.detailCount = popInt();
            this.detailTime = popLong();
            this.detailLevel = popInt();
            this.detailFlags = popInt();
            this.detailName = popString("utf-8");
            this.detailTitle = popString("utf-8");
            this.detailExtra = popString("utf-8");
            this.detailNote = popString("utf-8");
        }
    }

}
