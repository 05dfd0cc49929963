/*
 * Lists the callbacks that drive the werewolf game screen: setting up players and the player's own
 * role, the day and night phases, sheriff election and voting, each role's night action, and the
 * game result. Many actions come as a pair, with one method prompting the player and a Suc method
 * confirming the action. Per-player updates identify the player by a long uid.
 */
package com.yy.werewolf.view.game;

import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.view.BaseView;

import java.util.List;
import java.util.Map;

public interface GameView extends BaseView {
    void onInitPlayers(List<PlayerInfo> playerInfos);

    void onStartGameFail(String reason);

    void onAddFriendSuc();

    void onAddFriendFailed();

    void onShowSelfRole(int role);

    void showSafety();

    void onUpdateCountDown(long initCountDown);

    void onUpdateTitle(String newTitle);

    //更新玩家的竞选警长状态
    void onUpdatePlayerCandidateState(long pUid, boolean candidate);

    void onResetPlayersSheriffState();

    //更新玩家是否死亡状态
    void onUpdatePlayerDieState(long pUid, boolean die);

    void onShowPlayerSign(long pUid);

    void wolfExpose(boolean needExpose, String title);

    void onPlayersExpose(List<Long> pUids);

    void onSetRoomNumber(int number);

    void onUpdateBottomBarWithShiftBadge(boolean showShiftBadge);

    void onUpdateBottomBar(boolean enable);

    void onShowWaitOther(long uid);

    void onWolfSkill();

    void onResetPlayersWolfState();

    void onResetPlayersSkill();

    void onUpdatePlayerWolfState(long targetId);

    void onWolfKillSuc(long targetId);

    //在警长竞选中展示
    void onVoteSheriff();

    void onVoteSheriffSuc(long targetId);

    void onVoteSheriffResult(long targetId);

    /**
     * The map form, shared with onVoteKillSameResult, replaces the single targetId of
     * onVoteSheriffResult.
     */
    void onVoteSheriffResultSame(Map<Long, Integer> uidCountMap);

    //在普通投票回合 展示
    void onVote();

    void onVoteCandidate(List<Long> candidateUids);

    void onVoteSuc(long targetId);

    //展示投票结果
    void showDies(List<Long> deadUids);

    void onVoteKillSameResult(Map<Long, Integer> uidCountMap);

    void onChangeBackGround(boolean isDay);

    void onHuntSkill();

    void onHuntSuc(long pUid);

    void onSeerSkill();

    void onSeerSuc(long pUid, int role);

    void onGuardSkill();

    void onGuardSuc(long pUid);

    void onMatchGameFail();

    //警长转移身份
    void onSheriffTransferBadge();

    void onSheriffTransferBadgeSuc(long uid);

    void onWitchPoison(long pUid);

    void onPoisonSuc(long uid);

    /**
     * Carries two uids and a flag, unlike the other skill prompts, which take one uid or none.
     */
    void onWitchRescue(long pUid, long diePid, boolean isSuc);

    void onRescueSuc();

    /**
     * Unlike the vote maps, the result map is keyed by String, not by a long uid.
     */
    void onGameOver(boolean wolfWin, Map<String, Integer> roleWinResult);

    void onWolfExposeSuc();

    void onDuiTa(List<Long> results);

    void onDuiTaSuc(long targetUid);

    void onQiuDui();

    void onQiuDuiSuc();

    void onListGameProcessSuc(List<String> partInfos);

    /**
     * One of the failure callbacks that carry a message text; others, such as onAddFriendFailed
     * and onMatchGameFail, carry none.
     */
    void onListGameProcessFail(String message);

    void onEndSpeak();

    void onEndSpeakSuc();

    void askParticipateSheriff();

    void onParticipateSheriff();

    void onRequestFailed(String errorMsg);

    void onSheriffChooseSpeak(long pUid);

    void onSheriffChooseSpeakSuc();

    //显示愤怒的小表情
    void onShowPlayerAnger(long pUid);

    void onShowSocialBar();
}
