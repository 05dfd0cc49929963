/*
 * Butter Knife binding for ZalsaZaVideoActivity: the constructor looks up the four video layouts
 * and assigns them to the target's fields. It then wires three buttons to the activity's click
 * methods through debouncing listeners. unbind reverses this by nulling the fields and listeners,
 * and it marks the binding as cleared so that it can run only once.
 */
package com.yy.werewolf.activity.zalsaza;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.zalsaza.AppVideoLayout;

/**
 * Binds the views and click handlers of ZalsaZaVideoActivity, and clears them all again in unbind.
 */
public class ZalsaZaVideoActivity_ViewBinding<T extends ZalsaZaVideoActivity> implements Unbinder {

    protected T target;
    private View openButton;
    private View closeButton;
    private View timerButton;

    @UiThread
    public ZalsaZaVideoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.bigVideo = Utils.findRequiredViewAsType(source, R.id.big_video, "field 'bigVideo'", AppVideoLayout.class);
        target.smallVideo1 = Utils.findRequiredViewAsType(source, R.id.small_video_1, "field 'smallVideo1'", AppVideoLayout.class);
        target.smallVideo2 = Utils.findRequiredViewAsType(source, R.id.small_video_2, "field 'smallVideo2'", AppVideoLayout.class);
        target.smallVideo3 = Utils.findRequiredViewAsType(source, R.id.small_video_3, "field 'smallVideo3'", AppVideoLayout.class);
        openButton = Utils.findRequiredView(source, R.id.btn_open, "method 'onClickCameraOpen'");
        // DebouncingOnClickListener ignores repeat clicks that come in quick succession, so rapid
        // taps call the target method only once.
        openButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View subject) {
                target.onClickCameraOpen();
            }
        });
        closeButton = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickCameraClose'");
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View subject) {
                target.onClickCameraClose();
            }
        });
        timerButton = Utils.findRequiredView(source, R.id.btn_timer, "method 'onClickSubcribe'");
        timerButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View subject) {
                target.onClickSubcribe();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, because target is the last thing
        // cleared below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bigVideo = null;
        target.smallVideo1 = null;
        target.smallVideo2 = null;
        target.smallVideo3 = null;

        // Removing the listeners drops the references to the activity that the anonymous listener
        // classes hold.
        openButton.setOnClickListener(null);
        openButton = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
        timerButton.setOnClickListener(null);
        timerButton = null;

        this.target = null;
    }
}
