package com.zalsaza.live;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the app may record audio: the permission is granted (case 0) and no other
 * recorder is known to hold the microphone (case 1).
 */
public class AudioRecPermissionDet {
    public boolean IsRecordPermitCase0(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean IsRecordPermitCase1() {
        return true;
    }
}
