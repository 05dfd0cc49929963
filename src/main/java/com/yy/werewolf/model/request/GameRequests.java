/*
 * Plain request holders for game actions, each a nested class with public mutable fields that
 * callers fill in directly after construction. Members of an interface are implicitly public and
 * static, so each class is built with `new GameRequests.X()` and needs no enclosing instance.
 * Fields left unset keep Java defaults: 0 for numbers, false for booleans and null for strings and
 * arrays. Most classes override toString to print their fields, while SidUidRequest keeps Object's
 * default form.
 */
package com.yy.werewolf.model.request;

import java.util.Arrays;

public interface GameRequests {

    /**
     * Has only the implicit no-arg constructor, so uid and sid stay 0 until the caller assigns
     * them.
     */
    class AddUserRoomRequest {
        public long uid;
        public int sid;

        @Override
        public String toString() {
            // String concatenation turns the int and long fields into decimal text, for example
            // uid 42 and sid 7 give "addUserRoom{uid=42, sid=7}".
            return "addUserRoom{" +
                    "uid=" + uid +
                    ", sid=" + sid +
                    '}';
        }
    }

    class StartNewRoomRequest {
        public long uid;
        public int gameType;

        @Override
        public String toString() {
            return "startNewRoomRequest{" +
                    "uid=" + uid +
                    ", gameType=" + gameType +
                    '}';
        }
    }

    class ListGameProcessRequest {
        public long uid;
        /**
         * gid is a String id, unlike the numeric uid, so it can be null; concatenation then prints
         * the text "null" rather than throwing.
         */
        public String gid;
        /**
         * page and pageSize are not checked here, so an unset request carries 0 for both.
         */
        public int page;
        public int pageSize;

        @Override
        public String toString() {
            return "ListGameProcessRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", page=" + page +
                    ", pageSize=" + pageSize +
                    '}';
        }
    }

    class ArenaRankRequest {
        public long uid;
        /**
         * Same paging pair as ListGameProcessRequest but with no gid field.
         */
        public int page;
        public int pageSize;

        @Override
        public String toString() {
            return "ArenaRankRequest{" +
                    "uid=" + uid +
                    ", page='" + page + '\'' +
                    ", pageSize=" + pageSize +
                    '}';
        }
    }

    class DuiTaRequest {
        public long uid;
        public String gid;
        /**
         * otherUid names a second player alongside the acting uid; both are plain longs with no
         * link enforced between them.
         */
        public long otherUid;

        @Override
        public String toString() {
            return "DuiTaRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", otherUid=" + otherUid +
                    '}';
        }
    }

    class QiuDuiRequest {
        public long uid;
        public String gid;

        @Override
        public String toString() {
            return "QiuDuiRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    '}';
        }
    }

    class EndSpeakRequest {
        public long uid;
        public String gid;

        @Override
        public String toString() {
            return "EndSpeakRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    '}';
        }
    }

    class ShiftBadgeRequest {
        public long uid;
        public String gid;
        /**
         * shiftedUid is the player the badge goes to; nothing here stops it equalling uid.
         */
        public long shiftedUid;

        @Override
        public String toString() {
            return "ShiftBadgeRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", shiftedUid=" + shiftedUid +
                    '}';
        }
    }

    class VoteSheriffRequest {
        public long uid;
        public String gid;

        @Override
        public String toString() {
            return "VoteSheriffRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    '}';
        }
    }

    class SheriffDirectionRequest {
        public long uid;
        public String gid;
        /**
         * clockwise is a primitive boolean, so a request built without setting it means false, not
         * "unknown".
         */
        public boolean clockwise;

        @Override
        public String toString() {
            return "VoteSheriffRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", clockwise=" + clockwise +
                    '}';
        }
    }

    class VoteSheriffTargetRequest {
        public long uid;
        public String gid;
        /**
         * votedUid defaults to 0 when the caller does not set it, and this class does not reject
         * 0.
         */
        public long votedUid;

        @Override
        public String toString() {
            return "VoteSheriffRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", votedUid=" + votedUid +
                    '}';
        }
    }

    class ExposeRequest {
        /**
         * Only uid and gid are carried; the same two-field shape repeats in SighRequest and
         * AngerRequest.
         */
        public long uid;
        public String gid;

        @Override
        public String toString() {
            return "ExposeRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + "}";
        }
    }

    class SighRequest {
        public long uid;
        public String gid;

        @Override
        public String toString() {
            return "SighRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + "}";
        }
    }

    class AngerRequest {
        public long uid;
        public String gid;

        @Override
        public String toString() {
            return "AngerRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + "}";
        }
    }

    class VoteToKillRequest {
        public long uid;
        public String gid;
        /**
         * The target of the vote is votedUid, and the voter is uid.
         */
        public long votedUid;

        @Override
        public String toString() {
            return "VoteToKillRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", votedUid=" + votedUid +
                    '}';
        }
    }

    class HuntRequest {
        public long uid;
        public String gid;
        /**
         * The ids in this and the next few classes (hunted, poisoned, rescued, guarded, killed)
         * are all plain longs, each paired with the acting uid and the game's gid.
         */
        public long huntedUid;

        @Override
        public String toString() {
            return "HuntRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", huntedUid=" + huntedUid +
                    '}';
        }
    }

    class PoisonRequest {
        public long uid;
        public String gid;
        public long poisonedUid;

        @Override
        public String toString() {
            return "PoisonRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", poisonedUid=" + poisonedUid +
                    '}';
        }
    }

    class RescueRequest {
        public long uid;
        public String gid;
        public long rescuedUid;

        @Override
        public String toString() {
            return "RescueRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", rescuedUid=" + rescuedUid +
                    '}';
        }
    }

    class VerifyRoleRequest {
        public long uid;
        public String gid;
        /**
         * The field here is named guardedUid even though the class is about verifying a role; go
         * by the field name when filling it.
         */
        public long guardedUid;

        @Override
        public String toString() {
            return "VerifyRoleRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", guardedUid=" + guardedUid +
                    '}';
        }
    }

    class VerifyOtherRoleRequest {
        public long uid;
        public String gid;
        /**
         * otherUid is the player whose role is asked about, beside the asking uid.
         */
        public long otherUid;

        @Override
        public String toString() {
            return "VerifyRoleRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", otherUid=" + otherUid +
                    '}';
        }
    }

    class KillRequest {
        public long uid;
        public String gid;
        public long killedUid;

        @Override
        public String toString() {
            return "KillRequest{" +
                    "uid=" + uid +
                    ", gid='" + gid + '\'' +
                    ", killedUid=" + killedUid +
                    '}';
        }
    }

    class FetchRoleRequest {
        /**
         * Declaring this constructor removes the implicit no-arg one, so unlike its siblings every
         * FetchRoleRequest must be given uid and gid at creation.
         */
        public FetchRoleRequest(long uid, String gid) {
            this.uid = uid;
            this.gid = gid;
        }

        public long uid;
        public String gid;

        @Override
        public String toString() {
            // gid is printed without quotes here, unlike most siblings, so a null gid shows as
            // "gid=null".
            return "FetchRole{" +
                    "uid=" + uid +
                    ", gid=" + gid +
                    '}';
        }
    }

    class InviteRequest {
        public long uid;
        public long otherUid;
        /**
         * sid is an int here, while SidUidRequest below holds sid as a long.
         */
        public int sid;

        @Override
        public String toString() {
            return "InviteRequest{" +
                    "uid=" + uid +
                    ", otherUid=" + otherUid +
                    ", sid=" + sid +
                    '}';
        }
    }

    class LeaveRequest {
        public long uid;
        public int sid;
        /**
         * LeaveRequest carries both sid and gid, so a caller may have to fill one or both; nothing
         * here says which is required.
         */
        public String gid;

        @Override
        public String toString() {
            return "LeaveRequest{" +
                    "uid=" + uid +
                    ", sid=" + sid +
                    ", gid='" + gid + '\'' +
                    '}';
        }
    }

    /**
     * Same fields as FetchRoleRequest but with the implicit no-arg constructor, so uid and gid are
     * assigned after construction.
     */
    class FetchRoleSimpleRequest {
        public long uid;
        public String gid;

        @Override
        public String toString() {
            return "FetchRole{" +
                    "uid=" + uid +
                    ", gid=" + gid +
                    '}';
        }
    }

    /**
     * With no toString override, printing this gives Object's class-name-and-hash form rather than
     * the field values.
     */
    class SidUidRequest {
        public long uid;
        public long sid;
    }

    class MatchRequest {
        public long uid;
        public int gameType;

        @Override
        public String toString() {
            return "MatchRequest{" +
                    "uid=" + uid +
                    ", gameType=" + gameType +
                    '}';
        }
    }

    class StartTestGameRequest {
        public long uid;
        public String auth;
        /**
         * Array fields hold the caller's array by reference, so later changes to that array show
         * through this request.
         */
        public long[] otherUid;
        /**
         * otherUid and otherRole are separate arrays, and nothing here checks that their lengths
         * match.
         */
        public int[] otherRole;
        public int wishRole;

        @Override
        public String toString() {
            return "StartTestGameRequest{" +
                    "uid=" + uid +
                    ", auth='" + auth + '\'' +
                    ", otherUid=" + Arrays.toString(otherUid) +
                    ", otherRole=" + Arrays.toString(otherRole) +
                    ", wishRole=" + wishRole +
                    '}';
        }
    }
}
