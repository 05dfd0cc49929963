/*
 * Shows a loading layout that can dismiss itself after a set number of seconds. build() serializes
 * the Builder settings into the arguments, and onCreate reads them back. When showDuration is
 * positive, onCreateView starts an RxJava timer. The timer's result is posted to a main-thread
 * Handler, which dismisses the dialog. onDestroyView cancels both the timer and any pending post,
 * and onStart sizes the window and sets cancelability.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class LoadingDialog extends DialogFragment {

    public static final String ARG_BUILDER_KEY = "ARG_BUILDER";

    public static final String TAG = "LoadingDialog";

    private static LoadingDialog newInstance(final Builder builder) {
        Logger.info(TAG, "newInstance，" + builder);

        final LoadingDialog ret = new LoadingDialog();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER_KEY, builder);
        ret.setArguments(args);
        return ret;
    }

    private Builder builder;

    /**
     * Bound to the main looper because Observable.interval emits on a background scheduler, while
     * dismiss must run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only when showDuration is positive and stays null otherwise. onDestroyView clears it.
     */
    private Subscription autoHideSubscription;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DI.inject(this);
        initArgs();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SkillDialog);
    }

    private void initArgs() {
        final Bundle bundle = getArguments();
        builder = (Builder) bundle.getSerializable(ARG_BUILDER_KEY);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs on every view creation. With showDuration 3, for example, the dialog is dismissed
        // about three seconds after its view is built.
        scheduleAutoHide();
        final View view = inflater.inflate(R.layout.dialog_loading, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a later tick from dismissing a dialog whose view is gone. Removing
        // callbacks also drops a hideDialog that was posted but has not yet run.
        if (autoHideSubscription != null) {
            autoHideSubscription.unsubscribe();
            autoHideSubscription = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // As in the other dialogs, a zero width or height keeps the layout's own size.
            if (dialog.getWindow() != null && builder.width != 0 && builder.height != 0) {
                dialog.getWindow().setLayout(builder.width, builder.height);
            }
            // Defaults to true through the Builder; false makes the dialog non-cancelable.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    private void scheduleAutoHide() {
        // A zero or negative duration means no auto-hide; the dialog stays until hideDialog is
        // called or it is cancelled.
        if (builder.showDuration > 0) {
            final Observable<Long> timer =
                    Observable.interval(builder.showDuration, TimeUnit.SECONDS);
            autoHideSubscription = timer.take(1).subscribe(this::onTimerTick, this::onTimerError);
        }
    }

    /**
     * The tick value itself is ignored; reaching it only means the delay has passed.
     */
    void onTimerTick(final Long tick) {
        mainHandler.post(this::hideDialog);
    }

    /**
     * The dialog is still hidden on error, so a failed timer does not leave it on screen
     * indefinitely.
     */
    void onTimerError(final Throwable throwable) {
        Logger.error(TAG, "auto hide failed:" + throwable);
        mainHandler.post(this::hideDialog);
    }

    public void hideDialog() {
        try {
            this.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    public void showDialog(FragmentActivity activity) {
        try {
            this.show(activity.getSupportFragmentManager(), "tag");
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }

    public static class Builder implements Serializable {
        /**
         * Measured in seconds and read by scheduleAutoHide.
         */
        private long showDuration;
        private int width;
        private int height;
        private boolean canceledOnTouchOutside = true;

        public Builder setShowDuration(long duration) {
            this.showDuration = duration;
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

        public LoadingDialog build() {
            return LoadingDialog.newInstance(this);
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("Builder{");
            builder.append("showDuration=").append(this.showDuration);
            builder.append(", width=").append(this.width);
            builder.append(", height=").append(this.height);
            builder.append(", canceledOnTouchOutside=").append(this.canceledOnTouchOutside);
            builder.append('}');

            return builder.toString();
        }
    }
}
