/*
 * Shows a fixed picture and the wait_to_day text, and can close itself after a set number of
 * seconds. The Builder carries only timing, size and cancelability in the arguments Bundle.
 * onCreate restores it after DI.inject, onStart applies the size and cancel flag, onResume starts
 * the one-shot timer, and onDestroy cancels the timer and unbinds.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 闭眼弹窗
 */
public class CloseEyeDialog extends DialogFragment {

    public static final String ARG_BUILDER_KEY = "ARG_BUILDER";
    private static final String TAG = "CloseEyeDialog";

    private  Builder builder;

    private Unbinder unbinder;

    /**
     * It is null until scheduleAutoHide subscribes, and onDestroy resets it.
     */
    private Subscription autoHideSubscription;

    @BindView(R.id.img_content)
    ImageView imgContent;

    @BindView(R.id.textview_tips)
    TextView textViewTips;

    /**
     * Builder has no toString, so this logs Object's default class-and-hash form.
     */
    private static CloseEyeDialog newInstance(Builder builder) {

        Logger.info(TAG, "newInstance, " + builder);

        CloseEyeDialog instance = new CloseEyeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_BUILDER_KEY, builder);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DI.inject(this);

        loadArguments();

        // setStyle has to run before the Dialog is created after onCreate; it removes the title
        // and applies GameOverDialogStyle.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GameOverDialogStyle);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // Throws NullPointerException when the fragment has no arguments, so only instances made
        // by build() work.
        builder = (Builder) bundle.getSerializable(ARG_BUILDER_KEY);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_game_pop_view, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The content does not depend on the Builder, so every instance shows the same image and
        // text.
        showBackground();
        showTips();
    }

    private void showBackground() {

        imgContent.setImageResource(R.drawable.game_pop_gonight_bg);
    }

    private void showTips() {
         textViewTips.setText(getString(R.string.wait_to_day));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        if (dialog.getWindow() != null ) {
            // Both sizes must be non-zero to resize; otherwise the theme's size stays.
            if (builder.width != 0 && builder.height != 0) {
                dialog.getWindow().setLayout(builder.width, builder.height);
            }
        }

        // false blocks both back-key and outside-touch cancelling.
        dialog.setCancelable(builder.canceledOnTouchOutside);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleAutoHide();
    }

    private void scheduleAutoHide() {
        // A live timer is kept, so a repeated onResume does not stack countdowns.
        if (autoHideSubscription != null && !autoHideSubscription.isUnsubscribed()) {
            return;
        }
        if (builder.showDuration > 0) {
            // showDuration 5 gives one event 5 seconds after subscribing, on the main thread. Zero
            // or a negative value starts no timer, and the dialog stays until it is hidden or
            // cancelled.
            autoHideSubscription = Observable.interval(builder.showDuration, TimeUnit.SECONDS)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CloseEyeLoadedAction.create(this), CloseEyeErrorAction.create(this));
        }
    }

    void onAutoHide(Long value) {
        hide();
    }

    /**
     * The error is logged and the dialog is still hidden.
     */
    void onAutoHideError(Throwable throwable) {
        Logger.error(TAG, "auto hide failed:" + throwable);
        hide();
    }

    /**
     * dismiss throws IllegalStateException after the activity has saved its state; any exception
     * is logged instead of propagated.
     */
    public void hide() {
        try {
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    public void show(FragmentActivity fragmentActivity) {

        try {
            show(fragmentActivity.getSupportFragmentManager(), "tag");
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending countdown so hide does not run after destruction.
        if (autoHideSubscription != null) {
            autoHideSubscription.unsubscribe();
            autoHideSubscription = null;
        }
        //进行butterknife的unbinding操作，unbinder是null safe的
        Optional.of(unbinder).ifPresent(UnbindAction.get());
    }

    public static class Builder implements Serializable {

        // optional args
        private long showDuration;
        private int width;
        private int height;

        /**
         * Passed to Dialog.setCancelable, so it also controls back-key cancelling.
         */
        private boolean canceledOnTouchOutside = true;

        public Builder setShowDuration(long showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public CloseEyeDialog build() {
            return CloseEyeDialog.newInstance(this);
        }
    }
}
