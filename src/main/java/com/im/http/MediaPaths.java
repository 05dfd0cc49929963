/*
 * Supplies fixed relative subfolder names, each ending in a slash, for portrait, image and voice
 * media.
 */
package com.im.http;

public class MediaPaths {
    public static String getPortraitPath() {
        return "Protrait/";
    }

    public static String getImagePath() {
        return "Image/";
    }
    
    public static String getVoicePath() {
    	return "Voice/";
    }
}
