/*
 * Callbacks for an updated UserInfo and for a received invitation carrying a UserBrief, an entry
 * password and a room id.
 */
package com.yy.werewolf.view.update;

import com.yy.werewolf.view.BaseView;
import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.entity.user.UserInfo;

public interface InvitationView extends BaseView {
    void onUpdateUserInfo(UserInfo userInfo);

    void onReceivedInvitation(UserBrief userBrief, String enterPwd, int roomId);
}
