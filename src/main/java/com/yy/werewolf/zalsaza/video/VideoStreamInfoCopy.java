/*
 * Copies the five fields of an SDK stream notice into an object of its own. The controller caches
 * that object by uid, hands it to the layout and prints it in logs.
 */
package com.yy.werewolf.zalsaza.video;

import com.zalsaza.live.YCMessage;

class VideoStreamInfoCopy extends YCMessage.VideoStreamInfo {
    VideoStreamInfoCopy(YCMessage.VideoStreamInfo src) {
        this.userGroupId = src.userGroupId;
        this.streamId = src.streamId;
        this.publishId = src.publishId;
        this.state = src.state;
        this.audoSubscribe = src.audoSubscribe;
    }

    @Override
    public String toString() {
        return "ExVideoStreamInfo{" +
                ", streamId=" + streamId +
                ", publishId=" + publishId +
                ", userGroupId=" + userGroupId +
                ", state=" + state +
                ", audoSubscribe=" + audoSubscribe +
                '}';
    }
}
