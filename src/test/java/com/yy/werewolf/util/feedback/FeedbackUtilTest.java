/*
 * Checks that sending feedback uploads the text, a screenshot and the app's log files to a local
 * report server, keeping only the newest backup log and cutting it to fit the upload size limit.
 * The test writes log files with set modification times and points CrashReport at the main log
 * file and a limit. It then calls sendFeedbackWithImages and polls the server while idling the
 * main looper.
 */
package com.yy.werewolf.util.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yy.sdk.crashreport.CrashReport;
import com.yy.werewolf.util.logging.LogManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.report.ReportServer;

/** A29: feedback with the app's logs and their newest backup reaches the report server, within the size limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackUtilTest {
    /**
     * Started inside the test and stopped in tearDown. tearDown also resets CrashReport's limit
     * and log file, so later tests see no limit.
     */
    private ReportServer server;

    @After
    public void tearDown() {
        server.stop();
        CrashReport.setUploadFileLimitedSize(Long.MAX_VALUE);
        CrashReport.setUserLogFile("");
    }

    /**
     * Creates the parent folders, writes the content as UTF-8 and sets the modification time in
     * ms. That time is what orders the backups: .2.bak at 2000 is newer than .1.bak at 1000.
     */
    private static File log(String dir, String name, String content, long modified) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(modified);
        return file;
    }

    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void feedbackSendsTheLogsAndTheNewestBackupAndCutsWhatIsOverTheLimitToItsEnd() throws Exception {
        // Port 0 lets the system pick a free port; the server's url is then published as a system
        // property.
        server = ReportServer.start(0);
        System.setProperty("standin.report", server.url());
        Application app = RuntimeEnvironment.getApplication();
        String dir = LogManager.getLogDir();
        log(dir, "logs.txt", repeat('a', 3000) + "newest", 3000);
        log(dir, "logs.txt.1.bak", "older backup", 1000);
        log(dir, "logs.txt.2.bak", repeat('b', 1000) + "latest", 2000);
        log(dir + File.separator + "imLog", "imLogs.txt", "im log", 3000);
        byte[] image = {1, 2, 3, 4};
        File shot = log(app.getCacheDir().getPath(), "shot.png", "", 0);
        Files.write(shot.toPath(), image);
        // as the app sets it up (init is left to the crash tests: it puts in the crash handler): its own log file,
        // and a limit that leaves 10 bytes for the backup
        CrashReport.setUserLogFile(LogManager.getLogFilePath());
        // 4 image bytes plus 3006 for logs.txt (3000 a's and "newest") plus 6 for "im log" leaves
        // 10. The 1006-byte newest backup is therefore cut to its last 10 bytes, "bbbblatest".
        CrashReport.setUploadFileLimitedSize(4 + 3006 + 6 + 10);

        FeedbackUtil.sendFeedbackWithImages(3, "the game froze", shot.getPath());

        ReportServer.Received feedback = null;
        // Up to 250 rounds of idling the main looper and waiting 20 for a request to
        // /feedback/upload; feedback stays null if none arrives.
        for (int i = 0; i < 250 && feedback == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            feedback = server.await(r -> r.path.equals("/feedback/upload"), 20);
        }
        assertNotNull(feedback);
        // The nyy field carries both the typed text and the code 3 in JSON form.
        assertTrue(feedback.fields.get("nyy").contains("the game froze"));
        assertTrue(feedback.fields.get("nyy").contains("\"code\":3"));
        assertArrayEquals(image, feedback.files.get("shot.png"));
        // the app's log file, named again in the feedback's list, is sent once and whole
        assertEquals(3006, feedback.files.get("logs.txt").length);
        assertEquals("im log", new String(feedback.files.get("imLogs.txt"), StandardCharsets.UTF_8));
        assertEquals("bbbblatest", new String(feedback.files.get("logs.txt.2.bak"), StandardCharsets.UTF_8));
        // Only the newest backup is sent; the older one is left out whatever the space.
        assertFalse(feedback.files.containsKey("logs.txt.1.bak"));
    }
}
