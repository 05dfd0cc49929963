/*
 * Receives the three group-information replies, which GroupOpDispatcher sends to every registered
 * info callback; each method's parameters follow the field order of the reply it handles.
 */
package com.dalremex.groupinfo;

import com.im.listener.IMCallBack;

import java.util.ArrayList;
import java.util.Map;

public interface IMGroupInfoOpCallBack extends IMCallBack {

    void onGetGroupInfoRes(int detailCount, Long detailTime, int detailLevel, String detailName, String detailTitle,
            int detailFlags, String detailExtra, String detailNote);

    void onGetGroupMemberListRes(int memberCount, Long statusTime, ArrayList<String> statusNames);

    void onGetMyGroupListRes(int mapCount, Map<Long, Integer> idToValue);
}
