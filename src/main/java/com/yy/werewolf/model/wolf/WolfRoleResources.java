/*
 * Loads role names and role image resource ids from Android array resources into one lazily built
 * shared instance, then maps role ids to them. The first getInstance call creates the instance and
 * fills all four arrays; later calls return that instance and ignore their Context. The getters
 * index those arrays, and getAudioResId picks a raw audio resource with a switch.
 */
package com.yy.werewolf.model.wolf;

import android.content.Context;
import android.content.res.TypedArray;

import com.yy.werewolf.R;

public class WolfRoleResources {
    
    private static WolfRoleResources instance;
    
    private String[] roleTypes;
    private int[] bigImages;
    private int[] orderImages;
    private int[] shouhuNumberImages;
    
    private WolfRoleResources() {
        
    }
    
    private void loadResources(Context context) {
        roleTypes = context.getResources().getStringArray(R.array.wolf_role_type);
        bigImages = loadResourceIds(context, R.array.wolf_role_big_image);
        orderImages = loadResourceIds(context, R.array.wolf_role_order_image);
        shouhuNumberImages = loadResourceIds(context, R.array.wolf_role_shouhu_number_image);
    }
    
    private int[] loadResourceIds(Context context, int arrayResId) {
        // Reads each entry of the typed array as a resource id, using 0 for any entry that has
        // none. recycle releases the TypedArray once the ids are copied out.
        TypedArray array = context.getResources().obtainTypedArray(arrayResId);
        int N = array.length();
        int[] ids = new int[N];
        for (int i = 0; i < N; ++i) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }
    
    public static WolfRoleResources getInstance(Context context) {
        if (instance == null) {
            instance = new WolfRoleResources();
            instance.loadResources(context);
        }
        return instance; 
    }
    
    // Indexed by role id directly; the image arrays below start at role id 1.
    public String getRoleType(int roleId) {
        return roleTypes[roleId];
    }
    
    public int getBigImage(int roleId) {
        // Role id 1 reads index 0; role id 0 or below is out of bounds and throws.
        return bigImages[roleId - 1];
    }
    
    public int getOrderImage(int roleId) {
        return orderImages[roleId - 1];
    }
    
    public int getShouhuNumberImage(int roleId) {
        return shouhuNumberImages[roleId - 1];
    }
    
    public int getAudioResId(int roleId) {
        // Stays 0 for any role id without a case, so role id 5 returns 0.
        int res = 0;
        switch (roleId) {
        case 1:
            res = R.raw.audio_1;
            break;
        case 9:
            res = R.raw.audio_9;
            break;
        case 10:
            res = R.raw.audio_10;
            break;
        case 11:
            res = R.raw.audio_11;
            break;
        case 12:
            res = R.raw.audio_12;
            break;
        case 13:
            res = R.raw.audio_13;
            break;
        }
        return res;
    }
}
