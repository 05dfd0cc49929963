/*
 * Frame layout for one player's video slot: either the local camera preview or a remote stream,
 * with an order badge, a mark label and a frame animation drawn over it. mUid is the only state: 0
 * means empty, the logged-in user's uid means the local preview is running, and any other value
 * means a remote stream. startVideo stops a different running stream before switching, and
 * stopVideo hides the overlays and resets mUid to 0. preHandle lets a caller release a slot whose
 * uid is about to change before new streams are started.
 */
package com.yy.werewolf.zalsaza;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.model.wolf.WolfRoleResources;
import com.yy.werewolf.util.bitmap.BitmapUtil;
import com.yy.werewolf.zalsaza.preview.AppPreviewView;
import com.yy.werewolf.zalsaza.video.AppVideoView;

@SuppressWarnings("NullableProblems")
public class AppVideoLayout extends FrameLayout {

  public static final String TAG = "AppVideoLayout";

  @BindView(R.id.preview) AppPreviewView previewView;

  @BindView(R.id.video) AppVideoView videoView;

  @BindView(R.id.btn_mark) TextView markText;

  @BindView(R.id.order_img) AppCompatImageView orderImg;

  @BindView(R.id.anim_img) AppCompatImageView animImg;

  @BindView(R.id.round_rect) AppCompatImageView roundRect;

  /**
   * 0 marks an empty slot, and isStarted and isOtherVideo rely on this.
   */
  private long mUid;

  public AppVideoLayout(@NonNull Context context) {
    super(context);
    initView(context);
  }

  public AppVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  private void initView(Context context) {
    inflate(context, R.layout.video_layout, this);
    // Binding must follow inflation, because the bound child views only exist once video_layout
    // has been inflated into this layout.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.btn_mark)
  void onClickMark() {

  }

  @OnClick(R.id.order_img)
  void onClickOrderImg() {

  }

  private void showOrderImage(int type) {
    orderImg.setVisibility(VISIBLE);
    orderImg.setImageResource(WolfRoleResources.getInstance(getContext()).getOrderImage(type));

    // The mask is sized from roundRect's current bounds, which are all zero before the view's
    // first layout pass.
    roundRect.setImageBitmap(
        BitmapUtil.createRoundedMask(roundRect.getLeft(), roundRect.getTop(), roundRect.getRight(),
            roundRect.getBottom()));
  }

  private void hideMarkAndOrder() {
    markText.setVisibility(GONE);
    orderImg.setVisibility(GONE);
  }

  public boolean isPlayerVideo(long uid) {
    return uid == mUid;
  }

  public void showAnim(int resId) {
    // Stopping first hides and halts any running animation before the new drawable replaces it.
    // The cast that follows requires resId to be an animation-list drawable, or it throws
    // ClassCastException.
    stopAnim();
    animImg.setVisibility(View.VISIBLE);
    animImg.setImageResource(resId);
    ((AnimationDrawable) animImg.getDrawable()).start();
  }

  public void stopAnim() {
    animImg.setVisibility(View.GONE);
    // With no drawable set, getDrawable returns null, which the check below handles. Any other
    // drawable type would fail this cast.
    AnimationDrawable an = (AnimationDrawable) animImg.getDrawable();
    if (an != null) {
      if (an.isRunning()) {
        an.stop();
      }
    }
  }

  public void startVideo(long uid, int type, boolean cameraOff) {
    // Repeating the current uid is a no-op, so a running stream is not restarted. Calling with uid
    // 0 on an empty slot also returns here.
    if (isCurrentUid(uid)) {
      Logger.info(TAG, "startVideo same uid return uid : " + mUid);
      return;
    }

    if (isStarted()) {
      // 视频流为 uid A 的情况, 需要 stop 当前视频再开始新 uid B
      Logger.info(TAG, "startVideo diff uid : " + mUid);
      stopVideo();
    }

    // mUid must be set before the start helpers run, because they read it; startOtherVideo, for
    // example, passes mUid to the video view.
    mUid = uid;
    showOrderImage(type);

    // Example: if the logged-in uid is 1001, startVideo(1001, t, true) starts the silent preview,
    // while startVideo(2002, t, true) starts a remote stream for 2002.
    if (uid == LoginInfo.getInstance().getUid()) {
      startSelfVideo(cameraOff);
    } else {
      startOtherVideo();
    }
  }


  public void stopVideo() {
    Logger.info(TAG, "stopVideo uid : " + mUid);

    // An empty slot has nothing to stop, so its overlays are left as they are.
    if (!isStarted()) {
      Logger.info(TAG, "stopVideo return uid : " + mUid);
      return;
    }

    hideMarkAndOrder();
    stopAnim();

    // This must be checked before mUid is cleared, since isSelfVideo compares mUid with the login
    // uid.
    if (isSelfVideo()) {
      stopSelfVideo();
    } else {
      stopOtherVideo();
    }

    mUid = 0;
  }

  /**
   * 检查 uid, 与当前 uid 不同时停止当前视频
   *
   * @param uid 需要被检查的 uid
   */
  public void preHandle(long uid) {
    // 与当前 uid 相同
    if (isCurrentUid(uid)) {
      Logger.info(TAG, "preHandle same uid return : " + mUid);
      return;
    }

    // 当前为空, 等待新流
    if (!isStarted()) {
      Logger.info(TAG, "preHandle empty : " + uid);
      return;
    }

    // 与当前 uid 不同, 需要 stop
    if (!isCurrentUid(uid) && isStarted()) {
      stopVideo();
    }
  }

  private boolean isSelfVideo() {
    return mUid == LoginInfo.getInstance().getUid();
  }

  private boolean isOtherVideo() {
    return mUid != LoginInfo.getInstance().getUid() && mUid != 0;
  }

  public boolean isCurrentUid(long uid) {
    return mUid == uid;
  }

  public boolean isStarted() {
    return mUid != 0;
  }

  private void startSelfVideo(boolean cameraOff) {
    Logger.info(TAG, "startVideo startSelfVideo uid : " + mUid);
    if (cameraOff) {
      previewView.startVideoSilent();
    } else {
      previewView.startVideo();
    }
  }

  private void startOtherVideo() {
    Logger.info(TAG, "startVideo startOtherVideo uid : " + mUid);
    videoView.startVideo(mUid);
  }

  private void stopSelfVideo() {
    Logger.info(TAG, "stopVideo stopSelfVideo uid : " + mUid);
    previewView.stopVideo();
  }

  private void stopOtherVideo() {
    Logger.info(TAG, "stopVideo stopOtherVideo uid : " + mUid);
    videoView.stopVideo();
  }
}
