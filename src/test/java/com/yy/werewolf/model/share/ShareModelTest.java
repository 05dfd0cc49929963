/*
 * Calls ShareModel.shareEntity for each target and records the OnShare results heard through
 * NotificationCenter as strings. The WeChat targets answer by starting WXEntryActivity. The test
 * finds the pending request through the transaction extra, checks its scene and URL, then feeds
 * the intent back through ShareSdk so that a result is broadcast. QQ and QZone results arrive by
 * pumping the main looper alone. A QZone share with no page reports the SDK's message as an error.
 */
package com.yy.werewolf.model.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.android.sharesdk.weixin.WeixinSdkController;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.entity.share.ShareContent;
import com.yy.werewolf.model.callback.ShareCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.share.ShareServer;

/** A26: the in-game share reaches the stand-in app of each target and its result comes back as OnShare. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareModelTest {
    /**
     * Expected to arrive unchanged as WeChat's targetUrl.
     */
    private static final String PAGE = "https://game.example/share.html?type=g1&uid=7&sourceId=3";

    private final ShareModel model = new ShareModel();
    /**
     * Entries are removed as they are asserted, so each share round starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * NotificationCenter.INSTANCE outlives each test, so the observer is added in setUp and
     * removed in tearDown to keep it from hearing other tests.
     */
    private final ShareCallback.OnShare observer = new ShareCallback.OnShare() {
        public void onShareSuc(int channel, int reqId) {
            heard.add("ok " + channel);
        }

        public void onShareError(int channel, String msg, int reqId) {
            heard.add("error " + channel + " " + msg);
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Called before the SDK is initialised. Its return value is unused.
        ShareServer.shared();
        ShareSdk.INSTANCE.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationCenter.INSTANCE.addObserver(observer);
    }

    @After
    public void tearDown() {
        NotificationCenter.INSTANCE.removeObserver(observer);
    }

    @Test
    public void weChatSessionAndTimelineGoToWeChatWithTheirScene() {
        for (int type : new int[]{ShareModel.SHARE_WECHAT_SESSION, ShareModel.SHARE_WECHAT_TIMELINE}) {
            share(type, PAGE);
            Intent answer = awaitStarted();
            assertEquals(activity.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
            WeixinSdkController weChat = (WeixinSdkController) ShareSdk.INSTANCE.getController(5);
            com.yy.android.sharesdk.model.ShareContent sent =
                    weChat.findPendingRequest(answer.getStringExtra("standin.wx.transaction"));
            // The timeline share must carry scene 1 and the session share scene 0.
            assertEquals(type == ShareModel.SHARE_WECHAT_TIMELINE ? 1 : 0, sent.scene);
            assertEquals(PAGE, sent.targetUrl);
            // onResp passes the response to handleWeixinResponse, which leads to the OnShare
            // broadcast. onReq does nothing.
            ShareSdk.INSTANCE.handleWeixinIntent(answer, new IWXAPIEventHandler() {
                public void onReq(BaseReq req) {
                }

                public void onResp(BaseResp resp) {
                    ShareSdk.INSTANCE.handleWeixinResponse(resp);
                }
            });
            await();
            // remove(0) both checks the result and clears it for the next type.
            assertEquals("ok " + type, heard.remove(0));
        }
    }

    @Test
    public void qqAndQZoneShareThePageAndAFailedShareReportsTheSdkMessage() {
        for (int type : new int[]{ShareModel.SHARE_QQ, ShareModel.SHARE_QZONE}) {
            share(type, PAGE);
            await();
            assertEquals("ok " + type, heard.remove(0));
        }
        share(ShareModel.SHARE_QZONE, null);
        await();
        // The channel in the message is the type that was passed, as in the loop above. A null
        // page makes the QZone share fail.
        assertEquals("error 8 Share failed (10)", heard.remove(0));
    }

    private void share(int type, String page) {
        // The page may be null. The 200×200 bitmap is the image that goes with the share.
        model.shareEntity(activity, type, new ShareContent("Werewolf", "Come and play"), "http://127.0.0.1/a.png", page,
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
    }

    private void await() {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            idle();
        }
        assertTrue("no share result", !heard.isEmpty());
    }

    private Intent awaitStarted() {
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle();
            // getNextStartedActivity takes one started intent at a time from the application's
            // shadow.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("WeChat did not answer", started);
        return started;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Turns the interrupt into an AssertionError so that idle needs no throws clause.
            throw new AssertionError(e);
        }
    }
}
