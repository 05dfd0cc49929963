package com.yy.sdk.performancereport;

import android.util.Log;

import com.google.gson.Gson;

/**
 * JSON for the reports, with one shared Gson. A failure is logged and gives "" or null.
 */
public class GsonHelper {

    private static final String TAG = "GsonHelper";

    private static final Gson gson = new Gson();

    public static String objectToJson(Object src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            Log.e(TAG, "objectToJson failed", e);
            return "";
        }
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "jsonToObject failed", e);
            return null;
        }
    }
}
