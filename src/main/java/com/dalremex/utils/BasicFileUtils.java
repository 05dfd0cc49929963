package com.dalremex.utils;

import android.os.Environment;

import java.io.File;

/**
 * File helpers of the IM SDK: its root folder on external storage, file checks and extensions.
 */
public class BasicFileUtils {
    private static final String ROOT_NAME = "imsdk";

    private BasicFileUtils() {
    }

    public static boolean externalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The SDK's folder on external storage, with a trailing slash. */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_NAME + File.separator;
    }

    public static boolean isFileExisted(String path) {
        return path != null && new File(path).isFile();
    }

    /** The extension with its dot (".jpg"), or "" when the name has none. */
    public static String getFileExt(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
