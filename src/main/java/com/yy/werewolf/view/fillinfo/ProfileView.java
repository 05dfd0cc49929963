/*
 * View callbacks for a saved UserInfo edit and for a newly uploaded head image URL.
 */
package com.yy.werewolf.view.fillinfo;

import com.yy.werewolf.view.BaseView;
import com.yy.werewolf.entity.user.UserInfo;

public interface ProfileView extends BaseView {
    void onEditUserInfoSuc(UserInfo userInfo);

    void onUploadHeadSuc(String headUrl);
}
