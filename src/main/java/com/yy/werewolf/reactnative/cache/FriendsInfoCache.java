/*
 * Holds one process-wide map from a user id string to a two-item list of nick and header URL.
 */
package com.yy.werewolf.reactnative.cache;

import java.util.ArrayList;
import java.util.HashMap;

//用于存放好友列表
//key:是uid
//value：里面存放的是nick、和headerUrl
public class FriendsInfoCache {
    public static HashMap<String,ArrayList<String>> friendsInfoCacheMap = new HashMap<>();
}
