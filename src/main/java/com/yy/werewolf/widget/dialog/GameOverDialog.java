/*
 * Shows the end-of-game result dialog with up to twelve player slots in three rows, a victory or
 * defeat banner, and back, share and close buttons. A Parcelable Builder holds the window size, an
 * auto-hide delay, the players as JSON, a result code, a cancel flag and a GameOverListener;
 * build() puts it in the fragment arguments and onCreate reads it back. After the views are bound,
 * setupPlayerViews sorts players into the rows by role, and scheduleAutoHide starts a one-shot
 * timer that dismisses the dialog. Button clicks and add-friend confirmations are forwarded to the
 * listener when one is set.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.util.DialogUtil;
import com.yy.werewolf.util.json.GsonHelper2;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class GameOverDialog extends DialogFragment {
    private static final String TAG = "GameOverDialog";
    /**
     * Only RESULT_VICTORY is checked for; any other result, RESULT_DEFEAT included, puts the fail
     * image on top.
     */
    public static final int RESULT_VICTORY = 1000;

    public static final int RESULT_DEFEAT = 1001;

    public static final String ARG_BUILDER = "ARG_BUILDER";

    private Builder builder;

    private Unbinder unbinder;

    /**
     * Set only when the Builder's duration is positive; it is unsubscribed in onDestroy so the
     * timer cannot call hide after the fragment is gone.
     */
    private Subscription autoHideSubscription;

    @BindView(R.id.layout_wolf_team)
    LinearLayout layoutWolfTeam;

    @BindView(R.id.layout_good_team_first)
    LinearLayout layoutGoodTeamFirst;

    @BindView(R.id.layout_good_team_second)
    LinearLayout layoutGoodTeamSecond;

    @BindView(R.id.game_over_status_bottom_img)
    ImageView gameOverStatusBottomImg;

    @BindView(R.id.game_over_status_top_img)
    ImageView gameOverStatusTopImg;

    @BindView(R.id.game_btn_back_img)
    ImageView gameBtnBackImg;

    @BindView(R.id.game_btn_share_img)
    ImageView gameBtnShareImg;

    @BindView(R.id.game_over_close_img)
    ImageView gameOverCloseImg;

    /**
     * onAddFriend is reached through the add-friend dialog callback, onBackToHall through the
     * close and back buttons, and onShare through the share button.
     */
    public interface GameOverListener {
        void onAddFriend(long uid, String nick);
        void onBackToHall();
        void onShare();
    }

    private static GameOverDialog newInstance(Builder builder) {
        Logger.info(TAG, "newInstance，" + builder);
        GameOverDialog dialog = new GameOverDialog();
        Bundle args = new Bundle();
        // The Builder travels as a Parcelable in the arguments, which the fragment keeps across
        // recreation.
        args.putParcelable(ARG_BUILDER, builder);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBuilder();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GameOverDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Resizing needs both dimensions non-zero; otherwise the layout's own size is kept.
            if (window != null && builder.width != 0 && builder.height != 0) {
                window.setLayout(builder.width, builder.height);
            }
            // With false, neither the back key nor an outside touch cancels the dialog.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    private void loadBuilder() {
        builder = getArguments().getParcelable(ARG_BUILDER);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.layout_game_over, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before setupPlayerViews, which reads the bound row layouts.
        unbinder = ButterKnife.bind(this, view);

        setupPlayerViews();
        scheduleAutoHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending auto-hide timer before the view bindings are released.
        Optional.of(autoHideSubscription).ifPresent(Subscription::unsubscribe);

        Optional.of(unbinder).ifPresent(Unbinder::unbind);
    }

    /**
     * Filled by parseResults only when resultJson is non-empty; otherwise it stays null.
     */
    private PlayerInfo[] results;

    private PlayerView wolfPlayer1;
    private PlayerView wolfPlayer2;
    private PlayerView wolfPlayer3;
    private PlayerView wolfPlayer4;

    private PlayerView goodFirstPlayer1;
    private PlayerView goodFirstPlayer2;
    private PlayerView goodFirstPlayer3;
    private PlayerView goodFirstPlayer4;

    private PlayerView goodSecondPlayer1;
    private PlayerView goodSecondPlayer2;
    private PlayerView goodSecondPlayer3;
    private PlayerView goodSecondPlayer4;

    /**
     * Twelve slots in row order: 0 to 3 in layoutWolfTeam, 4 to 7 in layoutGoodTeamFirst, and 8 to
     * 11 in layoutGoodTeamSecond.
     */
    private PlayerView[] playerViews;

    private void setupPlayerViews() {
        // Each row layout reuses the ids player_1 to player_4, so every lookup is scoped to its
        // row to get distinct views.
        wolfPlayer1 = (PlayerView)layoutWolfTeam.findViewById(R.id.player_1);
        wolfPlayer2 = (PlayerView)layoutWolfTeam.findViewById(R.id.player_2);
        wolfPlayer3 = (PlayerView)layoutWolfTeam.findViewById(R.id.player_3);
        wolfPlayer4 = (PlayerView)layoutWolfTeam.findViewById(R.id.player_4);

        goodFirstPlayer1 = (PlayerView)layoutGoodTeamFirst.findViewById(R.id.player_1);
        goodFirstPlayer2 = (PlayerView)layoutGoodTeamFirst.findViewById(R.id.player_2);
        goodFirstPlayer3 = (PlayerView)layoutGoodTeamFirst.findViewById(R.id.player_3);
        goodFirstPlayer4 = (PlayerView)layoutGoodTeamFirst.findViewById(R.id.player_4);

        goodSecondPlayer1 = (PlayerView)layoutGoodTeamSecond.findViewById(R.id.player_1);
        goodSecondPlayer2 = (PlayerView)layoutGoodTeamSecond.findViewById(R.id.player_2);
        goodSecondPlayer3 = (PlayerView)layoutGoodTeamSecond.findViewById(R.id.player_3);
        goodSecondPlayer4 = (PlayerView)layoutGoodTeamSecond.findViewById(R.id.player_4);

        playerViews = new PlayerView[] {
                wolfPlayer1, wolfPlayer2, wolfPlayer3, wolfPlayer4,
                goodFirstPlayer1, goodFirstPlayer2, goodFirstPlayer3, goodFirstPlayer4,
                goodSecondPlayer1, goodSecondPlayer2, goodSecondPlayer3, goodSecondPlayer4
        };

        // When the JSON is empty, results stays null, so resultCount must then be 0; otherwise
        // resultCount must not exceed the number of parsed players.
        if (!TextUtils.isEmpty(builder.resultJson)) {
            parseResults(builder.resultJson);
        }

        List<PlayerInfo> wolfList = new ArrayList<>();
        List<PlayerInfo> goodList = new ArrayList<>();
        List<PlayerInfo> otherList = new ArrayList<>();

        // Only the first resultCount players are placed; with five parsed players and resultCount
        // 3, for example, the last two are ignored.
        for (int i = 0; i < builder.resultCount; i++) {

            int role = results[i].getRole();

            // Role 1 goes to layoutWolfTeam, role 5 to layoutGoodTeamFirst, and every other role
            // to layoutGoodTeamSecond.
            if (role == 1) {//狼人阵营
                wolfList.add(results[i]);
            } else if (role == 5) {//好人阵营
                goodList.add(results[i]);
            } else {//其它
                otherList.add(results[i]);
            }
        }

        int wolfCount = wolfList.size();
        int goodCount = goodList.size();
        int otherCount = otherList.size();

        Logger.info(TAG, "#### wolfCount:%d, folkCount:%d, otherCount:%d", wolfCount, goodCount, otherCount);
        // The slot index is the row base plus the position in the row. For example, with wolfCount
        // 2 the slots at index 2 and 3 are hidden.
        for (int i = wolfCount; i < 4; i++) {
            playerViews[i].setVisibility(View.GONE);
        }
        for (int i = goodCount; i < 4; i++) {
            playerViews[4 + i].setVisibility(View.GONE);
        }
        for (int i = otherCount; i < 4; i++) {
            playerViews[8 + i].setVisibility(View.GONE);
        }

        // Each group may hold at most four players: a fifth wolf would be bound into slot 4 of the
        // next row, and a fifth player in the last group would index past the end of the array.
        for (int i = 0; i < wolfCount; i++) {
            bindPlayer(i, wolfList.get(i));
        }

        for (int i = 0; i < goodCount; i++) {
            bindPlayer(4 + i, goodList.get(i));
        }

        for (int i = 0; i < otherCount; i++) {
            bindPlayer(8 + i, otherList.get(i));
        }

        // The bottom image always shows the opposite of the top one.
        if (builder.result == GameOverDialog.RESULT_VICTORY) {
            gameOverStatusTopImg.setImageResource(R.drawable.victory);
            gameOverStatusBottomImg.setImageResource(R.drawable.fail);
        } else {
            gameOverStatusTopImg.setImageResource(R.drawable.fail);
            gameOverStatusBottomImg.setImageResource(R.drawable.victory);
        }
    }

    private void parseResults(String resultJson) {
        // Parses the JSON written by Builder.setResults back into a list, then copies it into an
        // array in the same order.
        List<PlayerInfo> resultList = GsonHelper2.fromJson(resultJson, new TypeToken<List<PlayerInfo>>() { });
        int count = resultList.size();
        results = new PlayerInfo[count];
        for (int i = 0; i < count; i++) {
            results[i] = resultList.get(i);
        }
    }

    private void bindPlayer(int index, PlayerInfo playerInfo) {
        playerViews[index].setPlayerInfo(playerInfo);
        // The add image is shown for every player except the logged-in user, matched by uid.
        if (playerInfo.getUserInfo().getUid() != LoginInfo.getInstance().getUid()) {
            playerViews[index].showRightImg(true);
            playerViews[index].setPlayerRightImg(R.drawable.game_over_add);
        } else {
            playerViews[index].showRightImg(false);
        }
        playerViews[index].setPlayerOrderAtLeft(playerInfo.getOrder());
        // The click handler is registered on every slot, including the user's own.
        playerViews[index].handleAddFriend(v -> onAddFriendClicked(playerInfo, v));
    }

    void onAddFriendClicked(PlayerInfo playerInfo, View v) {
        // The confirmation from the add-friend dialog comes back through addFriendCallback.
        DialogUtil.showAddFriendDialog(getActivity(), playerInfo.getUserInfo(), addFriendCallback);
    }

    void notifyAddFriend(long imuid, String nick) {
        // The listener may be null, e.g. for a Builder rebuilt from a Parcel, because the Parcel
        // constructor does not restore it.
        if (builder.listener != null) {
            builder.listener.onAddFriend(imuid, nick);
        }
    }

    /**
     * Method reference bound to this dialog, so a confirmed add reaches notifyAddFriend with the
     * friend's id and nick.
     */
    private AddFriendDialog.OnAddFriendListener addFriendCallback = this::notifyAddFriend;

    private void scheduleAutoHide() {
        // A duration of 0 or less disables auto-hide.
        if (builder.duration > 0) {
            // interval emits its first tick after duration milliseconds, and take(1) stops after
            // that tick, so this is a one-shot timer; 5000, for example, hides the dialog five
            // seconds after its view is created. Results are observed on the main thread because
            // hide dismisses the dialog.
            autoHideSubscription = Observable.interval(builder.duration, TimeUnit.MILLISECONDS)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAutoHide, this::onAutoHideError);
        }
    }

    /**
     * 到达指定时长后自动隐藏dialog
     */
    void onAutoHide(Long timestamp) {
        // The tick value that was emitted is not used.
        hide();
    }

    /**
     * 处理自动关闭失败，自动隐藏dialog
     *
     * @see #scheduleAutoHide()
     */
    void onAutoHideError(Throwable t) {
        Logger.error(TAG, "auto hide failed:" + t);
        // The dialog is still dismissed when the timer fails.
        hide();
    }

    /* 隐藏dialog */
    public void hide() {
        try {
            // Exceptions from dismiss are logged, not rethrown, so the timer callbacks and the
            // buttons cannot crash on them.
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "game_over dialog hide failed:" + e);
        }
    }

    /* 显示dialog */
    public void showDialog(FragmentActivity activity) {
        try {
            // Uses TAG as the fragment tag; if show throws, for instance after the activity's
            // state is saved, the error is only logged.
            show(activity.getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            Logger.error(TAG, "game_over dialog show failed:" + e);
        }
    }

    @OnClick({R.id.game_over_close_img, R.id.game_btn_back_img, R.id.game_btn_share_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.game_over_close_img:
                // Close both dismisses and notifies onBackToHall; the back button only notifies
                // and does not dismiss here.
                hide();
                Optional.of(builder.listener).ifPresent(GameOverListener::onBackToHall);
                break;
            case R.id.game_btn_back_img:
                Optional.of(builder.listener).ifPresent(GameOverListener::onBackToHall);
                break;

            case R.id.game_btn_share_img:
                Optional.of(builder.listener).ifPresent(GameOverListener::onShare);
                break;
        }
    }

    /**
     * Its Parcel layout is fixed by writeToParcel and the Parcel constructor, which must use the
     * same order: duration, width, height, resultCount, result, resultJson, then the cancel flag.
     * The listener is not written, so a Builder made by CREATOR has a null listener.
     */
    public static class Builder implements Parcelable {

        private int width;

        private int height;

        private long duration;

        private int resultCount;

        private int result;

        private String resultJson;

        private boolean canceledOnTouchOutside = true;

        private GameOverListener listener;

        public Builder() {

        }

        protected Builder(Parcel in) {
            duration = in.readLong();
            width = in.readInt();
            height = in.readInt();
            resultCount = in.readInt();
            result = in.readInt();
            resultJson = in.readString();
            // The boolean is stored as one byte, 1 for true and 0 for false.
            canceledOnTouchOutside = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(duration);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(resultCount);
            dest.writeInt(result);
            dest.writeString(resultJson);
            dest.writeByte((byte) (canceledOnTouchOutside ? 1 : 0));
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Must agree with the list passed to setResults: no larger than its size, and 0 if no list
         * is set.
         */
        public Builder setResultCount(int resultCount) {
            this.resultCount = resultCount;
            return this;
        }

        public Builder setResult(int result) {
            this.result = result;
            return this;
        }

        public Builder setResults(List<PlayerInfo> results) {
            // Stored as JSON text, which writeToParcel writes as a string; setupPlayerViews parses
            // it back.
            this.resultJson = GsonHelper2.toJson(results);
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setListener(GameOverListener listener) {
            // Not parceled; see the Parcel constructor.
            this.listener = listener;
            return this;
        }

        /* 构造dialog */
        public GameOverDialog build() {
            // Each call creates a new dialog that holds this Builder in its arguments.
            return GameOverDialog.newInstance(this);
        }

        @Override
        public String toString() {
            // Logs only the duration, size and cancel flag; the result data and the listener are
            // left out.
            return "Builder{" +
                    ", duration=" + duration +
                    ", width=" + width +
                    ", height=" + height +
                    ", canceledOnTouchOutside=" + canceledOnTouchOutside +
                    '}';
        }
    }
}
