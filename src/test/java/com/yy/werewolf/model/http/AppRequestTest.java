/*
 * Sends requests through LocalHttpRequester the way the app does: a RequestInfo with the body from
 * WolfHttpSerializer and an X-Authorization header. The callback's result or error is turned into
 * a CompletableFuture. One test covers the error codes for a server error, a missing path and a
 * closed port. The other runs a one-shot socket server whose Date header is three hours ahead and
 * checks that ServerClock follows it.
 */
package com.yy.werewolf.model.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.app.ServerClock;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.http.callback.RawResponseCallback;
import com.yy.werewolf.model.http.exception.NyyException;
import com.yy.werewolf.model.http.request.LocalHttpRequester;
import com.yy.werewolf.model.http.request.RequestInfo;
import com.yy.werewolf.model.http.request.RequestParam;
import com.yy.werewolf.model.http.serialize.WolfHttpSerializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import standin.app.AppServer;

/** S10: a signed request to the app server as NyyHttpClient.doRequest builds it, its errors, and the server clock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppRequestTest {

    /**
     * One serializer encodes each request body and decodes each response into the requested type.
     */
    private final WolfHttpSerializer serializer = new WolfHttpSerializer();

    @BeforeClass
    public static void servers() throws Exception {
        AppServer.startAll();
    }

    /**
     * The URL is split into scheme, host and port for RequestInfo; the path is used both as the
     * request path and by the serializer to encode the body.
     */
    private Object request(String url, String path, Object value, Object type) throws Exception {
        Uri server = Uri.parse(url);
        RequestParam param = new RequestParam();
        param.setName("100001");
        param.setValue(value);
        RequestInfo info = new RequestInfo();
        info.setScheme(server.getScheme());
        info.setHost(server.getHost());
        info.setPort(server.getPort());
        info.setPath(path);
        info.setMethod("POST");
        info.setBody(serializer.serialize(path, param));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Authorization", "info,token-7");
        info.setHeaders(headers);
        CompletableFuture<Object> result = new CompletableFuture<>();
        // The callback runs off the test thread; the future hands either outcome back to it.
        new LocalHttpRequester(RuntimeEnvironment.getApplication()).executeRequestInfo(info, new RawResponseCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, int status, byte[] body) {
                try {
                    // A response the serializer rejects, such as an error code in the body, fails
                    // the future with its NyyException.
                    result.complete(serializer.deserialize(type, status, headers, body));
                } catch (NyyException e) {
                    result.completeExceptionally(e);
                }
            }

            @Override
            public void onError(int code, String message) {
                result.completeExceptionally(new NyyException(code, message));
            }
        });
        try {
            // Unwraps ExecutionException, so callers catch the NyyException itself; a request that
            // never answers fails after 20 s.
            return result.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    private static Map<String, Object> user(long uid, String nick) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("nick", nick);
        return user;
    }

    @Test
    public void errorsComeBackWithTheirCodes() throws Exception {
        String app = AppConstants.APP_SERVER.getString();
        // An accept with no pending friend request comes back from the server as code -2 with its
        // message.
        assertError(-2, "no friend request", () -> request(app, "/friend/acceptBeFriend", user(7, null), null));
        // A path the server does not know, HTTP 404, surfaces as code 10004.
        assertError(10004, "statusCode :404", () -> request(app, "/no/such/path", null, null));
        int closedPort;
        // The port was bound and then released, so nothing listens on it when the request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection is also 10004; its message is left unchecked.
        assertError(10004, null, () -> request("http://127.0.0.1:" + closedPort, "/user/get", null, null));
    }

    private interface Call {
        Object run() throws Exception;
    }

    private static void assertError(int code, String message, Call call) throws Exception {
        try {
            call.run();
            // fail throws AssertionError, which the catch below does not take, so a call that
            // succeeds fails the test.
            fail("no error");
        } catch (NyyException e) {
            assertEquals(code, e.getCode());
            if (message != null) {
                assertEquals(message, e.getMessage());
            }
        }
    }

    @Test
    public void serverClockFollowsTheServersDate() throws Exception {
        // Three hours from local time, far outside the 3 s tolerance below, so the check passes
        // only if the clock takes the server's Date.
        long serverNow = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(3);
        // The HTTP Date header's format, which is always in GMT.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Bound to loopback with a backlog of one; it serves exactly one request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // Reads the request (up to 8192 bytes) before answering, then closes the
                    // connection as the header announces.
                    socket.getInputStream().read(new byte[8192]);
                    String body = "{\"code\":1}";
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nDate: " + format.format(new Date(serverNow)) + "\r\nContent-Length: "
                            + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                    // the request fails and the test with it
                }
            }).start();
            request("http://127.0.0.1:" + server.getLocalPort(), "/user/get", null, null);
        }
        // Waits briefly before reading the clock.
        Thread.sleep(200);

        assertTrue(Math.abs(ServerClock.INSTANCE.getServerMillis() - serverNow) < 3000);
    }
}
