/*
 * Shows a matching screen with a grid of players four per row, a countdown to an end time, and a
 * prepare button. The Builder serializes the player map to JSON and stores it in the arguments
 * with the gid, end time and window settings, and onCreate restores it. onViewCreated binds the
 * views, rebuilds the map from JSON into grid bricks, and starts a one-second countdown that
 * dismisses the dialog at zero. Tapping prepare calls WolfModel.prepareGame for the gid; on
 * success it swaps the button image and disables the button. The countdown is cancelled on
 * dismiss, and the prepare request and bindings are released in onDestroy.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.app.ServerClock;
import com.yy.werewolf.brickfw.BrickInfo;
import com.yy.werewolf.brickfw.BrickRecyclerView;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.ModelContract;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.util.json.GsonHelper2;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.util.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MatchGameDialog extends DialogFragment implements ModelContract {

    public static final String ARG_BUILDER = "ARG_BUILDER";
    public static final String TAG = "MatchGameDialog";

    private static MatchGameDialog newInstance(final Builder builder) {
        Logger.info(TAG, "newInstance，" + builder);

        final MatchGameDialog ret = new MatchGameDialog();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        ret.setArguments(args);
        return ret;
    }


    @BindView(R.id.recycler)
    BrickRecyclerView recyclerView;
    @BindView(R.id.count_down_text)
    TextView countDownText;
    @BindView(R.id.btn_prepare)
    AppCompatImageView prepareButton;

    /**
     * Filled by DI.inject in onCreate, so it cannot be used before onCreate has run.
     */
    @InjectBean
    WolfModel wolfModel;
    /**
     * The countdown stream; onDismiss cancels it.
     */
    private Subscription subscription;
    /**
     * The latest prepare request; onDestroy cancels it.
     */
    private Subscription prepareSubscription;

    private Unbinder unbinder;

    private Builder mBuilder;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DI.inject(this);
        initArgs();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MatchGameDialog);
    }

    private void initArgs() {
        final Bundle bundle = getArguments();
        mBuilder = (Builder) bundle.getSerializable(ARG_BUILDER);
        Logger.info(TAG, "builder: " + mBuilder);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.layout_matching, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Users are optional. Without setUsers, userJson is null and the grid stays empty, but the
        // countdown still starts.
        if (!TextUtils.isEmpty(mBuilder.userJson)) {
            // The TypeToken keeps the full Map<Integer, UserInfo> type, so keys come back as
            // Integers that match the integer lookups in getBricks.
            setData(GsonHelper2.fromJson(mBuilder.userJson, new TypeToken<Map<Integer, UserInfo>>() {
            }));
        }
        startCountDown();
    }

    private void startCountDown() {
        // With an initial delay of 0 the first tick runs at once, so the countdown text appears
        // without a one-second gap. observeOn moves ticks to the main thread so they can touch
        // views and dismiss.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountDownTick, MatchGameDialog::onCountDownError);
    }

    void onCountDownTick(final Long tick) {
        // endTime is an absolute time in milliseconds on the server clock, and integer division
        // truncates. For example, 5,800 ms left shows 5, and 900 ms left shows 0 and dismisses.
        final int countDown = (int) ((mBuilder.endTime - ServerClock.INSTANCE.getServerMillis()) / 1000);
        countDownText.setText(getString(R.string.second_format, countDown));
        // Dismisses on the first tick that computes 0 or less.
        if (countDown <= 0) {
            this.dismiss();
        }
    }

    /**
     * Only logs. Under Rx rules an error ends the stream, so the countdown stops updating after
     * one.
     */
    static void onCountDownError(final Throwable throwable) {
        Logger.error(TAG, throwable.getMessage());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
        }
        // The window is resized only when both dimensions are non-zero.
        if (dialog != null && dialog.getWindow() != null && mBuilder.width != 0 && mBuilder.height != 0) {
            dialog.getWindow().setLayout(mBuilder.width, mBuilder.height);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown so no tick calls setText or dismiss after the dialog is gone.
        Optional.of(subscription).ifPresent(Subscription::unsubscribe);
    }

    void onPrepareSuccess(Object success) {
        setPrepared();
    }

    void onPrepareError(Throwable throwable) {
        // The button stays clickable after a failure, so the user can tap again to retry.
        ToastUtil.showToast(getContext(), throwable.getMessage());
    }

    @OnClick(R.id.btn_prepare)
    void onClickPrepare() {
        // Each tap starts a new request and replaces the stored subscription.
        prepareSubscription = wolfModel.prepareGame(mBuilder.gid).subscribe(this::onPrepareSuccess, this::onPrepareError);
    }

    public void setData(final Map<Integer, UserInfo> userInfoMap) {
        Logger.info(TAG, "set data userInfoMap : " + userInfoMap);
        // Lays out four players per row.
        recyclerView.setData(getBricks(4, userInfoMap));
    }

    private void setPrepared() {
        prepareButton.setImageResource(R.drawable.popup_btn_ready_complete);
        // Disabling clicks after success keeps further taps from sending another prepare request.
        prepareButton.setClickable(false);
    }

    /**
     * Reads keys 0 through size-1 of the map in order, so seats must be keyed consecutively from
     * 0. Each full row of size users becomes one "match" brick whose extra is that row's list.
     */
    private List<BrickInfo> getBricks(final int size, final Map<Integer, UserInfo> userInfoMap) {

        List<BrickInfo> bricks = new ArrayList<>();
        List<UserInfo> vmList = new ArrayList<>();
        for (int i = 0; i < userInfoMap.size(); i++) {
            vmList.add(userInfoMap.get(i));

            // 满一行
            if ((i % size) == (size - 1)) {
                BrickInfo first;
                first = new BrickInfo("match");

                first.setExtra(vmList);
                bricks.add(first);

                vmList = new ArrayList<>();
            }
            // 剩下的一行
            if (i == userInfoMap.size() - 1 && !vmList.isEmpty()) {
                BrickInfo first;
                first = new BrickInfo("match");
                first.setExtra(vmList);
                bricks.add(first);
            }

        }

        return bricks;
    }

    /**
     * dismiss failures, such as after the state is saved, are logged instead of thrown.
     */
    public void hide() {
        try {
            this.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    /**
     * Overloads show with an activity; the inner call is the two-argument DialogFragment.show, not
     * this method.
     */
    public void show(FragmentActivity activity) {
        try {
            this.show(activity.getSupportFragmentManager(), "tag");
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Optional.of(prepareSubscription).ifPresent(Subscription::unsubscribe);
        Optional.of(unbinder).ifPresent(Unbinder::unbind);
    }

    /**
     * Serializable so it fits in the arguments bundle. The user map is carried as a JSON string
     * rather than as objects.
     */
    public static class Builder implements ModelContract, Serializable {
        private long showDuration;

        private boolean canceledOnTouchOutside = true;
        private int width;
        private int height;

        /**
         * Absolute server time in milliseconds, compared against ServerClock in onCountDownTick.
         */
        private long endTime;
        private String userJson;
        private String gid;

        public Builder showDuration(long duration) {
            showDuration = duration;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * Converts to JSON immediately, so later changes to the map are not reflected in the
         * dialog.
         */
        public Builder setUsers(Map<Integer, UserInfo> userInfoMap) {
            userJson = GsonHelper2.toJson(userInfoMap);
            Logger.info(TAG, "userJson : " + userJson);
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        /**
         * The game id sent to prepareGame when the user taps prepare.
         */
        public Builder setGid(String gid) {
            this.gid = gid;
            return this;
        }

        public MatchGameDialog build() {
            return MatchGameDialog.newInstance(this);
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("Builder{");
            builder.append("showDuration=").append(this.showDuration);
            builder.append(", width=").append(this.width);
            builder.append(", height=").append(this.height);
            builder.append(", canceledOnTouchOutside=").append(this.canceledOnTouchOutside);
            builder.append(", userJson='").append(this.userJson).append('\'');
            builder.append(", gid='").append(this.gid).append('\'');
            builder.append('}');

            return builder.toString();
        }
    }

}
