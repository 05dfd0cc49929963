/*
 * Drives the lobby's update offer under Robolectric. Each test signs in, builds MainActivity,
 * waits for the UpdateApkDialog the lobby attaches under MainActivity.TAG, and then presses its
 * buttons. The app server's forceUpgradeVersions list decides whether the offer may be declined,
 * so the test that adds 1.0.6 depends on closeLobby emptying it again. The first test follows the
 * download through the status-bar progress notification to the install intent. The second checks
 * that a declined offer is not shown by the next lobby, and the third checks the forced path,
 * where progress shows in a dialog and the lobby finishes.
 */
package com.yy.werewolf.presenter.upgrade;

import static com.yy.werewolf.model.im.AppUnderTest.await;
import static com.yy.werewolf.model.im.AppUnderTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.model.callback.UpdateApkCallback;
import com.yy.werewolf.widget.dialog.UpdateApkDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandIns;
import standin.app.AppServer;

/** A25: the lobby checks for updates; the stand-in update server offers 1.0.7 to the running 1.0.6. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LobbyUpdateAppTest {
    /**
     * Runs once for the class, before any test signs in, so the servers are up when the lobby's
     * update check is sent.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    /**
     * Holds the lobby of the current test; openLobby and the second test assign it, and closeLobby
     * destroys it, so every test must have built one before it ends.
     */
    private ActivityController<MainActivity> lobby;

    @Before
    public void forgetTheStorageRootsOfTheLastTest() throws Exception {
        // Robolectric gives each test its own external storage, while FileProvider keeps the roots it
        // read first in a static cache, as for the one storage of a device.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so setAccessible is needed before get(null) can read the static map;
        // once it is cleared, the next FileProvider lookup reads the roots of this test's storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void closeLobby() throws Exception {
        lobby.destroy();
        // The force list is kept on the app server, which lasts across tests, so it is emptied
        // here; otherwise the 1.0.6 entry added by the third test would make the next lobby's
        // offer compulsory.
        AppServer.startAll().app.forceUpgradeVersions.clear();
    }

    /**
     * Signs in as user 8001 before the activity is built, because the lobby checks for updates as
     * it starts. await keeps calling the lambda until it returns a non-null value, so the result
     * is the dialog once the fragment manager holds it under MainActivity.TAG.
     */
    private UpdateApkDialog openLobby() throws InterruptedException {
        signIn(8001);
        lobby = Robolectric.buildActivity(MainActivity.class).setup();
        return await(() -> (UpdateApkDialog) lobby.get().getSupportFragmentManager().findFragmentByTag(MainActivity.TAG));
    }

    /**
     * Drains the application's queue of started activities on each poll, skipping intents that are
     * not ACTION_VIEW, and returns the first view intent, which hands the downloaded package to
     * the installer; a poll that empties the queue without finding one returns null, so await
     * tries again.
     */
    private static Intent awaitInstall() throws InterruptedException {
        return await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    return next;
                }
            }
            return null;
        });
    }

    @Test
    public void theOfferedUpdateDownloadsWithAProgressNotificationAndInstalls() throws Exception {
        UpdateApkDialog offer = openLobby();
        View view = offer.getView();
        // The dialog's text ends with the offered file name, so its suffix shows that 1.0.7 is
        // offered; the visible "not now" control shows the update is optional.
        assertTrue(((TextView) view.findViewById(R.id.update_content_txt)).getText().toString().endsWith("-1.0.7.apk"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.update_not_now_txt).getVisibility());
        // Starts the download the rest of the test follows.
        view.findViewById(R.id.update_btn).performClick();

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // the download's events reach the main thread one task each; the notifier shows the progress 300 ms after one
        Notification progress = null;
        // Up to 100 rounds. When the main looper is idle, the download thread gets 20 ms.
        // Otherwise one queued event runs and the clock moves 400 ms, past the 300 ms delay, and
        // notification 500 is looked for up to 15 times, 20 ms apart. The loop stops at the first
        // notification found, which the asserts below require to be ongoing and at 100.
        for (int i = 0; i < 100 && progress == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(400));
                for (int wait = 0; wait < 15 && progress == null; wait++) {
                    Thread.sleep(20);
                    progress = shadowOf(notifications).getNotification(500);
                }
            }
            progress = shadowOf(notifications).getNotification(500);
        }
        assertEquals("Werewolf", shadowOf(progress).getContentTitle().toString());
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Once the download ends, the view intent carries the package-archive MIME type and a path
        // ending in .apk, the progress notification has been removed, and, the update being
        // optional, the lobby is not finishing.
        Intent install = awaitInstall();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
        assertNull(shadowOf(notifications).getNotification(500));
        assertTrue(!lobby.get().isFinishing());
    }

    @Test
    public void notNowClosesTheOfferAndTheNextLobbyDoesNotOfferItAgain() throws Exception {
        UpdateApkDialog offer = openLobby();
        offer.getView().findViewById(R.id.update_not_now_txt).performClick();
        // Waits until the declined dialog has left the fragment manager; the lambda answers true
        // or null because await stops only on a non-null value.
        await(() -> lobby.get().getSupportFragmentManager().findFragmentByTag(MainActivity.TAG) == null ? true : null);
        // Destroying the first lobby lets a freshly built one repeat the update check.
        lobby.destroy();

        // The observer records every apk URL the update check announces through
        // NotificationCenter; a CopyOnWriteArrayList lets the polling lambda read the list while
        // the callback adds to it.
        List<String> offers = new CopyOnWriteArrayList<>();
        UpdateApkCallback.VersionUpdateCallback heard = new UpdateApkCallback.VersionUpdateCallback() {
            public void onUpdateAPkUrl(String apkUrl, int requestCode, boolean downloaded) {
                offers.add(apkUrl);
            }

            public void onUpdateError() {
            }

            public void onUpdateNoNeed() {
            }
        };
        NotificationCenter.INSTANCE.addObserver(heard);
        lobby = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for an announced URL shows that the second lobby did check and was told of the
        // update, so a missing dialog below comes from the declined offer being remembered, not
        // from a check that never ran.
        await(() -> offers.isEmpty() ? null : true);
        NotificationCenter.INSTANCE.removeObserver(heard);
        // Runs pending main-thread work so that a dialog about to be attached would already be in
        // the fragment manager when the null check runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lobby.get().getSupportFragmentManager().findFragmentByTag(MainActivity.TAG));
    }

    @Test
    public void aVersionOnTheForceListMustUpdateAndTheLobbyClosesAfterTheDownload() throws Exception {
        // Putting the running version on the server's force list makes the offer compulsory;
        // closeLobby removes it after the test.
        AppServer.startAll().app.forceUpgradeVersions.add("1.0.6");
        UpdateApkDialog offer = openLobby();
        // The "not now" control is INVISIBLE and the dialog is not cancelable, so the user can
        // neither decline the offer nor dismiss it.
        assertEquals(View.INVISIBLE, offer.getView().findViewById(R.id.update_not_now_txt).getVisibility());
        assertTrue(!offer.isCancelable());
        offer.getView().findViewById(R.id.update_btn).performClick();

        // Only the arrival of the install intent matters here; its type and path are checked in
        // the first test.
        awaitInstall();
        // the download showed in the lobby's own progress dialog
        assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress)).getText().toString());
        // After a forced update has started the installer, the lobby finishes itself.
        assertTrue(lobby.get().isFinishing());
    }
}
