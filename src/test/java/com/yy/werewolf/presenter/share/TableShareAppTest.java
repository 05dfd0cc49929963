/*
 * Builds a nine-player WereWolfActivity from the intent a lobby starts, then shares through its
 * ShareDialog and takes WeChat's answer from the started WXEntryActivity intents. The first test
 * shares the room to a WeChat chat and checks the "Shared" toast. It then shares the game result,
 * which WeChat answers as a cancel, and checks that no toast appears. The second test gives the
 * players no header image and expects a "Share failed" toast. shareThrough needs the table field
 * to be set first.
 */
package com.yy.werewolf.presenter.share;

import static com.yy.werewolf.model.im.AppUnderTest.await;
import static com.yy.werewolf.model.im.AppUnderTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.android.sharesdk.model.ShareContent;
import com.yy.android.sharesdk.weixin.WeixinSdkController;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.wolf.WereWolfActivity;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.widget.dialog.ShareDialog;
import com.yy.werewolf.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** A26: the table shares the room and the game result to WeChat; the stand-in WeChat answers through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableShareAppTest {
    /**
     * The uid for seat 3, and also the uid that is signed in.
     */
    private static final long ME = 9101;

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by each test before it calls shareThrough.
     */
    private WereWolfActivity table;

    /** Taps a share dialog's button and returns WeChat's answer, the intent that starts WXEntryActivity. */
    private Intent shareThrough(int button) throws InterruptedException {
        // Waits until the dialog fragment exists and has a view, since the tap only starts showing
        // it.
        View dialog = await(() -> {
            ShareDialog shown = (ShareDialog) table.getSupportFragmentManager().findFragmentByTag("ShareDialog");
            return shown == null ? null : shown.getView();
        });
        dialog.findViewById(button).performClick();
        // Drains the started intents until the WXEntryActivity one turns up. Any other intent is
        // consumed and dropped.
        return await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
                    return next;
                }
            }
            return null;
        });
    }

    private static ShareContent sent(Intent answer) {
        WeixinSdkController weChat = (WeixinSdkController) ShareSdk.INSTANCE.getController(5);
        // The transaction extra is the key for the pending request that WeChat answered.
        return weChat.findPendingRequest(answer.getStringExtra("standin.wx.transaction"));
    }

    @Test
    public void theRoomAndTheResultReachWeChatAndItsAnswerComesBackAsAToastUnlessCancelled() throws Exception {
        signIn(ME);
        File avatar = tmp.newFile("me.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<PlayerInfo> players = new ArrayList<>();
        Map<String, Integer> roles = new HashMap<>();
        // deal[i - 1] is the number stored in roles for seat i, keyed by that seat's uid.
        int[] deal = {1, 5, 2, 1, 5, 3, 1, 5, 4};
        for (int i = 1; i <= 9; i++) {
            UserInfo user = new UserInfo();
            // Seat 3 is ME. The other seats get 9200 plus the seat number, so 9201 to 9209 without
            // 9203.
            user.setUid(i == 3 ? ME : 9200 + i);
            // Every player's header points at the same 64×64 PNG file.
            user.setHeaderUrl(Uri.fromFile(avatar).toString());
            PlayerInfo player = new PlayerInfo();
            player.setUserInfo(user);
            player.setOrder(i);
            players.add(player);
            roles.put(String.valueOf(user.getUid()), deal[i - 1]);
        }
        android.app.Activity lobby = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WereWolfActivity.startWithPlayerList(lobby, WolfModel.GameType.NINE_PLAYER_GAME, players, 4021, "g-4021");
        table = Robolectric.buildActivity(WereWolfActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();

        // the room: WeChat, to a chat
        table.findViewById(R.id.operation_center).performClick();
        Intent answer = shareThrough(R.id.btn_share_wechat);
        assertEquals(0, sent(answer).scene);
        // The game id g-4021 goes in as type, ME as uid and room 4021 as sourceId.
        assertEquals("https://game.example/share.html?type=g-4021&uid=9101&sourceId=4021", sent(answer).targetUrl);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // WXEntryActivity finishes itself right after handling the answer.
        assertTrue(entry.isFinishing());
        assertEquals("Shared", await(ShadowToast::getTextOfLatestToast));

        // the result: WeChat Moments, which the user leaves without posting
        ShadowToast.reset();
        table.onGameOver(true, roles);
        // Runs the posted work so that the GameOverDialog fragment exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        table.getSupportFragmentManager().findFragmentByTag("GameOverDialog").getView().findViewById(R.id.game_btn_share_img).performClick();
        // The assertions show that btn_share_qq in this dialog leads to a WeChat answer with scene
        // 1.
        answer = shareThrough(R.id.btn_share_qq);
        assertEquals(1, sent(answer).scene);
        // The cancel code is put on the answer before WXEntryActivity handles it.
        answer.putExtra("standin.wx.errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aShareWithoutAHeaderImageTellsTheUserItFailed() throws Exception {
        signIn(ME);
        // No header URL is set, so none of the players has a header image.
        List<PlayerInfo> players = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            UserInfo user = new UserInfo();
            user.setUid(i == 3 ? ME : 9200 + i);
            PlayerInfo player = new PlayerInfo();
            player.setUserInfo(user);
            player.setOrder(i);
            players.add(player);
        }
        android.app.Activity lobby = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WereWolfActivity.startWithPlayerList(lobby, WolfModel.GameType.NINE_PLAYER_GAME, players, 4022, "g-4022");
        table = Robolectric.buildActivity(WereWolfActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();

        table.findViewById(R.id.operation_center).performClick();
        View dialog = await(() -> {
            ShareDialog shown = (ShareDialog) table.getSupportFragmentManager().findFragmentByTag("ShareDialog");
            return shown == null ? null : shown.getView();
        });
        dialog.findViewById(R.id.btn_share_wechat).performClick();
        // Instead of a WeChat answer, the user sees this failure toast.
        assertEquals("Share failed", await(ShadowToast::getTextOfLatestToast));
    }
}
