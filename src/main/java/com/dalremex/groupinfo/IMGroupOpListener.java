/*
 * Receives the group notices that GroupOpDispatcher sends to every listener added through
 * GroupInfoManager.addListener, whether or not a request was made. Each notice carries a group id,
 * and some add a user id, an id or name list, or a result code.
 */
package com.dalremex.groupinfo;

import com.im.listener.IMListener;

import java.util.ArrayList;

public interface IMGroupOpListener extends IMListener {

    void onDismissGroupNotify(Long groupId);

    void onApplyJoinGroupNotify(Long groupId, String userId, String Info);

    void onNewMemberJoinGroupNotify(Long groupId, ArrayList<String> Ids);

    void onMyselfApplyJoinGroupResultNotify(Long groupId, int result);

    void onQuitGroupNotify(Long groupId, String userId);

    void onInviteMeToJoinGroupNotify(Long groupId, String userId, String Info);

    void onPullMeToJoinGroupNotify(Long groupId, String userId);

    void onKickoutMemberGroupNotify(Long groupId, ArrayList<String> Names);

    void onMyselfBeKickFromGroupNotify(Long groupId);

}
