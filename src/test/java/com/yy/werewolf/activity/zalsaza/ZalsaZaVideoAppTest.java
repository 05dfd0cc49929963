/*
 * Opens the media debug screen signed in as user 301 and checks that all four video slots are
 * AppVideoLayouts. It then waits until YYSignalHandler holds both video and audio links with a
 * token from the app server. The screen's own lifecycle drives the session: destroying it drops
 * the video link and clears the token.
 */
package com.yy.werewolf.activity.zalsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yy.werewolf.R;
import com.yy.werewolf.model.im.AppUnderTest;
import com.yy.werewolf.zalsaza.AppVideoLayout;
import com.yy.werewolf.zalsaza.login.YYSignalHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;

/** A28: the media debug screen opens its video slots and ZalsaZaClient joins the channel with the app server's token. */
@RunWith(RobolectricTestRunner.class)
public class ZalsaZaVideoAppTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the servers that issue the sign-in and the media token before the screen joins.
        StandIns.start();
    }

    @Test
    public void theScreenOpensItsSlotsAndJoinsTheChannelUntilItCloses() throws Exception {
        AppUnderTest.signIn(301);
        ActivityController<ZalsaZaVideoActivity> controller = Robolectric.buildActivity(ZalsaZaVideoActivity.class).setup();
        ZalsaZaVideoActivity screen = controller.get();
        for (int id : new int[]{R.id.big_video, R.id.small_video_1, R.id.small_video_2, R.id.small_video_3}) {
            assertTrue(screen.findViewById(id) instanceof AppVideoLayout);
        }

        YYSignalHandler signal = YYSignalHandler.newInstance();
        // await keeps polling while the supplier returns null, so null stands for "not yet
        // connected".
        AppUnderTest.await(() -> signal.isVideoLinkConnected() && signal.isAudioLinkConnected() ? true : null);
        // the token the app server gave, as the signalling login took it
        assertNotNull(signal.getToken());

        // Ending the screen's lifecycle leaves the channel, so the link and token checks below run
        // against a closed session.
        controller.pause().stop().destroy();
        assertFalse(signal.isVideoLinkConnected());
        assertEquals(null, signal.getToken());
    }
}
