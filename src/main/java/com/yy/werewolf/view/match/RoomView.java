/*
 * Room callbacks: creation with room id, topic type and host, leaving, and joining with the
 * WolfModel game type and the current players.
 */
package com.yy.werewolf.view.match;

import com.yy.werewolf.view.BaseView;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.wolf.WolfModel;

import java.util.List;

public interface RoomView extends BaseView {
    void onCreateRoomSuc(int roomId, String topicType, UserInfo hostInfo);

    void onLeaveRoom();

    void onAddUserRoom(int roomId, String topicType, WolfModel.GameType type, List<PlayerInfo> playerInfos);
}
