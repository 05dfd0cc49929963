/*
 * Integer codes for game states and push events: the night phases (DARKNESS_*) and the day phases
 * (DAYTIME_*) use values 1 to 28, the remaining events use 89 to 99, and PREPARING is -1. No two
 * constants share a value, so a switch over them never has overlapping cases.
 */
package com.yy.werewolf.push;

public interface GameStateCodes {
    int BEGIN = 1;
    int DARKNESS_DEAD_WITHOUT_HUNTER_NO_WORDS = 11;
    int DARKNESS_DEAD_WITHOUT_HUNTER_WORDS = 10;
    int DARKNESS_DEAD_WITH_HUNTER_NO_WORDS = 7;
    int DARKNESS_DEAD_WITH_HUNTER_WORDS = 6;
    int DARKNESS_GUARD = 17;
    int DARKNESS_HUNTER_HUNT_NO_WORDS = 9;
    int DARKNESS_HUNTER_HUNT_WORDS = 8;
    /**
     * Codes 1 to 28 skip 5; no constant here maps to it.
     */
    int DARKNESS_NOONE_DEAD = 12;
    int DARKNESS_PARTICIPATE_ELECT_SHERIFF = 20;
    int DARKNESS_SEER = 3;
    int DARKNESS_SHERIFF_CANDIDATE_SPEAK = 21;
    int DARKNESS_SHERIFF_CANDIDATE_SPEAK_FLAT_TICKET = 22;
    int DARKNESS_WITCH_SKILL = 4;
    int DARKNESS_WOLF = 2;
    int DAYTIME_HUNTER_HUNT_WORDS = 18;
    int DAYTIME_SHERIFF_CANDIDATE_FLAT_TICKET = 26;
    int DAYTIME_SHERIFF_CHOOSE_SPEAK = 23;
    int DAYTIME_SHERIFF_VOTED = 25;
    int DAYTIME_SHERIFF_VOTED_RESULT_SHOW = 27;
    int DAYTIME_SHIFT_SHERIFF_BADGE = 24;
    int DAYTIME_SPEAK = 13;
    int DAYTIME_VOTED_RESULT_SHOW = 28;
    int DAYTIME_VOTE_KILLED_HUNTER = 15;
    int DAYTIME_VOTE_KILLED_WORDS = 16;
    int DAYTIME_VOTE_TO_KILL = 14;
    int DAYTIME_VOTE_TO_KILL_FLAT_TICKET = 19;
    int DUI_TA = 89;
    int GAME_OVER_GOOD_MAN_WIN = 98;
    int GAME_OVER_WOLF_WIN = 97;
    int GAME_PREPARE_FAIL = 92;
    int PLAYER_ANGER = 94;
    int PLAYER_SIGH = 95;
    /**
     * The only negative code; UNKNOWN takes 0, so neither can clash with a phase or event code.
     */
    int PREPARING = -1;
    int QIU_DUI = 90;
    int REFRESH_GAME = 99;
    int SOME_ONE_LEAVE = 91;
    int UNKNOWN = 0;
    int WAIT_OTHERS = 96;
    int WOLF_EXPOSE = 93;
}
