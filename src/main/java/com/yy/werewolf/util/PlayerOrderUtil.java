/*
 * Turns an ordered user list into seat entries numbered from 1, with roles set from two sources:
 * the user's extra data and the role known locally for the current user.
 */
package com.yy.werewolf.util;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayerOrderUtil {
    public static final String tag = "UserInfoUtil";

    public static List<PlayerInfo> buildSeats(List<UserInfo> users, int currentRole) {
        List<PlayerInfo> seats = new ArrayList<>();
        for (int id = 0; id < users.size(); id++) {
            UserInfo user = users.get(id);
            PlayerInfo pinfo = new PlayerInfo();
            pinfo.setUserInfo(user);
            // Seats follow list order: index 0 becomes seat 1.
            pinfo.setOrder(id + 1);
            if(user.getExtraNotShowData() != null){
                int role = user.getExtraNotShowData().role;
                // Only role value 1 is copied from extra data; any other value leaves the seat's
                // role untouched.
                if(role == 1){
                    pinfo.setRole(role);
                }
            }
            // 自己的座位使用本地已知的角色
            if(pinfo.getUserInfo().getUid() == LoginInfo.getInstance().getUid() && currentRole != 0){
                pinfo.setRole(currentRole);
            }
            seats.add(pinfo);
        }
        return seats;
    }


}
