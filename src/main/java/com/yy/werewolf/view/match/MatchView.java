/*
 * Matchmaking callbacks: an Integer-keyed map of users with a match URL and timing values, game
 * start with a player list, seat number and day/night data, and a delay time.
 */
package com.yy.werewolf.view.match;

import com.yy.werewolf.view.BaseView;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;

import java.util.List;
import java.util.Map;

public interface MatchView extends BaseView {
    void onSetMatchData(Map<Integer, UserInfo> data, String matchUrl, int leftTime, long startTime);

    void onStartGameSuc(List<PlayerInfo> playerInfos, int seatNum, String dayNightData);

    void onMatchDelay(int delayTime);
}
