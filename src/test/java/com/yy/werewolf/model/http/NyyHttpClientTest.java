/*
 * Tests NyyHttpClient and ServiceCloudLoader against the servers that AppServer.startAll brings
 * up. Before each test, login() sets up the login config, the account manager and a grant for uid
 * 7, and only then builds a new client. Every request goes through the call helper, which sends
 * with requestWithCallback and pumps the main looper until one of the callbacks fires. The tests
 * cover parsed results, error codes, a 401 answer that broadcasts Logout and wipes the saved login
 * record, pushes on a subscribed topic and to the user, and a loader that yields the body or null.
 */
package com.yy.werewolf.model.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.LoginConfig;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.android.independentlogin.db.AccountManager;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.model.http.callback.ResultCallback;
import com.yy.werewolf.model.http.push.ProtocolRegistry;
import com.yy.werewolf.model.http.push.PushListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.app.AppServer;

/** S10: NyyHttpClient's signed requests, their errors on the main thread, and the forced logout; ServiceCloudLoader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NyyHttpClientTest {

    /**
     * Replaced in login() before every test, so no test sees a client left over from another.
     */
    private NyyHttpClient client;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once for the class. The push test calls startAll again only to get the server
        // handle it publishes through.
        AppServer.startAll();
    }

    @Before
    public void login() {
        // The order matters: the config and account manager come first, then LoginInfo gets uid 7
        // with token-7, and the client is built last.
        LoginConfig.INSTANCE.init(RuntimeEnvironment.getApplication(), "100001", "key", "sign");
        AccountManager.init(RuntimeEnvironment.getApplication());
        GrantResult result = new GrantResult();
        result.setUid("7");
        result.setSessionToken("token-7");
        // LoginInfo is process-wide and the logout test clears it, so the grant is set again
        // before every test.
        LoginInfo.getInstance().setResult(result);
        client = new NyyHttpClient(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the callback answered: {onMainThread, code or null, result or message}. */
    private Object[] call(String path, Object param, Object type) throws Exception {
        // The anonymous callback can only capture effectively final locals, so results go into
        // array slots rather than plain variables.
        Object[] answer = new Object[3];
        boolean[] done = {false};
        // The type given to ResultCallback decides what a success response is parsed into. The
        // error test passes null because it expects no body.
        client.requestWithCallback(path, param, new ResultCallback<Object>(type) {
            @Override
            public void onSuccess(Object response) {
                answer[0] = Looper.myLooper() == Looper.getMainLooper();
                answer[2] = response;
                done[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = Looper.myLooper() == Looper.getMainLooper();
                answer[1] = code;
                answer[2] = message;
                done[0] = true;
            }
        });
        // At most 500 rounds of idle plus a 20 ms sleep, about 10 s. Each idle runs whatever the
        // client's background work has posted to the main looper, which is where the callbacks
        // run.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails here, instead of returning an empty answer, when neither callback ran in time.
        assertTrue(done[0]);
        return answer;
    }

    /**
     * The uid is always 7, matching the grant. A null nick is still stored under the key.
     */
    private static Map<String, Object> user(String nick) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", 7);
        user.put("nick", nick);
        return user;
    }

    @Test
    public void signedRequestReturnsParsedDataOnTheMainThread() throws Exception {
        // The assertion expects the nick that was sent to come back in the parsed UserInfo.
        Object[] answer = call("/user/addOrUpdate", user("Wolf"), UserInfo.class);

        assertEquals(true, answer[0]);
        assertEquals("Wolf", ((UserInfo) answer[2]).getNick());
    }

    @Test
    public void errorCodeReachesOnError() throws Exception {
        // Comparing the whole array also proves that onError ran on the main thread and that the
        // server's code -2 and its message came through unchanged.
        Object[] answer = call("/friend/acceptBeFriend", user(null), null);

        assertArrayEquals(new Object[]{true, -2, "no friend request"}, answer);
    }

    @Test
    public void unauthorizedAnswerSendsTheLogout() throws Exception {
        int[] logout = {0};
        // Keeps the code of any Logout broadcast through NotificationCenter, so 0 means no logout
        // was heard.
        NotificationCenter.INSTANCE.addObserver((LoginCallback.Logout) (code, message) -> logout[0] = code);
        // A saved login record is stored first, then LoginInfo is cleared, so the request goes out
        // without the session and the server answers 401.
        Login.INSTANCE.getPreferences().saveString("lastlogininfo", "saved");
        LoginInfo.getInstance().clear();

        Object[] answer = call("/user/get", user(null), UserInfo.class);

        assertEquals(401, answer[1]);
        assertEquals(401, logout[0]);
        // The logout path is expected to overwrite the saved record with an empty string.
        assertEquals("", Login.INSTANCE.getPreferences().getString2("lastlogininfo"));
    }

    @Test
    public void pushesOnTheGameTopicAndToTheUserReachTheListener() throws Exception {
        AppServer server = AppServer.startAll();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Only the push type is queued. Entries arrive on whatever thread delivers the push, which
        // is why a thread-safe queue is used.
        ProtocolRegistry.getInstance().register((PushListener) (type, message) -> received.add(type));
        // Its answer is ignored. It runs before the subscription, which is the part being checked.
        call("/user/get", user(null), UserInfo.class);
        client.subscribeBroadcast("g_play_data:42");

        String got = null;
        // Publishes again each round, up to 50 rounds of 200 ms polling, because a message
        // published before the subscription is active on the server is never delivered.
        for (int i = 0; i < 50 && got == null; i++) {
            server.publish("g_play_data:42", "{\"dataType\":\"g_play_data\",\"gid\":\"42\"}");
            got = received.poll(200, TimeUnit.MILLISECONDS);
        }
        server.pushToUser(7, "{\"dataType\":\"g_room_invite\"}");
        String invite;
        // The repeated publishes can leave extra g_play_data entries queued, so those are skipped.
        // A 5 s poll that returns null ends the loop and fails the assertion.
        do {
            invite = received.poll(5, TimeUnit.SECONDS);
        } while ("g_play_data".equals(invite));

        assertEquals("g_play_data", got);
        assertEquals("g_room_invite", invite);
    }

    @Test
    public void serviceCloudLoaderReturnsTheBodyOrNull() throws Exception {
        int closedPort;
        // Port 0 asks the OS for a free port. Closing the socket at once leaves nothing listening
        // there, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String url = AppConstants.FORCE_UPGRADE_VERSION_CHECK_DEPLOY_URL.getString();
        // Each load runs off the test thread through the common pool, with up to 20 s to finish.
        String body = CompletableFuture.supplyAsync(() -> load(url)).get(20, TimeUnit.SECONDS);
        String failed = CompletableFuture.supplyAsync(() -> load("http://127.0.0.1:" + closedPort + "/x")).get(20, TimeUnit.SECONDS);

        assertEquals("{\"status\":0,\"data\":[]}", body);
        // A failed connection must come back as null, not as an exception.
        assertNull(failed);
    }

    private static String load(String url) {
        try {
            return ServiceCloudLoader.load(RuntimeEnvironment.getApplication(), url, "user", "1", "time", 1);
        } catch (Exception e) {
            // Wraps the checked exception so that load can be used inside a Supplier lambda.
            throw new IllegalStateException(e);
        }
    }
}
