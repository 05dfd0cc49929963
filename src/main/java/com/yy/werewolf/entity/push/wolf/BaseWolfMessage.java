/*
 * Base for the game-phase push messages. It adds a type code, title, sheriff uid, uids to show,
 * uids dead so far, next speaker uid and position, end time, a client day flag, a sound index and
 * a round number to the base push fields. getAllVideoUids is the only method with logic: it builds
 * a new list from the next speaker and the show list. Subclasses add fields for their phase, and
 * most chain their toString through this one.
 */
package com.yy.werewolf.entity.push.wolf;

import com.dalremex.utils.FP;
import com.yy.werewolf.entity.push.BasePushMessage;

import java.util.ArrayList;
import java.util.List;

public class BaseWolfMessage extends BasePushMessage {
    private int type;
    private String title;
    private long sheriffUid;
    private List<Long> showUids;
    private List<Long> soFarDeadUids;

    private long nextSpeakUid;
    private int nextSpeakPos;
    private long endTime;
    private boolean clientDayTime;
    private int playSoundIndex;

    private int round;

    /**
     * The first element is always nextSpeakUid, even while it is still 0, followed by showUids in
     * order. Duplicates are kept: for nextSpeakUid 7 and showUids [3, 7] the result is [7, 3, 7].
     * When FP.empty reports showUids as empty, the result is just [nextSpeakUid].
     */
    public List<Long> getAllVideoUids() {
        // The list is new on each call, so a caller can change it without touching showUids.
        List<Long> result = new ArrayList<>();
        result.add(nextSpeakUid);
        if (!FP.empty(showUids))
            result.addAll(showUids);
        return result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Long> getShowUids() {
        return showUids;
    }

    public void setShowUids(List<Long> showUids) {
        this.showUids = showUids;
    }

    public long getNextSpeakUid() {
        return nextSpeakUid;
    }

    public void setNextSpeakUid(long nextSpeakUid) {
        this.nextSpeakUid = nextSpeakUid;
    }

    public int getNextSpeakPos() {
        return nextSpeakPos;
    }

    public void setNextSpeakPos(int nextSpeakPos) {
        this.nextSpeakPos = nextSpeakPos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<Long> getSoFarDeadUids() {
        return soFarDeadUids;
    }

    public void setSoFarDeadUids(List<Long> soFarDeadUids) {
        this.soFarDeadUids = soFarDeadUids;
    }

    public long getSheriffUid() {
        return sheriffUid;
    }

    public void setSheriffUid(long sheriffUid) {
        this.sheriffUid = sheriffUid;
    }

    public boolean isClientDayTime() {
        return clientDayTime;
    }

    public void setClientDayTime(boolean clientDayTime) {
        this.clientDayTime = clientDayTime;
    }

    public int getPlaySoundIndex() {
        return playSoundIndex;
    }

    public void setPlaySoundIndex(int playSoundIndex) {
        this.playSoundIndex = playSoundIndex;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    @Override
    public String toString() {
        return super.toString() + "BaseWolfMessage{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", sheriffUid=" + sheriffUid +
                ", showUids=" + showUids +
                ", soFarDeadUids=" + soFarDeadUids +
                ", nextSpeakUid=" + nextSpeakUid +
                ", nextSpeakPos=" + nextSpeakPos +
                ", endTime=" + endTime +
                ", clientDayTime=" + clientDayTime +
                ", playSoundIndex=" + playSoundIndex +
                ", round=" + round +
                '}';
    }
}
