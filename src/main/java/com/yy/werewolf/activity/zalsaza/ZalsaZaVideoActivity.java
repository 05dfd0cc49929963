/*
 * Screen with one big and three small video layouts driven by a WolfVideosController. The
 * controller is built in the constructor, the four layouts are registered with it in onCreate in a
 * fixed order, and the subscribe button pushes the user-id and stream-code lists to it. The video
 * client logs in on every resume and logs out on destroy.
 */
package com.yy.werewolf.activity.zalsaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.BaseActivity;
import com.yy.werewolf.zalsaza.AppVideoLayout;
import com.yy.werewolf.zalsaza.WolfVideosController;
import com.yy.werewolf.zalsaza.ZalsaZaClient;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class ZalsaZaVideoActivity extends BaseActivity {

    /**
     * Launches the activity with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ZalsaZaVideoActivity.class);
        context.startActivity(starter);
    }

    private WolfVideosController layoutBinder;
    @InjectBean
    ZalsaZaClient videoCallManager;
    @BindView(R.id.big_video)
    AppVideoLayout bigVideo;
    @BindView(R.id.small_video_1)
    AppVideoLayout smallVideo1;
    @BindView(R.id.small_video_2)
    AppVideoLayout smallVideo2;
    @BindView(R.id.small_video_3)
    AppVideoLayout smallVideo3;

    public ZalsaZaVideoActivity() {
        layoutBinder = new WolfVideosController();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zalsaza);
        // Both lists get four entries, in the same order as the four layouts registered below;
        // updateVideos receives the two lists together.
        userIds.add(201002132L);
        userIds.add(101000978L);
        userIds.add(0L);
        userIds.add(0L);

        streamCodes.add(3);
        streamCodes.add(4);
        streamCodes.add(5);
        streamCodes.add(6);

        // The controller receives its layouts in this order: the big one first, then small 1 to 3.
        layoutBinder.addVideoLayout(bigVideo);
        layoutBinder.addVideoLayout(smallVideo1);
        layoutBinder.addVideoLayout(smallVideo2);
        layoutBinder.addVideoLayout(smallVideo3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoCallManager.login(1000, null);
    }

    @OnClick(R.id.btn_open)
    void onClickCameraOpen() {
    }

    @OnClick(R.id.btn_close)
    void onClickCameraClose() {
        smallVideo1.stopVideo();
    }

    @OnClick(R.id.btn_timer)
    void onClickSubcribe() {
        // Sends both lists and true to the controller; the lists are filled only once, in
        // onCreate.
        layoutBinder.updateVideos(userIds, streamCodes, true);
    }

    Subscription subscription;
    List<Long> userIds = new ArrayList<>();
    List<Integer> streamCodes = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoCallManager.logout();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
