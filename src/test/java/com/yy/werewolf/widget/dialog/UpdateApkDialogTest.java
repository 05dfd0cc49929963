/*
 * Exercises UpdateApkDialog against a real AppUpdateService that has checked a local update server
 * offering 1.2.0 over the source version 1.0.6. setUp starts the server, initialises the service
 * with temporary folders, waits until the version check reports type 200, and then registers the
 * listener with NotificationCenter; tearDown undoes these in reverse order. Each test shows the
 * dialog, clicks a button, idles, and checks what the listener heard and whether the fragment
 * under the tag "update" is gone. The not-now test also checks that the service then refuses to
 * download, and the last test checks that the dialog comes back after the activity is recreated.
 */
package com.yy.werewolf.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.R;
import com.yy.yyappupdate.AppUpdateConfig;
import com.yy.yyappupdate.AppUpdateService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.update.UpdateServer;

/** A25: the update dialog's choice reaches the attached update listener and the update service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateApkDialogTest {
    /**
     * Gives each test an empty folder for the service's downloads and logs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records the listener's calls in order.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Never passed to the dialog, only registered with NotificationCenter, so any call it hears
     * has come through NotificationCenter.
     */
    private final UpdateApkDialog.UpdateListener presenter = new UpdateApkDialog.UpdateListener() {
        public void onConfirmUpdate(int updateType) {
            heard.add("confirm");
        }

        public void onCancelUpdate(int updateType) {
            heard.add("cancel");
        }
    };
    private UpdateServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server offers version 1.2.0 with a 1000-byte package of zeros; the address that
        // start returns is published as a system property.
        server = new UpdateServer("1.2.0", new byte[1000]);
        System.setProperty("standin.update", server.start());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String dir = tmp.newFolder().getPath();
        AppUpdateService.INSTANCE.init(new AppUpdateConfig.Builder(activity).setProductId("werewolf")
                .setSourceVersion("1.0.6").setDownloadDir(dir).setLogDir(dir).build());
        List<Integer> found = new ArrayList<>();
        // The callback adds the result type. The loop idles up to 500 times, each with a 10 ms
        // sleep, until a result arrives, and the first result must be 200.
        AppUpdateService.INSTANCE.startVersionCheck(0, 0, (type, result) -> found.add(type));
        for (int i = 0; i < 500 && found.isEmpty(); i++) {
            idle();
        }
        assertEquals(Integer.valueOf(200), found.get(0));
        // Registered only after the check has succeeded, so the check itself reaches no listener.
        NotificationCenter.INSTANCE.addObserver(presenter);
    }

    @After
    public void tearDown() {
        // The service and NotificationCenter are both shared INSTANCE objects, so unregistering
        // and releasing keep this test's listener and check out of the next test.
        NotificationCenter.INSTANCE.removeObserver(presenter);
        AppUpdateService.INSTANCE.release();
        server.stop();
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndConfirmReachesTheListener() {
        // hideNotNow must leave the not-now text INVISIBLE, not GONE, and show() makes the dialog
        // non-cancelable. Confirm then reaches the listener, and the fragment is removed.
        UpdateApkDialog dialog = show(new UpdateApkDialog.UpdateBuilder().setContent("1.2.0").hideNotNow());
        assertEquals(View.INVISIBLE, dialog.getView().findViewById(R.id.update_not_now_txt).getVisibility());
        assertFalse(dialog.isCancelable());
        dialog.getView().findViewById(R.id.update_btn).performClick();
        idle();
        assertEquals("[confirm]", heard.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("update"));
    }

    @Test
    public void notNowReachesTheListenerClosesTheDialogAndDropsTheUpdate() {
        UpdateApkDialog dialog = show(new UpdateApkDialog.UpdateBuilder().setContent("1.2.0"));
        dialog.getView().findViewById(R.id.update_not_now_txt).performClick();
        idle();
        assertEquals("[cancel]", heard.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("update"));
        // After not now, startDownload returns false; the callback's methods are never needed.
        assertFalse(AppUpdateService.INSTANCE.startDownload(new NoDownload()));
    }

    @Test
    public void theUpdateDialogComesBackWhenTheActivityIsRecreated() {
        // The test uses its own controller because recreate rebuilds the activity. The restored
        // dialog is then a new instance, found by its tag, whose content text must still read
        // 1.2.0.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new UpdateApkDialog.UpdateBuilder().setContent("1.2.0").build()
                .show(controller.get().getSupportFragmentManager(), "update");
        idle();

        controller.recreate();
        idle();

        UpdateApkDialog restored = (UpdateApkDialog) controller.get().getSupportFragmentManager().findFragmentByTag("update");
        assertEquals("1.2.0", ((TextView) restored.getView().findViewById(R.id.update_content_txt)).getText().toString());
    }

    /**
     * Builds the dialog as non-cancelable, shows it under the tag "update" and idles once before
     * returning it.
     */
    private UpdateApkDialog show(UpdateApkDialog.UpdateBuilder builder) {
        UpdateApkDialog dialog = builder.setCancelable(false).build();
        dialog.show(activity.getSupportFragmentManager(), "update");
        idle();
        return dialog;
    }

    /**
     * Runs the due main-looper tasks, then sleeps 10 ms to give work on other threads time; an
     * interrupt fails the test.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A download callback that ignores every event; only startDownload's return value is checked.
     */
    private static class NoDownload implements com.yy.yyappupdate.callback.ApkDownloadCallback {
        public void onDownloadUpdateConfigStatus(int status, String message) {
        }

        public void onDownloadApkProgress(long total, long current) {
        }

        public void onDownloadApkStatus(boolean success, int status, com.yy.yyappupdate.callback.data.DownloadResult result) {
        }
    }
}
