/*
 * Checks that an uncaught exception on a worker thread is recorded, passed to the crash callback
 * and uploaded with the user's log files. It also checks that a crash saved while the server is
 * down is sent at the next init. setUp starts the server on a free port and puts its url in the
 * standin.report system property; tearDown stops the server.
 */
package com.yy.sdk.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.report.ReportServer;

/** S14: crashes reach the report server with the user's logs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashReportTest {

    private ReportServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which url() then reports.
        server = ReportServer.start(0);
        System.setProperty("standin.report", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File log(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void anUncaughtExceptionIsRecordedCalledBackAndUploadedWithItsLogs() throws Exception {
        CrashReport.init(app, "crash-test", "dev");
        // Long.MAX_VALUE lifts the size limit, so both logs are expected in full.
        CrashReport.setUploadFileLimitedSize(Long.MAX_VALUE);
        CrashReport.setUserLogFile(log("logs.txt", "user log").getPath());
        CrashReport.setUserLogList(log("ycmedia-app.txt", "media log").getPath());
        List<String> calls = new ArrayList<>();
        // Records the id, start flag and message of each call; one crash must produce two calls,
        // first with true, then with false.
        CrashReport.setCrashCallback((id, start, e) -> calls.add(id + " " + start + " " + e.getMessage()));

        // The exception escapes run, so the default uncaught handler sees it. join returns only
        // after that handler has finished on the dying thread.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();

        // Waits up to 5000 ms for an upload whose nyy field names a JAVA_CRASH and skips any other
        // request.
        ReportServer.Received upload = server.await(r -> r.path.equals("/crash/upload")
                && r.fields.get("nyy").contains("JAVA_CRASH"), 5000);
        assertNotNull(upload);
        String id = upload.fields.get("crashId");
        assertEquals(Arrays.asList(id + " true boom", id + " false boom"), calls);
        assertTrue(upload.fields.get("nyy").contains("boom"));
        assertTrue(new String(upload.files.get(id + ".txt"), StandardCharsets.UTF_8).contains("IllegalStateException"));
        assertEquals("user log", new String(upload.files.get("logs.txt"), StandardCharsets.UTF_8));
        assertEquals("media log", new String(upload.files.get("ycmedia-app.txt"), StandardCharsets.UTF_8));
        // stored by the server: the record and its stack file are gone, the user's logs stay
        assertEquals(0, new File(app.getFilesDir(), "CrashDB_crash-test").list().length);
        assertFalse(new File(ReportUtils.getDumpDirectory(), id + ".txt").exists());
        assertTrue(new File(app.getCacheDir(), "logs.txt").exists());
    }

    @Test
    public void aCrashTheServerDidNotStoreIsKeptAndSentAtTheNextInit() throws Exception {
        // With the server stopped the upload cannot be stored, so exactly one record must stay in
        // CrashDB_retry-test.
        server.stop();
        CrashReport.init(app, "retry-test", "dev");
        CrashReport.setCrashCallback(null);
        Thread worker = new Thread(() -> {
            throw new IllegalArgumentException("offline");
        });
        worker.start();
        worker.join();
        File db = new File(app.getFilesDir(), "CrashDB_retry-test");
        assertEquals(1, db.list().length);

        server = ReportServer.start(0);
        System.setProperty("standin.report", server.url());
        // A second init with the same app id and the new server url must find the kept record and
        // send it.
        CrashReport.init(app, "retry-test", "dev");

        ReportServer.Received upload = server.await(r -> r.path.equals("/crash/upload")
                && r.fields.get("nyy").contains("offline"), 5000);
        assertNotNull(upload);
        // Removal may trail the upload, so the directory is polled for up to 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && db.list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, db.list().length);
    }
}
