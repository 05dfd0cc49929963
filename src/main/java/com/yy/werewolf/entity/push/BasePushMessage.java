/*
 * Holds the fields that every push message class below inherits: a string data type, a gid, an int
 * sid and a long partial order. Most subclasses include this toString output in their own.
 */
package com.yy.werewolf.entity.push;

/**
 * 所有推送消息的基类
 */
public class BasePushMessage {
    private String dataType;
    private String gid;
    private int sid;
    /**
     * This value is only stored and printed here; nothing in this class orders messages by it.
     */
    private long partialOrder;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public long getPartialOrder() {
        return partialOrder;
    }

    public void setPartialOrder(long partialOrder) {
        this.partialOrder = partialOrder;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "BasePushMessage{" +
                "dataType='" + dataType + '\'' +
                ", gid='" + gid + '\'' +
                ", sid=" + sid +
                ", partialOrder=" + partialOrder +
                '}';
    }
}
