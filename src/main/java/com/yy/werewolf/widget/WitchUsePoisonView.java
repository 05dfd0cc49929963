/*
 * A panel that asks the witch whether to use the poison, showing a fixed image, a tip and a
 * not-used button while the use button stays hidden. Clicks on the not-used button go through
 * PoisonClickListener to onNotUseSkillClick, which forwards them to the caller's ClickCallback.
 * visibleWithDuration shows the panel and starts an RxJava timer that hides it after the given
 * number of seconds. The timer's success and error actions call back into hideOnTimeout and
 * onHideError.
 */
package com.yy.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * 游戏中女巫毒药选择
 */
public class WitchUsePoisonView extends LinearLayout {



    private static final Object TAG = WitchUsePoisonView.class.getSimpleName();

    @BindView(R.id.img_content)
    ImageView imgContent;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.img_use_skill)
    ImageView imgUseSkill;
    @BindView(R.id.img_not_use_skill)
    ImageView imgNotUseSkill;

    public interface ClickCallback {
        void onClick(View view);
    }

    private ClickCallback mNotUseSkillImgClickListener;

    /**
     * Pending auto-hide timer, replaced each time a new duration starts.
     */
    private Subscription mHideSubscription;


    public WitchUsePoisonView(Context context) {
        this(context, null);
    }

    public WitchUsePoisonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WitchUsePoisonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        inflate(getContext(), R.layout.dialog_skill, this);
        ButterKnife.bind(this, this);


        //设置使用技能按钮
        hideUseSkillImage();
        //设置提示语
        setTipsText();
        //设置内容图片
        setContentImage();
        //设置不使用技能按钮
        initNotUseSkillButton();
    }

    private void hideUseSkillImage() {
        imgUseSkill.setVisibility(View.GONE);
    }

    private void setTipsText() {
        tvTips.setText(getResources().getString(R.string.witch_use_poison_skill));
    }

    private void setContentImage() {
        imgContent.setImageResource(R.drawable.game_pop_nvwu_bg);
    }

    private void initNotUseSkillButton() {
        imgNotUseSkill.setImageResource(R.drawable.game_btn_noused);
        imgNotUseSkill.setVisibility(View.VISIBLE);
        imgNotUseSkill.setOnClickListener(PoisonClickListener.create(this));
    }

    void onNotUseSkillClick(View view) {
        // Clicks made before a callback is set are dropped.
        if (null != mNotUseSkillImgClickListener) {
            mNotUseSkillImgClickListener.onClick(view);
        }
    }

    /**
     * 设置不使用技能按钮
     */
    public void setNotUseSkillImgClickListener(ClickCallback l) {
        mNotUseSkillImgClickListener = l;
    }

    public void visibleWithDuration(long duration) {
        // A zero or negative duration hides the panel at once.
        if (duration>0) {
            this.show();
            // Cancels any earlier timer so it cannot hide the panel early. A 10-second timer
            // started at second 0 would otherwise fire 2 seconds into a 5-second one started at
            // second 8.
            if (mHideSubscription != null) {
                mHideSubscription.unsubscribe();
            }
            // interval emits its first tick after duration seconds, and take(1) ends the stream
            // after that tick, so this works as a one-shot delay.
            mHideSubscription = Observable.interval(duration, TimeUnit.SECONDS).take(1)
            .subscribe(PoisonCountdownAction.create(this), PoisonErrorAction.create(this));
        } else {
            this.hide();
        }
    }

    /**
     * The tick value is ignored; reaching this point means the timer has run out.
     */
    void hideOnTimeout(Long aLong) {
        this.hide();
    }

    void onHideError(Throwable throwable) {
        Logger.error(TAG, "hide failed:"+throwable);
        this.hide();
    }

    private void show() {
        this.setVisibility(VISIBLE);
    }

    private void hide() {
        this.setVisibility(GONE);
    }

}
