package com.dalremex.buddy;

import com.im.listener.IMCallBack;

import java.util.Collection;
import java.util.Map;

/**
 * THis is buddy and group operator callback
 */
public interface IMBuddyGroupOpCallback extends IMCallBack {

    /**
     * buddy create group res
     * @param result		:result
     * @param groupId		:group id
     * @param groupName		:group name
     * */
    public void onCreateBuddyGroupRes(int result, long groupId, String groupName);

    /**
     * add buddy to group
     * @param result		:result
     * @param groupId		:group id
     * @param groupName		:group name
     * */
    public void onAddBuddyToGroupRes(int result, long groupId, String groupName);

    /**
     * delete buddy group
     * @param result		:result
     * @param groupId		:group id
     * @param groupName		:group name
     * */
    public void onDeleteBuddyGroupRes(int result, long groupId, String groupName);

    /**
     * delete buddy from group
     * @param result		:result
     * @param groupId		:group id
     * @param groupName		:group name
     * */
    public void onDelBuddyFromGroupRes(int result, long groupId, String groupName);

    /**
     * change buddy group name
     * @param result		:result
     * @param groupId		:group id
     * @param groupName		:group name
     * */
    public void onChangeBuddyGroupNameRes(int result, long groupId, String groupName);

    /**
     * get buddy group list
     * @param result		:result
     * @param groups		:group name list
     * */
    public void onGetBuddyGroupListRes(int result, Map<Long, String> groups);

    /**
     * get buddy list of group
     * @param result		:result
     * @param groupId		:group id
     * @param groupName		:group name
     * @param account		:account
     * */
    public void onGetBuddyListOfGroupRes(int result, long groupId, String groupName,
                                         Collection<String> account);
}
