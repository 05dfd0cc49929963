/*
 * Public-field record of a system notice: message ids and text, time fields, two idol user slots
 * with nick, header URL and uid, the fid, lid and topic strings, and flags. Only toString adds
 * behaviour.
 */
package com.yy.werewolf.entity.social;

public class SystemNoticeInfo {
    public String updateUrl;
    public String msgClientId;
    public String msg;
    public String dataType;
    public String msgId;
    public String opUrl;
    public long msgTime;
    public long startTime;
    public long endTime;

    /**
     * First idol slot; its uid is idolUid further down.
     */
    public String idolNick;
    public String idolHeaderUrl;

    /**
     * Second slot with the same shape, using idolDo2Uid as its id.
     */
    public String idolDo2Nick;
    public String idolDo2HeaderUrl;

    public String fid;
    public String lid;
    public String topic;
    public long idolUid;
    public long idolDo2Uid;

    public boolean hasFollowed;
    public boolean idolVerified;
    public int jump;
    public long uid;

    /**
     * Lists fields for logging but leaves out topic, jump and uid; new fields must be added here
     * by hand if they should appear.
     */
    @Override
    public String toString() {
        return "SystemNoticeInfo{" +
                "updateUrl='" + updateUrl + '\'' +
                ", msgClientId='" + msgClientId + '\'' +
                ", msg='" + msg + '\'' +
                ", dataType='" + dataType + '\'' +
                ", msgId='" + msgId + '\'' +
                ", opUrl='" + opUrl + '\'' +
                ", msgTime=" + msgTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", idolNick='" + idolNick + '\'' +
                ", idolHeaderUrl='" + idolHeaderUrl + '\'' +
                ", idolDo2Nick='" + idolDo2Nick + '\'' +
                ", idolDo2HeaderUrl='" + idolDo2HeaderUrl + '\'' +
                ", fid='" + fid + '\'' +
                ", lid='" + lid + '\'' +
                ", idolUid=" + idolUid +
                ", idolDo2Uid=" + idolDo2Uid +
                ", hasFollowed=" + hasFollowed +
                ", idolVerified=" + idolVerified +
                '}';
    }
}
