/*
 * Carries a share event's hot-value figures and channel type as a getter/setter bean, plus a
 * static lookup that turns a channel code into the Chinese activity line shown for it. No method
 * checks or combines the values; each setter stores what it is given.
 */
package com.yy.werewolf.entity.share;

public class ShareHotInfo {
    /**
     * Channel codes; share2Text gives its own text only for 1 to 5, and APP has no branch of its
     * own.
     */
    public static final int APP = 0;
    public static final int WEIBO = 1;
    public static final int WECHAT = 2;
    public static final int WECHAT_FRIEND = 3;
    public static final int QQ = 4;
    public static final int QQ_ZONE = 5;

    /**
     * Chained comparisons against the codes above. For example, 5 (QQ_ZONE) yields the QQ Zone
     * line, while 0, negative or unknown codes such as 9 fall through to the "ME" line.
     */
    public static String share2Text(int type) {
        if (type == WEIBO) {
            return "分享了这个直播到微博";
        } else if (type == WECHAT) {
            return "分享了这个直播到微信";
        } else if (type == WECHAT_FRIEND) {
            return "分享了这个直播到朋友圈";
        } else if (type == QQ) {
            return "分享了这个直播到QQ";
        } else if (type == QQ_ZONE) {
            return "分享了这个直播到QQ空间";
        } else {
            return "分享了这个直播到ME";
        }
    }

    /**
     * Fields default to null, 0 or false until their setters run; nothing here relates
     * incrHotValue to totalHotValue.
     */
    private String lid;
    private long partialOrder;
    private int shareType;
    private boolean gongPing; // 是否共屏
    private int incrHotValue;  // 增量热度值
    private int totalHotValue; // 总热度值

    private int freeHotValue;  //免费热度
    private int specialHotValue;//特效热度值
    private int singlePlatformHotValue;//某平台热度值
    private String eggPicUrl;//图片url


    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public long getPartialOrder() {
        return partialOrder;
    }

    public void setPartialOrder(long partialOrder) {
        this.partialOrder = partialOrder;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public boolean isGongPing() {
        return gongPing;
    }

    public void setGongPing(boolean gongPing) {
        this.gongPing = gongPing;
    }

    public int getIncrHotValue() {
        return incrHotValue;
    }

    public void setIncrHotValue(int incrHotValue) {
        this.incrHotValue = incrHotValue;
    }

    public int getTotalHotValue() {
        return totalHotValue;
    }

    public void setTotalHotValue(int totalHotValue) {
        this.totalHotValue = totalHotValue;
    }

    public int getFreeHotValue() {
        return freeHotValue;
    }

    public void setFreeHotValue(int freeHotValue) {
        this.freeHotValue = freeHotValue;
    }

    public int getSpecialHotValue() {
        return specialHotValue;
    }

    public void setSpecialHotValue(int specialHotValue) {
        this.specialHotValue = specialHotValue;
    }

    public int getSinglePlatformHotValue() {
        return singlePlatformHotValue;
    }

    public void setSinglePlatformHotValue(int singlePlatformHotValue) {
        this.singlePlatformHotValue = singlePlatformHotValue;
    }

    public String getEggPicUrl() {
        return eggPicUrl;
    }

    public void setEggPicUrl(String eggPicUrl) {
        this.eggPicUrl = eggPicUrl;
    }
}
