/*
 * Shows a skill-choice dialog with optional use and not-use images, a content image, a tip text
 * and a player avatar, all taken from a serializable Builder that build() stores in the fragment
 * arguments. Creating the view schedules an optional auto-dismiss after showDuration seconds;
 * binding the view applies the builder's images, text and visibility; onStart applies size and
 * cancelability. Tapping either skill image tells the listener which choice was made and then
 * dismisses. The auto-dismiss subscription is released when the view is destroyed, and the view
 * bindings when the fragment is destroyed.
 */
package com.yy.werewolf.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.PopAvatar;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SheriffDialog extends DialogFragment {

    public static final String BUNDLE_KEY_BUILDER = "ARG_BUILDER";
    public static final String TAG = "SheriffDialog";
    private Builder builder;
    private Unbinder unbinder;
    /**
     * Pending auto-dismiss; null when showDuration is not positive.
     */
    private Subscription autoHideSubscription;

    @BindView(R.id.img_use_skill)
    ImageView imgUse;
    @BindView(R.id.img_not_use_skill)
    ImageView imgNotUse;
    @BindView(R.id.img_content)
    ImageView imgContent;
    @BindView(R.id.tv_tips)
    TextView textTips;
    @BindView(R.id.player_avatar)
    PopAvatar popAvatar;

    private static SheriffDialog newInstance(Builder builder) {
        Logger.info(TAG, "newInstance，" + builder);
        SheriffDialog dialog = new SheriffDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_BUILDER, builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBuilder();
        setStyle(STYLE_NO_TITLE, R.style.SkillDialog);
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
            // The canceledOnTouchOutside flag is applied through setCancelable, which controls
            // cancelling in general rather than only outside touches.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    private void loadBuilder() {
        // Needs the arguments from newInstance; getArguments() returns null otherwise.
        builder = (Builder) getArguments().getSerializable(BUNDLE_KEY_BUILDER);
        Logger.info(TAG, "builder: " + builder);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The countdown starts each time the view is created, before inflation, so the display
        // time is counted from here.
        scheduleAutoHide();
        return inflater.inflate(R.layout.dialog_sheriff, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Must follow bind, because applyBuilder writes to the bound views.
        applyBuilder();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here stops a pending auto-dismiss from firing after the view is gone; a
        // recreated view schedules a new one in onCreateView.
        Optional.of(autoHideSubscription).ifPresent(Subscription::unsubscribe);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder stays null when no view was created.
        Optional.of(unbinder).ifPresent(Unbinder::unbind);
    }


    private void applyBuilder() {
        // Zero resource ids and empty or null tips keep whatever the layout provides.
        if (builder.contentImage != 0) {
            imgContent.setImageResource(builder.contentImage);
        }
        if (builder.notUseSkillImage != 0) {
            imgNotUse.setImageResource(builder.notUseSkillImage);
        }
        if (builder.useSkillImage != 0) {
            imgUse.setImageResource(builder.useSkillImage);
        }
        if (!TextUtils.isEmpty(builder.tips)) {
            textTips.setText(builder.tips);
        }
        // Visibility is only ever switched to VISIBLE here; with a flag false the image keeps its
        // visibility from the layout.
        if (builder.showUseSkill) {
            imgUse.setVisibility(View.VISIBLE);
        }
        if (builder.showNotUseSkill) {
            imgNotUse.setVisibility(View.VISIBLE);
        }

        // A non-empty avatar URL sets the center image and turns on the top-right image of the
        // avatar view.
        if (!TextUtils.isEmpty(builder.avatarUrl)) {
            popAvatar.setTopCenterImg(builder.avatarUrl);
            popAvatar.showTopRightImg(true);
        }
    }

    @OnClick(R.id.img_use_skill)
    void onClickUseSkill() {
        // The choice is reported first, and the dialog is dismissed after it.
        Optional.of(builder.callback).ifPresent(SkillChoiceListener::onUseSkill);
        hideDialog();
    }

    @OnClick(R.id.img_not_use_skill)
    void onClickNotUseSkill() {
        Optional.of(builder.callback).ifPresent(SkillChoiceListener::onNotUseSkill);
        hideDialog();
    }

    private void scheduleAutoHide() {
        // A showDuration of zero or less disables auto-dismiss. interval(...).take(1) emits once
        // after showDuration seconds, for example once after 10 s for a value of 10, and observeOn
        // moves the hide onto the main thread.
        if (builder.showDuration > 0) {
            autoHideSubscription = Observable.interval(builder.showDuration, TimeUnit.SECONDS)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAutoHide, this::onAutoHideError);
        }
    }

    void onAutoHide(Long tick) {
        hideDialog();
    }

    /**
     * An error still dismisses the dialog, after logging it.
     */
    void onAutoHideError(Throwable error) {
        Logger.error(TAG, "auto hide failed:" + error);
        hideDialog();
    }

    public void hideDialog() {
        // Exceptions from dismiss, such as IllegalStateException after the activity saved its
        // state, are logged and not rethrown; this matters for the auto-dismiss, which can fire
        // while the activity is stopped.
        try {
            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog hide failed:" + e);
        }
    }

    public void showDialog(FragmentActivity fragmentActivity) {
        try {
            // Shown under the tag "tag"; failures are only logged.
            show(fragmentActivity.getSupportFragmentManager(), "tag");
        } catch (Exception e) {
            Logger.error(TAG, "simple dialog show failed:" + e);
        }
    }

    public interface SkillChoiceListener {
        void onUseSkill();
        void onNotUseSkill();
    }

    public static class Builder implements Serializable {

        /**
         * Auto-dismiss delay in seconds; 0 by default, which disables it.
         */
        private long showDuration;

        private int width;
        private int height;
        private boolean showUseSkill;
        private boolean showNotUseSkill ;
        /**
         * Defaults to true; passed to setCancelable in onStart.
         */
        private boolean canceledOnTouchOutside = true;
        private String tips;
        /**
         * Drawable resource ids; 0 means the layout's image is kept.
         */
        private int contentImage;
        private int useSkillImage;
        private int notUseSkillImage;
        private String avatarUrl;

        /**
         * Transient, so it is not written when the builder is serialized and is not printed by
         * toString.
         */
        private transient SkillChoiceListener callback;

        public SheriffDialog.Builder setShowUseSkill(boolean showUseSkill) {
            this.showUseSkill = showUseSkill;
            return this;
        }

        public SheriffDialog.Builder setShowNotUseSkill(boolean showNotUseSkill) {
            this.showNotUseSkill = showNotUseSkill;
            return this;
        }

        public SheriffDialog.Builder setShowDuration(long showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        public SheriffDialog.Builder setContentImage(int contentImage) {
            this.contentImage = contentImage;
            return this;
        }

        public SheriffDialog.Builder setUseSkillImage(int useSkillImage) {
            this.useSkillImage = useSkillImage;
            return this;
        }

        public SheriffDialog.Builder setNotUseSkillImage(int notUseSkillImage) {
            this.notUseSkillImage = notUseSkillImage;
            return this;
        }

        public SheriffDialog.Builder setAvatarUrl(@NonNull String url) {
            this.avatarUrl = url;
            return this;
        }

        public SheriffDialog.Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public SheriffDialog.Builder setCallback(SkillChoiceListener callback) {
            this.callback = callback;
            return this;
        }

        public SheriffDialog.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public SheriffDialog.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public SheriffDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public SheriffDialog build() {
            return SheriffDialog.newInstance(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    ", showDuration=" + showDuration +
                    ", width=" + width +
                    ", height=" + height +
                    ", canceledOnTouchOutside=" + canceledOnTouchOutside +
                    '}';
        }
    }
}
