/*
 * Holds one user's profile and game record as a serializable bean that is only read and written
 * through plain getters and setters. A user counts as valid once uid is non-zero. A user counts as
 * prepared only when the nested ExtraData carries the exact string "true". Fields have no rules
 * tying them to each other, and each setter stores whatever it is given. toString prints every
 * field, so the whole object can be logged in one line.
 */
package com.yy.werewolf.entity.user;

import android.text.TextUtils;

import com.yy.werewolf.entity.push.ExtraNotShowData;

import java.io.Serializable;
import java.util.Map;

public class UserInfo implements Serializable {
    /**
     * Values meant for sex, but setSex does not check them, so any int can be stored.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    /**
     * Zero means no user, and isValid tests only this field.
     */
    private long uid;
    private int sex;
    private String nick;
    private String headerUrl;
    private boolean oldDriver;
    private ExtraNotShowData extraNotShowData;
    private int userSource;
    // 注册时间
    private long registerTime;
    /**
     * Stays null until set, and isPrepared then answers false.
     */
    private ExtraData extraData;

    private boolean myFriend;      // 我的好友

    private int winPercent;         // 整场胜率
    private boolean verified;       // 大V
    private int gameCount;          // 总场次
    private int arenaJiFen;         // 竞技积分
    private int arenaRank;          // 竞技积分排名
    private int gameLevel;          // 游戏等级

    /**
     * The getter returns the very map the setter stored, so a change made through either reference
     * shows in both.
     */
    private Map<String, Integer[]> gameStatistics;

    public int getWinPercent() {
        return winPercent;
    }

    public void setWinPercent(int winPercent) {
        this.winPercent = winPercent;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getGameCount() {
        return gameCount;
    }

    public void setGameCount(int gameCount) {
        this.gameCount = gameCount;
    }

    public int getArenaJiFen() {
        return arenaJiFen;
    }

    public void setArenaJiFen(int arenaJiFen) {
        this.arenaJiFen = arenaJiFen;
    }

    public int getArenaRank() {
        return arenaRank;
    }

    public void setArenaRank(int arenaRank) {
        this.arenaRank = arenaRank;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public Map<String, Integer[]> getGameStatistics() {
        return gameStatistics;
    }

    public void setGameStatistics(Map<String, Integer[]> gameStatistics) {
        this.gameStatistics = gameStatistics;
    }

    public boolean isMyFriend() {
        return myFriend;
    }

    public void setMyFriend(boolean myFriend) {
        this.myFriend = myFriend;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserSource() {
        return userSource;
    }

    public void setUserSource(int userSource) {
        this.userSource = userSource;
    }

    /**
     * An unset long is 0, so a new UserInfo is invalid until setUid gives it a non-zero id.
     * Negative ids also count as valid.
     */
    public boolean isValid() {
        return uid != 0;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isOldDriver() {
        return oldDriver;
    }

    public void setOldDriver(boolean oldDriver) {
        this.oldDriver = oldDriver;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public ExtraNotShowData getExtraNotShowData() {
        return extraNotShowData;
    }

    public void setExtraNotShowData(ExtraNotShowData extraNotShowData) {
        this.extraNotShowData = extraNotShowData;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    /**
     * Gives false when extraData is not set. Only the exact, case-sensitive string "true" counts, so
     * "TRUE", "1" or a null value give false.
     */
    public boolean isPrepared() {
        return getExtraData() != null && TextUtils.equals(getExtraData().getPrepared(), "true");
    }

    /**
     * A null nick or headerUrl prints as 'null' inside the quotes. ExtraData has no toString of
     * its own, so it prints as its class name and hash code rather than its prepared value.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid=" + uid +
                ", sex=" + sex +
                ", nick='" + nick + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", oldDriver=" + oldDriver +
                ", extraNotShowData=" + extraNotShowData +
                ", userSource=" + userSource +
                ", registerTime=" + registerTime +
                ", extraData=" + extraData +
                ", myFriend=" + myFriend +
                ", winPercent=" + winPercent +
                ", verified=" + verified +
                ", gameCount=" + gameCount +
                ", arenaJiFen=" + arenaJiFen +
                ", arenaRank=" + arenaRank +
                ", gameLevel=" + gameLevel +
                ", gameStatistics=" + gameStatistics +
                '}';
    }

    /**
     * Private, so outside code can receive an ExtraData from getExtraData but cannot name its
     * type. prepared is held as text, and isPrepared compares that text.
     */
    private static class ExtraData implements Serializable {
        private String prepared;

        public String getPrepared() {
            return prepared;
        }

        public void setPrepared(String prepared) {
            this.prepared = prepared;
        }
    }
}
