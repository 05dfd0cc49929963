package com.yy.werewolf.zalsaza.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A28: crashes while video plays are counted across starts; the third one turns the app to software decoding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashRecorderTest {

    /** One start of the app: the count is read as WolfApplication does at start. */
    private static CrashRecorder start() {
        CrashRecorder recorder = new CrashRecorder(RuntimeEnvironment.getApplication());
        recorder.initCrashRecordAsync();
        return recorder;
    }

    @Test
    public void threeCrashesWhilePlayingVideoMakeTheMediaCrashLooping() {
        // a crash with no video playing is not counted
        start().incrementCrashCount();
        for (int crash = 0; crash < 3; crash++) {
            CrashRecorder recorder = start();
            assertFalse(recorder.isCrashLooping());
            recorder.setRecording(true);
            recorder.incrementCrashCount();
        }
        assertTrue(start().isCrashLooping());
    }
}
