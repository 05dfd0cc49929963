/*
 * Turns game media pushes into playback on a MediaView. Attaching registers this presenter as the
 * PushHandler singleton's media callback and detaching clears it. Each push in between picks an
 * audio resource from the push's sound index through WolfRoleResources, and shows the push's video
 * uids, passing true as the second argument when the client is not in daytime.
 */
package com.yy.werewolf.presenter.media;

import android.content.Context;

import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.model.wolf.WolfRoleResources;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.push.PushHandler;
import com.yy.werewolf.view.BaseView;
import com.yy.werewolf.view.media.MediaView;

public class WolfMediaPresenter extends BasePresenter implements WolfCallbacks.GameMediaCallback {

    public static final String WOLF_MEDIA_TAG = "WolfMediaPresenter";

    @InjectBean
    private Context context;

    @Override
    public void attachView(BaseView baseView) {
        registerCallbacks((MediaView) baseView);
    }

    @Override
    public void onMediaCallback(BaseWolfMessage resultMsg) {
        ((MediaView) getMvpView()).onPlayAudio(WolfRoleResources.getInstance(context).getAudioResId(resultMsg.getPlaySoundIndex()));
        ((MediaView) getMvpView()).onShowVideos(resultMsg.getAllVideoUids(), !resultMsg.isClientDayTime());
    }

    public void registerCallbacks(MediaView mvpView) {
        // Attaching before registering puts the view in place before any push can reach
        // onMediaCallback.
        super.attachView(mvpView);
        PushHandler.getInstance().setMediaCallback(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        PushHandler.getInstance().clearMediaCallback();
    }

}
