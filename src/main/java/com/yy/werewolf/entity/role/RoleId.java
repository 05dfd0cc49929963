/*
 * Role codes as int constants from 0 to 8, each value distinct.
 */
package com.yy.werewolf.entity.role;

public interface RoleId {
    // 0-全部，1-狼人，2-预言家，3-女巫，4-猎人，5-村民，6-守卫,7-警长，8-好人
    int ALL = 0;
    int WOLF = 1;
    int SEER = 2;
    int WITCH = 3;
    int HUNTER = 4;
    int TOWNSFOLK = 5;
    int GUARD = 6;
    int SHERIFF = 7;
    int GOOD = 8;

}
