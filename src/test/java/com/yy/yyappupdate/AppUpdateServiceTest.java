/*
 * Runs AppUpdateService.INSTANCE against an UpdateServer, started for each test, that offers
 * version 1.2.0 with a 100,000-byte APK. The server's address is given to the service through the
 * standin.update system property. A test calls init with a source version, then startVersionCheck,
 * and where a newer version exists, startDownload and startInstall in that order. With no newer
 * version found, both download and install are refused. Results come back through callbacks, so
 * await polls the main looper until a result list fills. After each test the shared service is
 * released and the server stopped.
 */
package com.yy.yyappupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.yy.yyappupdate.callback.ApkDownloadCallback;
import com.yy.yyappupdate.callback.VersionQueryCallback;
import com.yy.yyappupdate.callback.data.DownloadResult;
import com.yy.yyappupdate.callback.data.QueryResult;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.update.UpdateServer;

/** S13: check against the update server, download the APK with progress, start its install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUpdateServiceTest {
    /**
     * A fresh folder per test, used as the service's log directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Byte i holds (byte) i, so a truncated or shifted download fails the byte comparison.
     */
    private final byte[] apk = new byte[100_000];
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server = new UpdateServer("1.2.0", apk);
        // start() returns the server's base address, which is published as the standin.update
        // property before any init.
        System.setProperty("standin.update", server.start());
    }

    @After
    public void stop() {
        // INSTANCE is shared across tests, so it is released before the server goes away.
        AppUpdateService.INSTANCE.release();
        server.stop();
    }

    @Test
    public void newerVersionIsFoundDownloadedWithProgressAndInstalled() throws Exception {
        // Source 1.0.6 is older than the server's 1.2.0, so the check must answer 200. It also
        // returns a QueryResult whose APK URL ends in the 1.2.0 file name.
        init("1.0.6");
        List<Object> query = check();
        assertEquals(200, query.get(0));
        QueryResult found = (QueryResult) query.get(1);
        assertTrue(found.getApkUrl().endsWith("/apk/werewolf-1.2.0.apk"));
        assertFalse(found.getUpdateInfo());

        List<long[]> progress = new ArrayList<>();
        List<DownloadResult> done = new ArrayList<>();
        assertTrue(AppUpdateService.INSTANCE.startDownload(new ApkDownloadCallback() {
            public void onDownloadUpdateConfigStatus(int status, String message) {
            }

            // Each progress call is kept as {total, current}. More than one call must arrive, and
            // the last must be {100000, 100000}.
            public void onDownloadApkProgress(long total, long current) {
                progress.add(new long[]{total, current});
            }

            public void onDownloadApkStatus(boolean success, int status, DownloadResult result) {
                assertTrue(result.error, success);
                done.add(result);
            }
        }));
        await(() -> !done.isEmpty());
        assertTrue(progress.size() > 1);
        assertArrayEquals(new long[]{apk.length, apk.length}, progress.get(progress.size() - 1));
        File file = new File(done.get(0).apkPath);
        // The file at the reported apkPath must equal the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // The failure callback throws, so any install error fails the test.
        assertTrue(AppUpdateService.INSTANCE.startInstall((type, error) -> {
            throw new AssertionError(error.message);
        }));
        // The started intent must be ACTION_VIEW on a content URI with read permission granted.
        // Reading that URI back through the content resolver must give the APK bytes.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionHasNoUpdateAndNothingToInstallAndAFailedCheckIsAnError() throws Exception {
        // With the source version equal to the server's, the check answers 204. startDownload then
        // returns false, and startInstall returns false after calling its failure callback exactly
        // once.
        init("1.2.0");
        assertEquals(204, check().get(0));
        assertFalse(AppUpdateService.INSTANCE.startDownload(null));
        List<Integer> failures = new ArrayList<>();
        assertFalse(AppUpdateService.INSTANCE.startInstall((type, error) -> failures.add(type)));
        assertEquals(1, failures.size());

        // Pointing the property at port 1 of the loopback address, where the server is not
        // listening, makes the check report 101.
        System.setProperty("standin.update", "http://127.0.0.1:1");
        assertEquals(101, check().get(0));
    }

    private void init(String version) throws Exception {
        String dir = tmp.newFolder().getPath();
        // the app downloads to external storage, which the installer is handed through FileProvider
        File downloads = new File(Environment.getExternalStorageDirectory(), "AppUpdate");
        // Creates the download directory under external storage. mkdirs returns false without
        // error if the directory already exists.
        downloads.mkdirs();
        AppUpdateService.INSTANCE.init(new AppUpdateConfig.Builder(app).setProductId("werewolf")
                .setSourceVersion(version).setDownloadDir(downloads.getPath()).setLogDir(dir).build());
    }

    private List<Object> check() {
        List<Object> answer = new ArrayList<>();
        // The type is stored before the result, so get(0) is the status code and get(1) the
        // QueryResult.
        VersionQueryCallback callback = (type, result) -> {
            answer.add(type);
            answer.add(result);
        };
        AppUpdateService.INSTANCE.startVersionCheck(0, 0, callback);
        await(() -> !answer.isEmpty());
        return answer;
    }

    /**
     * Polls up to 500 times, draining the main looper and then sleeping 10 ms, which gives about 5
     * seconds plus idle time. If the condition is still false, the final assert fails with "timed
     * out". An interrupt becomes an AssertionError.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
