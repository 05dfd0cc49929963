package com.yy.sdk.crashreport.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import standin.report.ReportServer;

/**
 * S14: a main thread blocked past the ANR timeout is reported as an ANR, and its record removed once stored.
 * The main looper runs on its own thread here, as on a device, so the detector is not left behind a paused one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ANRReportTest {

    @Test
    public void aBlockedMainThreadIsReportedAsAnANR() throws Exception {
        ReportServer server = ReportServer.start(0);
        System.setProperty("standin.report", server.url());
        Application app = RuntimeEnvironment.getApplication();
        CrashReport.init(app, "anr-test", "dev");
        CrashReport.setUploadFileLimitedSize(Long.MAX_VALUE);

        CountDownLatch release = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                release.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        CrashReport.startANRDetecting(app);
        ReportServer.Received upload = server.await(r -> r.path.equals("/crash/upload")
                && r.fields.get("nyy").contains("ANR_CRASH"), 10000);
        release.countDown();
        assertNotNull(upload);
        String id = upload.fields.get("crashId");
        String log = new String(upload.files.get(id + ".log"), StandardCharsets.UTF_8);
        assertTrue(log.contains("ANR in") && log.contains("ANRReportTest")); // the blocked main thread's stack
        assertNotNull(server.await(r -> r.path.equals("/crash/report") && r.body.contains(id), 5000));

        File db = new File(app.getFilesDir(), "ANRDB_anr-test");
        for (int i = 0; i < 50 && db.list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, db.list().length);
        server.stop();
    }
}
