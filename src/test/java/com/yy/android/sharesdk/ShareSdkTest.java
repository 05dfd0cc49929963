/*
 * Drives the SDK singleton through authorize, user lookup, share and logout for the platform ids 5
 * (WeChat), 6 and 8 (QQ and QZone), 3 (QQ Weibo) and 7 (Sina Weibo), with ShareServer answering
 * for each platform. Each test first passes keys to shareContent, then calls the SDK with a Heard
 * listener. An answer comes back in one of two ways. Either a callback arrives, which await polls
 * for, or the SDK starts an activity, which awaitStarted takes from Robolectric's list of started
 * activities and the test hands back through the SDK's handle methods.
 */
package com.yy.android.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.c;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.core.ShareListener;
import com.yy.android.sharesdk.core.ShareUser;
import com.yy.android.sharesdk.model.RecordListener;
import com.yy.android.sharesdk.model.ShareContent;
import com.yy.android.sharesdk.qzone.QZoneTokenInfo;
import com.yy.android.sharesdk.weibo.WeiboAccessToken;
import com.yy.android.sharesdk.weixin.WeixinTokenInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.share.ShareServer;

/** S12: authorize, user info, share and logout through each platform's stand-in app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareSdkTest {

    /**
     * The shared INSTANCE, on which setUp calls init again before every test.
     */
    private ShareSdk sdk;
    private Activity activity;

    /** What a listener heard. */
    static class Heard implements ShareListener {
        /**
         * Every callback sets this last, so await stops polling as soon as any outcome has
         * arrived.
         */
        boolean done;
        AccessToken token;
        ShareUser user;
        String msg;
        /**
         * Integer, so that null means onFail never ran; the Sina Weibo and logout checks rely on
         * that with assertNull.
         */
        Integer fail;
        boolean cancel;

        public void onCompleteSuc(AccessToken token, ShareUser user, String msg) {
            this.token = token;
            this.user = user;
            this.msg = msg;
            done = true;
        }

        public void onFail(int code) {
            fail = code;
            done = true;
        }

        public void onCancel() {
            cancel = true;
            done = true;
        }

        /**
         * False asks for a full token; the first WeChat step overrides it to true and expects a
         * token holding only a code.
         */
        public boolean isGetCode() {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        ShareServer.shared();
        sdk = ShareSdk.INSTANCE;
        sdk.init(RuntimeEnvironment.getApplication());
        // A fully set-up Activity that serves as the host for every authorize and share call.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void weChatAuthorizesFetchesUserAndShares() throws Exception {
        // Registers WeChat's app id and secret before any other call; this one takes a
        // RecordListener, not a Heard.
        sdk.shareContent(5, "wxapp", "wxsecret", null, new RecordListener());
        Heard codeOnly = new Heard() {
            @Override
            public boolean isGetCode() {
                return true;
            }
        };
        sdk.authorize(5, activity, codeOnly);
        answerFromWeChat(codeOnly);
        // The code is expected to start with the app id given above, wxapp.
        assertTrue(codeOnly.token.getCode().startsWith("wxcode-wxapp-"));

        Heard auth = new Heard();
        sdk.authorize(5, activity, auth);
        answerFromWeChat(auth);
        WeixinTokenInfo token = (WeixinTokenInfo) auth.token;
        assertTrue(token.getAccessToken().startsWith("wxat-"));

        Heard info = new Heard();
        // The user profile comes back from cancelAuthorize; its nick must be "WeChat " plus the
        // open id of the token just obtained.
        sdk.cancelAuthorize(5, activity, info);
        await(info);
        assertEquals("WeChat " + token.getOpenId(), info.user.getNick());

        // Types 0, 1 and 3 for text, image and web page; for each, the success message must equal
        // the content text, which text() keeps distinct per type.
        for (ShareContent content : new ShareContent[]{text(5, 0), image(5, 1), webPage(5, 3)}) {
            Heard shared = new Heard();
            sdk.shareWithInfo(activity, content, shared);
            answerFromWeChat(shared);
            assertEquals(content.content, shared.msg);
        }

        Heard cancelled = new Heard();
        // The share starts, but the test never answers through the started intent; it feeds a
        // user-cancel response in directly and expects onFail(25), not onCancel.
        sdk.shareWithInfo(activity, text(5, 0), cancelled);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        sdk.handleWeixinResponse(resp);
        assertEquals(Integer.valueOf(25), cancelled.fail);

        Heard failed = new Heard();
        ShareContent noPage = webPage(5, 3);
        noPage.url = null;
        // A web page without a url fails with 10 before WeChat is involved, so a plain await is
        // enough.
        sdk.shareWithInfo(activity, noPage, failed);
        await(failed);
        assertEquals(Integer.valueOf(10), failed.fail);
    }

    @Test
    public void qqAndQZoneAuthorizeFetchUserShareAndLogOut() {
        // QQ takes no redirect, and the listener here is null.
        sdk.shareContent(6, "1101", "qqkey", null, null);
        Heard auth = new Heard();
        sdk.authorize(6, activity, auth);
        await(auth);
        assertTrue(((QZoneTokenInfo) auth.token).getAccessToken().startsWith("qq-token-1101"));

        Heard info = new Heard();
        sdk.cancelAuthorize(6, activity, info);
        await(info);
        assertEquals("QQ qq-openid-1101", info.user.getNick());
        assertEquals(1, info.user.getGender());

        // Ids 6 and 8 run the same checks, each after its own shareContent: a good web page share
        // reports an empty message, and a null targetUrl fails with 10.
        for (int id : new int[]{6, 8}) {
            sdk.shareContent(id, "1101", "qqkey", null, null);
            Heard shared = new Heard();
            sdk.shareWithInfo(activity, webPage(id, 0), shared);
            await(shared);
            assertEquals("", shared.msg);

            Heard failed = new Heard();
            ShareContent noTarget = webPage(id, 0);
            noTarget.targetUrl = null;
            sdk.shareWithInfo(activity, noTarget, failed);
            await(failed);
            assertEquals(Integer.valueOf(10), failed.fail);
        }

        assertLogoutClearsToken(6);
    }

    @Test
    public void qqWeiboAuthorizesFetchesUserSharesAndLogsOut() throws Exception {
        // The fourth argument is the redirect url that QQ Weibo and Sina Weibo need.
        sdk.shareContent(3, "801234", "qwbsecret", "http://redirect.example", null);
        Heard auth = new Heard();
        sdk.authorize(3, activity, auth);
        await(auth);
        assertNotNull(auth.token.getAccess());

        Heard info = new Heard();
        sdk.cancelAuthorize(3, activity, info);
        await(info);
        assertTrue(info.user.getNick().startsWith("QQ Weibo user "));

        // Three variants share the same text: no image, an http image url, and a local PNG path;
        // each reply must contain "ret":0.
        ShareContent withUrl = text(3, 0);
        withUrl.image = "http://127.0.0.1/pic.png";
        ShareContent withFile = text(3, 0);
        withFile.image = imageFile();
        for (ShareContent content : new ShareContent[]{text(3, 0), withUrl, withFile}) {
            Heard shared = new Heard();
            sdk.shareWithInfo(activity, content, shared);
            await(shared);
            // The reply is the assert message, so a failure prints what the server said.
            assertTrue(shared.msg, shared.msg.contains("\"ret\":0"));
        }

        Heard failed = new Heard();
        ShareContent empty = text(3, 0);
        empty.content = "";
        sdk.shareWithInfo(activity, empty, failed);
        // No await comes first, so empty content must fail with 4 inside shareWithInfo itself.
        assertEquals(Integer.valueOf(4), failed.fail);

        assertLogoutClearsToken(3);
    }

    @Test
    public void sinaWeiboAuthorizesFetchesUserSharesAndLogsOut() throws Exception {
        sdk.shareContent(7, "wbkey", "wbsecret", "http://redirect.example", null);
        Heard cancelled = new Heard();
        sdk.authorize(7, activity, cancelled);
        // RESULT_CANCELED with request code 32973 and no data must reach the pending authorize as
        // onCancel at once.
        sdk.onActivityResult(32973, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.cancel);

        Heard auth = new Heard();
        sdk.authorize(7, activity, auth);
        await(auth);
        String uid = ((WeiboAccessToken) auth.token).getUid();

        Heard info = new Heard();
        sdk.cancelAuthorize(7, activity, info);
        await(info);
        assertEquals("Weibo " + uid, info.user.getNick());

        for (ShareContent content : new ShareContent[]{text(7, 0), image(7, 1), webPage(7, 2)}) {
            Heard shared = new Heard();
            sdk.shareWithInfo(activity, content, shared);
            // Sina Weibo answers each share by starting an activity; its intent goes back through
            // handleWeiboIntent with handleWeiboResponse as the handler. Success shows as done
            // with fail still null.
            Intent answer = awaitStarted();
            sdk.handleWeiboIntent(answer, sdk::handleWeiboResponse);
            assertTrue(shared.done);
            assertNull(shared.fail);
        }

        Heard userCancelled = new Heard();
        sdk.shareWithInfo(activity, text(7, 0), userCancelled);
        awaitStarted();
        c response = new c();
        // A response whose b field is 1 is passed in right after the share starts; the listener
        // must get onFail(25).
        response.b = 1;
        sdk.handleWeiboResponse(response);
        assertEquals(Integer.valueOf(25), userCancelled.fail);

        assertLogoutClearsToken(7);
    }

    private void assertLogoutClearsToken(int id) {
        Heard logout = new Heard();
        sdk.logout(id, logout);
        await(logout);
        assertNull(logout.fail);
        Heard stored = new Heard();
        sdk.requestInfo(id, stored);
        // After a clean logout, requestInfo on the same id must fail at once with 21, without
        // awaiting.
        assertEquals(Integer.valueOf(21), stored.fail);
    }

    /** Hands WeChat's answer to the SDK as WXEntryActivity does. */
    private void answerFromWeChat(Heard heard) {
        Intent answer = awaitStarted();
        // The other app's answer must target this app's wxapi.WXEntryActivity; the test then does
        // that activity's work itself.
        assertEquals(activity.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        sdk.handleWeixinIntent(answer, new IWXAPIEventHandler() {
            // Only responses matter here, so requests are ignored.
            public void onReq(BaseReq req) {
            }

            public void onResp(BaseResp resp) {
                sdk.handleWeixinResponse(resp);
            }
        });
        await(heard);
    }

    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // Up to 500 rounds of idle, each sleeping 10 ms, so it sleeps about 5 s before failing.
        // getNextStartedActivity removes the intent it returns, so each started activity is handed
        // out once.
        for (int i = 0; i < 500 && started[0] == null; i++) {
            idle();
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no answer from the other app", started[0]);
        return started[0];
    }

    private static void await(Heard heard) {
        // The same 500-round limit as awaitStarted; it ends as soon as any callback has set done.
        for (int i = 0; i < 500 && !heard.done; i++) {
            idle();
        }
        assertTrue("no result", heard.done);
    }

    private static void idle() {
        // Running the paused main looper delivers posted callbacks, and the sleep gives other
        // threads and the server time to reply. An interrupt becomes an AssertionError, so the
        // test fails.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static ShareContent text(int id, int type) {
        ShareContent content = new ShareContent();
        content.controllerId = id;
        content.type = type;
        content.title = "Werewolf";
        // Id 5 with type 0 gives "Come play werewolf 5/0".
        content.content = "Come play werewolf " + id + "/" + type;
        return content;
    }

    private static ShareContent image(int id, int type) throws Exception {
        ShareContent content = text(id, type);
        // Fills both the file path and the bitmap with the same 200 by 200 image.
        content.imagePath = imageFile();
        content.bitmap = bitmap();
        return content;
    }

    private static ShareContent webPage(int id, int type) {
        ShareContent content = text(id, type);
        content.url = "http://werewolf.example/room/1";
        // url and targetUrl hold one value; tests set one of them to null to reach the
        // missing-link failures.
        content.targetUrl = content.url;
        content.imageUrl = "http://werewolf.example/a.png";
        content.thumbBitmap = bitmap();
        content.bitmap = content.thumbBitmap;
        return content;
    }

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    }

    private static String imageFile() throws Exception {
        // Writes the PNG to a new temp file and returns its path for imagePath or image.
        File file = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
