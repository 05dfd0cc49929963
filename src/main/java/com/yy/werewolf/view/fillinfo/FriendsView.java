/*
 * View callback taking a refreshed list of UserBrief entries, added to the base view contract.
 */
package com.yy.werewolf.view.fillinfo;

import com.yy.werewolf.view.BaseView;
import com.yy.werewolf.entity.social.UserBrief;

import java.util.List;

public interface FriendsView extends BaseView {
    void onUpdateFriendsInfo(List<UserBrief> friendInfos);
}
