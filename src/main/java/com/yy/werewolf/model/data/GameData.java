package com.yy.werewolf.model.data;

import java.util.List;

/**
 * Answers of the game server's requests.
 */
public class GameData {

    /**
     * verifyRole / fetchMyRole: the role of the player asked about (1 = wolf).
     */
    public static class RoleInfo {
        public int role;
    }

    /**
     * listGameProcess: the game's log lines.
     */
    public static class GameProcess {
        public List<String> gameProcess;
    }

    /**
     * startNewRoom: the new room's number and game id.
     */
    public static class GroupInfo {
        public int sid;
        public String gid;
    }

    /**
     * addUser2Room: the room that was joined; the players arrive with the g_room_success push.
     */
    public static class AddUserResult {
        public int sid;
        public String gid;
    }
}
