/*
 * Callbacks to play audio for a role id and to show videos for player ids, day or night.
 */
package com.yy.werewolf.view.media;

import com.yy.werewolf.view.BaseView;

import java.util.List;

public interface MediaView extends BaseView {
    void onPlayAudio(int roleId);

    void onShowVideos(List<Long> playersId, boolean isDayTime);
}
