package com.yy.werewolf.model.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import com.yy.httpproxy.PushClient;
import com.yy.httpproxy.PushConfig;
import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.model.http.push.ProtocolRegistry;
import com.yy.werewolf.model.http.push.PushData;
import com.yy.werewolf.model.http.push.PushHandler;
import com.yy.werewolf.model.http.push.PushListener;
import com.yy.werewolf.model.http.serialize.GsonSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.app.AppServer;

/** S10: a push on a topic the client subscribed reaches a PushListener through PushHandler and ProtocolRegistry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushChannelTest {

    @Test
    public void pushOnSubscribedTopicReachesTheListener() throws Exception {
        AppServer server = AppServer.startAll();
        BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
        // wired as the NyyHttpClient constructor and the game's push handler do
        PushHandler handler = PushHandler.getInstance();
        ProtocolRegistry.getInstance().register(handler);
        ProtocolRegistry.getInstance().register((PushListener) (type, message) -> received.add(new String[]{type, message}));
        PushConfig config = new PushConfig(RuntimeEnvironment.getApplication());
        config.setHost(AppConstants.PUSH_SERVER.getString());
        config.setPushCallback(handler);
        PushClient client = new PushClient(config);
        PushData topic = new PushData();
        topic.data = "g_play_data:42";
        client.request("/subscribeBroadcast", new GsonSerializer().serialize("/subscribeBroadcast", topic));

        String push = "{\"dataType\":\"g_play_data\",\"gid\":\"42\"}";
        String[] got = null;
        for (int i = 0; i < 50 && got == null; i++) {
            server.publish("g_play_data:42", push);
            got = received.poll(200, TimeUnit.MILLISECONDS);
        }

        assertNotNull(got);
        assertArrayEquals(new String[]{"g_play_data", push}, got);
    }
}
