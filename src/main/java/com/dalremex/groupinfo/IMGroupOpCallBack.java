/*
 * Receives the results of the caller's own group operations. GroupOpDispatcher calls these on
 * every registered op callback, passing the group id and the reply's result code, plus a user id
 * or failed member ids where the reply has them.
 */
package com.dalremex.groupinfo;

import com.im.listener.IMCallBack;

import java.util.ArrayList;

public interface IMGroupOpCallBack extends IMCallBack {

    void onCreateGroupRes(String groupName, Long groupId, int result);

    void onDismissGroupRes(Long groupId, int result);

    void onApplyJoinGroupRes(Long groupId, int result);

    void onAdminConfirmApplyJoinRes(Long groupId, String userId, int result);

    void onQuitGroupRes(Long groupId, int result);

    void onInviteJoinGroupRes(Long groupId, ArrayList<String> failuresId, int result);

    void onResponseInviteJoinGroupRes(Long groupId, String inviter, int result);

    void onPullJoinGroupRes(Long groupId, ArrayList<String> failuresId, int result);

    void onKickMemberFromGroupRes(Long groupId, int result);

}
