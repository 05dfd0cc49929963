/*
 * Groups the listener roles of the game flow; an observer implements the nested interfaces it
 * needs. The parameter type of each method tells which payload an event carries: several methods
 * receive only the base message, and two receive nothing. No implementation lives here, so every
 * implementer must supply all of an interface's methods.
 */
package com.yy.werewolf.model.callback;

import com.yy.werewolf.entity.push.InviteFriendMessage;
import com.yy.werewolf.entity.push.MatchGameMessage;
import com.yy.werewolf.entity.push.MatchSuccessMessage;
import com.yy.werewolf.entity.push.PreparingMessage;
import com.yy.werewolf.entity.push.RoomSuccessMessage;
import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.entity.push.game.VoteSameResultMessage;
import com.yy.werewolf.entity.push.game.WolfSkillMessage;
import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.entity.push.wolf.BeginGameMessage;
import com.yy.werewolf.entity.push.wolf.DayDeadMessage;
import com.yy.werewolf.entity.push.wolf.DayOpMessage;
import com.yy.werewolf.entity.push.wolf.EmoticonMessage;
import com.yy.werewolf.entity.push.wolf.GameOverMessage;
import com.yy.werewolf.entity.push.wolf.LeaveGameMessage;
import com.yy.werewolf.entity.push.wolf.NightOpMessage;
import com.yy.werewolf.entity.push.wolf.NightWitchMessage;

/**
 * Game events that the game push handler hands to the registered presenters (match, room, media,
 * support, game messages) and broadcasts through NotificationCenter (invites, notification clicks).
 */
public interface WolfCallbacks {

    /**
     * Covers the span from matching to the start of a game. Of its four methods, onMatchFailed
     * alone receives no message.
     */
    interface MatchCallback {
        void onMathGame(MatchGameMessage message);

        void onMatchSuccess(MatchSuccessMessage message);

        void onMatchFailed();

        void beginGame(BeginGameMessage message);
    }

    interface RoomCallback {
        void onJoinRoomSuccess(RoomSuccessMessage message);

        /**
         * Receives no message, so a listener cannot learn from this call why joining failed.
         */
        void onRoomFailed();
    }

    interface GameSupportCallback {
        /**
         * Takes the base message type, so an implementation has to find the concrete type itself
         * before reading any subclass fields.
         */
        void onUpdateSupport(BaseWolfMessage message);
    }

    interface GameMediaCallback {
        /**
         * Takes the base type as well, so the same type check applies here.
         */
        void onMediaCallback(BaseWolfMessage message);
    }

    interface BroadcastCallback {
        void onReceiveInviteRoom(InviteFriendMessage message);
    }

    interface NotificationClickCallback {
        void onNotificationClick();
    }

    /**
     * Has 29 methods and no defaults, so a new implementer must supply every one, even for phases
     * it ignores.
     */
    interface GameMessageCallback {
        void preparing(PreparingMessage message);

        /**
         * Unlike MatchCallback.onMatchFailed, this receives the failing message.
         */
        void matchFailed(BaseWolfMessage message);

        void someOneLeaveGame(LeaveGameMessage message);

        void onUpdateSoFarDead(BaseWolfMessage message);

        void enterNight(NightOpMessage message);

        /**
         * Both this and useWolfSkill receive a WolfSkillMessage, whose votes map a voter uid key
         * to the uid that voter chose.
         */
        void onUpdateWolfVotes(WolfSkillMessage message);

        void useWolfSkill(WolfSkillMessage message);

        void useSeerSkill(NightOpMessage message);

        void useGuardSkill(NightOpMessage message);

        void useWitchSkill(NightWitchMessage message);

        void enterDay(DayDeadMessage message);

        void onDaySpeak(DayOpMessage message);

        void useHuntSkill(DayOpMessage message);

        void huntKillPeople(DayDeadMessage message);

        void onVotePeople(DayOpMessage message);

        void voteDone(DayDeadMessage message);

        /**
         * The message carries each tied player's uid mapped to their vote count.
         */
        void voteKillSameResult(VoteSameResultMessage message);

        void askVoteSheriff(BaseWolfMessage message);

        /**
         * onSheriffSpeech, voteSheriff and voteSheriffResultSame receive the candidates and vote
         * tallies; voteSheriffResult gets only the base message.
         */
        void onSheriffSpeech(SheriffSpeechMessage message);

        void voteSheriff(SheriffSpeechMessage message);

        void voteSheriffResult(BaseWolfMessage message);

        void voteSheriffResultSame(SheriffSpeechMessage message);

        void sheriffChooseSpeak(BaseWolfMessage message);

        /**
         * Takes no message, so the listener must rely on state it already holds.
         */
        void sheriffTransferBadge();

        /**
         * Both game-over methods receive the same message type; the winning side is told by which
         * of the two is called.
         */
        void gameOverWolfWin(GameOverMessage message);

        void gameOverGoodWin(GameOverMessage message);

        void onPlayerExpose(DayDeadMessage message);

        /**
         * onPlayerAnger and onPlayerSigh share EmoticonMessage; the method called, not the payload
         * type, tells which emote it was.
         */
        void onPlayerAnger(EmoticonMessage message);

        void onPlayerSigh(EmoticonMessage message);
    }
}
