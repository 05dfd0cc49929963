/*
 * Shows a waiting-for-match dialog with an elapsed-time counter and a cancel button, set up by a
 * serializable Builder that build() stores in the fragment arguments and onCreate reads back.
 * showDialog shows the fragment and starts a one-second main-thread timer that writes mm:ss into
 * countText, and onDismiss stops that timer and reports the dismissal. Pressing cancel reports
 * onLoadingDialogCancel and then dismisses, so a listener receives the cancel call followed by the
 * dismiss call. The Builder's listener is transient, so a builder read back from serialized
 * arguments carries no listener.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 匹配等待的dialog，有计时器，有取消按钮
 */
public class MatchLoadingDialog extends DialogFragment {

    public static final String BUNDLE_KEY_BUILDER = "ARG_BUILDER";
    public static final String TAG = "MatchLoadingDialog";
    private Builder builder;
    private int elapsedSeconds = 0;
    private Subscription timerSubscription;

    @BindView(R.id.count_text)
    TextView countText;

    private Unbinder unbinder;

    @InjectBean
    WolfModel wolfModel;

    public interface LoadingDialogListener {
        void onLoadingDialogDismiss();
        void onLoadingDialogCancel();
    }

    /**
     * Reached only through Builder.build(); the builder goes into the arguments Bundle, which the
     * framework keeps when it recreates the fragment.
     */
    private static MatchLoadingDialog newInstance(Builder builder) {
        Logger.info(TAG, "newInstance，" + builder);
        MatchLoadingDialog dialog = new MatchLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_BUILDER, builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DI.inject(this);
        loadBuilder();

        setStyle(STYLE_NO_TITLE, R.style.SkillDialog);
    }

    private void loadBuilder() {
        // Needs the arguments set by newInstance; getArguments() returns null otherwise.
        builder = (Builder) getArguments().getSerializable(BUNDLE_KEY_BUILDER);
        Logger.info(TAG, "builder: " + builder);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.layout_match_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {

            // The window size changes only when both width and height are non-zero; otherwise the
            // theme and layout decide it.
            if (dialog.getWindow() != null && builder.width != 0 && builder.height != 0) {
                dialog.getWindow().setLayout(builder.width, builder.height);
            }

            // 点击外部区域是否可以取消dialog
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }
    }

    private void startTimer() {
        elapsedSeconds = 0;
        // With an initial delay of 0 the first tick comes right away on the main thread and then
        // one per second; the new subscription replaces the field that stopTimer unsubscribes.
        timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS,
                AndroidSchedulers.mainThread())
                .subscribe(this::updateCount);
    }

    void updateCount(Long tick) {
        // Incrementing before formatting makes the first tick show 00:01; 75 seconds formats as
        // 01:15, and minutes are not capped, so 6000 seconds shows 100:00.
        elapsedSeconds++;
        countText.setText(String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
    }

    private void stopTimer() {
        // timerSubscription is null if startTimer never ran, for example when show threw.
        Optional.of(timerSubscription).ifPresent(Subscription::unsubscribe);
    }

    public void hideDialog() {
        // Exceptions from dismiss, such as the IllegalStateException raised after the activity has
        // saved its state, are logged and not rethrown.
        try {
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        stopTimer();

        // Reached on each dismissal, including hideDialog and the cancel button, so the timer is
        // stopped here.
        Optional.of(builder.callback).ifPresent(LoadingDialogListener::onLoadingDialogDismiss);
    }

    public void showDialog(FragmentActivity fragmentActivity) {
        try {
            show(fragmentActivity.getSupportFragmentManager(), "tag");
            // Runs only when show did not throw, so the count starts when showing is requested
            // rather than when the view appears.
            startTimer();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        // The cancel report comes first; hideDialog then leads to onDismiss, so the listener gets
        // onLoadingDialogCancel followed by onLoadingDialogDismiss.
        Optional.of(builder.callback).ifPresent(LoadingDialogListener::onLoadingDialogCancel);
        hideDialog();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Optional.of(unbinder).ifPresent(Unbinder::unbind);
    }

    public static class Builder implements Serializable {

        private long showDuration;

        private int width;
        private int height;
        private boolean canceledOnTouchOutside = true;

        /**
         * Transient: skipped when the builder is serialized, so a builder deserialized from the
         * arguments has no listener; it is also left out of toString.
         */
        private transient LoadingDialogListener callback;

        public MatchLoadingDialog.Builder setShowDuration(long showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        public MatchLoadingDialog.Builder setCallback(LoadingDialogListener callback) {
            this.callback = callback;
            return this;
        }

        public MatchLoadingDialog.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public MatchLoadingDialog.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public MatchLoadingDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MatchLoadingDialog build() {

            return MatchLoadingDialog.newInstance(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "showDuration=" + showDuration +
                   ", width=" + width +
                    ", height=" + height +
                    ", canceledOnTouchOutside=" + canceledOnTouchOutside +
                    '}';
        }
    }


}
