/*
 * Shows a user card (avatar, nick, level, game count, win rate) with a text box. On confirm it
 * passes that user's uid and the trimmed text to a listener, then closes. A Builder collects the
 * settings, and build() stores it as a Serializable in the fragment arguments. onCreate reads it
 * back into the builder field, which onViewCreated, onStart, onResume and the click handler all
 * read, so loadArguments must run first. onStart sizes the window and sets cancelability, onResume
 * starts an optional one-shot timer, and onDestroy cancels that timer and unbinds the views.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.image.ImageLoader;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.image.CircleImageView;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 添加好友弹窗
 *
 */
public class AddFriendDialog extends DialogFragment {

    public static final String ARG_BUILDER_KEY = "ARG_BUILDER";
    private static final String TAG = "AddFriendDialog";

    private Builder builder;

    private Unbinder unbinder;

    /**
     * Pending auto-hide timer; it is null until scheduleAutoHide subscribes, and onDestroy sets it
     * back to null after unsubscribing.
     */
    private Subscription autoHideSubscription;

    @BindView(R.id.game_over_addman_close_img)
    ImageView gameOverAddmanCloseImg;

    @BindView(R.id.iv_head)
    CircleImageView ivHead;

    @BindView(R.id.tv_nick)
    TextView tvNick;

    @BindView(R.id.tv_win_rate)
    TextView tvWinRate;

    @BindView(R.id.tv_level)
    TextView tvLevel;

    @BindView(R.id.tv_game_count)
    TextView tvGameCount;

    @BindView(R.id.txt_add_friend_content)
    EditText txtAddFriendContent;

    @BindView(R.id.scrollview)
    ScrollView scrollview;

    @BindView(R.id.add_friend_ok)
    ImageView addFriendOk;

    @BindView(R.id.icon_enter_img)
    ImageView iconEnterImg;

    /**
     * Private, so instances come only from Builder.build(). The Builder is put into the arguments
     * Bundle, which the fragment manager hands back when it recreates the fragment.
     */
    private static AddFriendDialog newInstance(Builder builder) {

        Logger.info(TAG, "newInstance, " + builder);

        AddFriendDialog instance = new AddFriendDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_BUILDER_KEY, builder);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();

        // setStyle has to run before the Dialog is created, which happens after onCreate. It
        // removes the title bar and applies GameOverDialogStyle.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GameOverDialogStyle);
    }

    /**
     * Throws NullPointerException when the fragment has no arguments, so only instances made by
     * build() work.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        builder = (Builder) bundle.getSerializable(ARG_BUILDER_KEY);
        Logger.info(TAG, "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_add_friend, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // All view filling depends on userInfo. With a null userInfo, the layout's own texts and
        // the enter icon stay as inflated.
        UserInfo userInfo = builder.userInfo;
        if (userInfo != null) {
            loadAvatar(userInfo.getHeaderUrl());
            setGameCount(userInfo.getGameCount());
            setLevel(userInfo.getGameLevel());
            setWinRate(userInfo.getWinPercent());
            setNick(userInfo.getNick());
            hideEnterIcon();
        }

    }

    private void loadAvatar(String url) {
        ImageLoader.loadImage(this, url, ivHead);
    }

    private void setNick(String nick) {
        tvNick.setText(nick);
    }


    /**
     * level_str, and likewise game_count_str and win_rate_str below, is used as a format string
     * with one int argument through getString(int, Object...).
     */
    private void setLevel(int Level) {
        tvLevel.setText(getString(R.string.level_str, Level));
    }

    private void setGameCount(int gameCount) {
        tvGameCount.setText(getString(R.string.game_count_str, gameCount));
    }

    private void setWinRate(int winRate) {
        tvWinRate.setText(getString(R.string.win_rate_str, winRate));
    }

    private String getInputContent() {
        // Leading and trailing spaces are removed, so "  hi  " becomes "hi" and an all-blank box
        // yields "".
        return txtAddFriendContent.getText().toString().trim();
    }

    private void hideEnterIcon() {
        iconEnterImg.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        if (dialog.getWindow() != null) {
            // Both sizes must be non-zero to resize: width 600 with height 0 keeps the theme's
            // size. The negative MATCH_PARENT and WRAP_CONTENT constants also pass this check.
            if (builder.width != 0 && builder.height != 0) {
                dialog.getWindow().setLayout(builder.width, builder.height);
            }
        }

        // Dialog.setCancelable(false) blocks both back-key and outside-touch cancelling, so this
        // one flag covers both.
        dialog.setCancelable(builder.canceledOnTouchOutside);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleAutoHide();
    }

    private void scheduleAutoHide() {
        // A timer that is still live is kept, so a repeated onResume does not start a second
        // countdown.
        if (autoHideSubscription != null && !autoHideSubscription.isUnsubscribed()) {
            return;
        }
        if (builder.showDuration > 0) {
            // interval emits its first tick one period after subscribing, and take(1) keeps only
            // that tick and then completes. So showDuration 3 gives a single event after 3
            // seconds, delivered on the main thread. Zero or a negative value starts no timer.
            autoHideSubscription = Observable.interval(builder.showDuration, TimeUnit.SECONDS)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AddFriendTimerAction.of(this), AddFriendErrorAction.create(this));
        }
    }

    void onAutoHide(Long value) {
        hide();
    }

    /**
     * The failure is logged and the dialog is still hidden.
     */
    void onAutoHideError(Throwable throwable) {
        Logger.error(TAG, "auto hide failed:" + throwable);
        hide();
    }

    /**
     * dismiss commits a fragment transaction, which throws IllegalStateException after the
     * activity has saved its state. Any exception here is logged instead of propagated.
     */
    public void hide() {
        try {
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    /**
     * Committing the show transaction can throw once state is saved. The failure is logged and the
     * dialog simply does not appear.
     */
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
        // Unsubscribing stops a pending countdown, so hide does not run on a destroyed fragment.
        if (autoHideSubscription != null) {
            autoHideSubscription.unsubscribe();
            autoHideSubscription = null;
        }
        //进行butterknife的unbinding操作，unbinder是null safe的
        Optional.of(unbinder).ifPresent(UnbindAction.get());
    }

    @OnClick({R.id.game_over_addman_close_img, R.id.add_friend_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.game_over_addman_close_img:
                hide();
                break;

            case R.id.add_friend_ok:

                // With no listener, the confirm button only closes the dialog.
                if (builder.listener != null) {
                    builder.listener.onAddFriend(builder.userInfo.getUid(), getInputContent());
                }

                hide();
                break;
        }
    }


    public interface OnAddFriendListener {
        void onAddFriend(long uid, String content);
    }

    /**
     * Defaults: showDuration 0 means no auto hide, width and height 0 mean theme size, and the
     * dialog is cancelable. Every field goes into the arguments Bundle with the Builder; the
     * listener is transient and is not kept when the Bundle is serialized.
     */
    public static class Builder implements Serializable {

        // optional args
        private long showDuration;
        private int width;
        private int height;
        /**
         * Passed to Dialog.setCancelable in onStart, so it also controls back-key cancelling.
         */
        private boolean canceledOnTouchOutside = true;
        private transient AddFriendDialog.OnAddFriendListener listener;
        /**
         * Supplies the card contents and the uid sent to the listener; when it is null the card is
         * not filled.
         */
        private UserInfo userInfo;

        public Builder setShowDuration(long showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        public AddFriendDialog.Builder setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public AddFriendDialog.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public AddFriendDialog.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public AddFriendDialog.Builder setListener(AddFriendDialog.OnAddFriendListener listener) {
            this.listener = listener;
            return this;
        }

        public AddFriendDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AddFriendDialog build() {
            return AddFriendDialog.newInstance(this);
        }

        /**
         * Leaves out listener and userInfo, so log lines show only timing, sizes and the cancel
         * flag.
         */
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
