/*
 * Integer codes carried in EventMessage.code so subscribers can tell apart login, payment, close
 * and countdown events.
 */
package com.yy.werewolf.event;

public interface EventCodes {
    int LOGIN_SUCCESS_FOR_RECREATE = 1;
    int LOGIN_FAILED = 2;
    int CLOSE_HANDS_UP_LIST = 3;
    int CLOSE_WATCH_LIVE_ACTIVITY = 4;
    int CLOSE_REPLAY_ACTIVITY = 5;
    int PAY_GIFT_PACKAGE_SUCCESS = 6;
    int PAY_NO_BALANCE = 7;
    int LOGIN_SUCCESS_FOR_LOGIN_DIALOG = 9;
    int LOGIN_ON_SNS_APP_NOT_INSTALLED = 10;
    int ON_OFFICIAL_LIVE_COUNTDOWN_CLOSE_CLICK = 12;
}
