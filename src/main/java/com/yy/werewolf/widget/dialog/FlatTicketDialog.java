/*
 * Dialog fragment that lists player entries in a brick-based recycler view and can close itself
 * after a set number of seconds. The Builder keeps the player list as a JSON string inside the
 * Serializable Builder stored in the fragment arguments. onViewCreated decodes that string into
 * PlayerInfo objects and wraps each as a "flatTicket" BrickInfo for the recycler. onStart applies
 * size and cancel behaviour, onResume starts the auto-hide timer, and onDestroy cancels that timer
 * and releases the view bindings.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickInfo;
import com.yy.werewolf.brickfw.BrickRecyclerView;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.util.json.GsonHelper2;
import com.yy.werewolf.util.rx.Optional;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FlatTicketDialog extends DialogFragment {

    private static final String TAG = "FlatTicketDialog";
    private Unbinder unbinder;
    private Builder builder;
    /**
     * Holds the pending auto-hide timer; startAutoHide checks it to avoid starting a second timer,
     * and onDestroy cancels it.
     */
    private Subscription autoHideSubscription;
    @BindView(R.id.pk_recycler)
    BrickRecyclerView recyclerView;
    public static final String ARG_BUILDER_KEY = "ARG_BUILDER";

    /**
     * Private, so instances come only from Builder.build(), which puts the Builder into the
     * arguments that loadBuilder reads.
     */
    private static FlatTicketDialog newInstance(Builder builder) {
        Logger.info(TAG, "newInstance, " + builder);
        FlatTicketDialog dialog = new FlatTicketDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER_KEY, builder);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, onStart and onResume, because each of them reads builder
        // without a null check.
        loadBuilder();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GameOverDialogStyle);
    }

    private void loadBuilder() {
        Bundle arguments = getArguments();
        builder = (Builder) arguments.getSerializable(ARG_BUILDER_KEY);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_flat_ticket, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // A null or empty JSON string, as when setTickets was never called on the Builder, leaves
        // the list unset.
        if (!TextUtils.isEmpty(builder.ticketsJson)) {
            // The anonymous TypeToken subclass keeps the generic type List<PlayerInfo> available
            // at runtime, so the JSON is decoded into PlayerInfo elements.
            setTickets(GsonHelper2.fromJson(builder.ticketsJson, new TypeToken<List<PlayerInfo>>() {}));
        }
    }

    /**
     * Public, so callers can replace the list after the view exists; recyclerView is null until
     * onViewCreated has bound it.
     */
    public void setTickets(List<PlayerInfo> tickets) {
        recyclerView.setData(toBrickInfos(tickets));
    }

    /**
     * Each PlayerInfo becomes one BrickInfo created with "flatTicket" and carrying the player as
     * its extra, in list order; an empty list gives an empty brick list.
     */
    private List<BrickInfo> toBrickInfos(List<PlayerInfo> tickets) {
        List<BrickInfo> brickInfos = new ArrayList<>();
        for (PlayerInfo ticket : tickets) {
            BrickInfo brickInfo = new BrickInfo("flatTicket");
            brickInfo.setExtra(ticket);
            brickInfos.add(brickInfo);
        }
        return brickInfos;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Both dimensions must be nonzero, or the window keeps the size its style gives
                // it.
                if (builder.width != 0 && builder.height != 0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                }
            }
            dialog.setCancelable(builder.cancelable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the guard in startAutoHide keeps later resumes from stacking
        // timers while one is pending.
        startAutoHide();
    }

    public static class Builder implements Serializable {
        private long showDuration;

        private int width;
        private int height;


        /**
         * Holds the JSON text produced by setTickets, so serializing the Builder writes only a
         * String for the list.
         */
        private String ticketsJson;
        private boolean cancelable = true;


        public Builder setShowDuration(long showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        /**
         * The list is encoded at once, so later changes to the caller's list do not reach the
         * dialog.
         */
        public Builder setTickets(List<PlayerInfo> tickets) {
            this.ticketsJson = GsonHelper2.toJson(tickets);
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

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public FlatTicketDialog build() {
            return newInstance(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "showDuration=" + showDuration +
                    ", width=" + width +
                    ", height=" + height +
                    ", canceledOnTouchOutside=" + cancelable +
                    '}';
        }
    }

    // Dismisses the dialog once showDuration seconds have passed.
    private void startAutoHide() {
        // Returns early while a timer is still running, so repeated onResume calls do not start
        // extra timers.
        if (autoHideSubscription != null && !autoHideSubscription.isUnsubscribed()) {
            return;
        }
        // A duration of zero or less, the default, turns auto-hide off. Otherwise interval with
        // take(1) emits once; for example showDuration 5 dismisses about five seconds after the
        // first resume. observeOn moves that tick to the main thread before dismiss touches the
        // fragment.
        if (builder.showDuration > 0) {
            autoHideSubscription = Observable.interval(builder.showDuration, TimeUnit.SECONDS)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAutoHideTick, this::onAutoHideError);
        }
    }

    void onAutoHideTick(Long tick) {
        dismissDialog();
    }

    /**
     * On a timer error the dialog is still dismissed, so it does not stay open with no timer left
     * to close it.
     */
    void onAutoHideError(Throwable e) {
        Logger.error(TAG, "auto hide failed:" + e);
        dismissDialog();
    }

    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    public void showDialog(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), "tag");
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps a pending tick from calling dismiss on a destroyed fragment.
        Optional.of(autoHideSubscription).ifPresent(Subscription::unsubscribe);
        Optional.of(unbinder).ifPresent(Unbinder::unbind);
    }
}
