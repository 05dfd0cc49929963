/*
 * Checks that a pushed notification reaches the status bar only while the app is in the
 * background, and that a click on it is heard. The test signs in and opens the lobby, whose
 * requests give the app server this device's push id. It sends n-1 while the lobby is in front and
 * n-2 after the lobby is paused and stopped, then looks both up by tag in the NotificationManager.
 * Last, it fires n-2's content intent and counts NotificationClickCallback calls through
 * NotificationCenter.
 */
package com.yy.werewolf.push;

import static com.yy.werewolf.model.im.AppUnderTest.await;
import static com.yy.werewolf.model.im.AppUnderTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.model.callback.WolfCallbacks;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;
import standin.app.AppServer;

/** A27: a notification pushed while the app is in the background is posted; one in front is not; a click is heard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushNotificationAppTest {
    private static final long ME = 9301;
    /**
     * The payload sent with both notifications.
     */
    private static final String INVITE = "{\"payload\":{\"dataType\":\"g_room_invite\",\"roomId\":4021}}";

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void aNotificationInTheBackgroundIsPostedAndItsClickIsHeard() throws Exception {
        signIn(ME);
        ActivityController<MainActivity> lobby = Robolectric.buildActivity(MainActivity.class).setup();
        AppServer server = AppServer.startAll();
        // the lobby's first requests tell the app server this device's push id
        await(() -> server.notifyUser(ME, "n-1", "Werewolf", "A room waits", INVITE) ? true : null);
        // A broadcast whose id extra is n-1 shows the push arrived while the lobby was still in
        // front.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "n-1".equals(sent.getStringExtra("id"))) ? true : null);
        // its delivery, posted to the main thread right after
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Pausing and stopping the lobby puts the app in the background for n-2.
        lobby.pause().stop();
        server.notifyUser(ME, "n-2", "Werewolf", "A friend invites you to room 4021", INVITE);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by tag, which is the push's id, and id 0.
        Notification posted = await(() -> shadowOf(notifications).getNotification("n-2", 0));
        assertEquals("A friend invites you to room 4021", shadowOf(posted).getContentText().toString());
        assertNull("posted while in front", shadowOf(notifications).getNotification("n-1", 0));

        AtomicInteger clicks = new AtomicInteger();
        // The click callback has one method, so a method reference that counts calls serves as the
        // observer.
        WolfCallbacks.NotificationClickCallback heard = clicks::incrementAndGet;
        NotificationCenter.INSTANCE.addObserver(heard);
        posted.contentIntent.send();
        // Waits for the first click, removes the observer, then idles the looper so that a second
        // delivery would be counted; exactly one is expected.
        await(() -> clicks.get() > 0 ? true : null);
        NotificationCenter.INSTANCE.removeObserver(heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.get());
        lobby.destroy();
    }
}
