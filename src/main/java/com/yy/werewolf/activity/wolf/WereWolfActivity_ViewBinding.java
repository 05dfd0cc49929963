/*
 * Finds WereWolfActivity's views by id in source, stores them in the activity's fields, and
 * attaches debounced click listeners that call onClickAnger, onClickSign, onViewClicked and
 * onClickClose; unbind undoes both. The constructor does every lookup at once, so a layout missing
 * any listed id fails at construction, not at first use. unbind may run once per binding, because
 * it clears target and a second call throws.
 */
package com.yy.werewolf.activity.wolf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.widget.GameInviteFriendView;
import com.yy.werewolf.widget.WitchUsePoisonView;
import com.yy.werewolf.zalsaza.AppVideoLayout;

public class WereWolfActivity_ViewBinding<T extends WereWolfActivity> implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind, which relies on its null
   * value to detect a repeated call.
   */
  protected T target;

  /**
   * Views with click listeners are also kept here so unbind can detach them; close_iv has no
   * target field, so this is its only reference.
   */
  private View viewOperationLeft;

  /**
   * Holds the game_btn_sign view, not operation_right, which is bound to operationRight
   * separately.
   */
  private View viewOperationRight;

  private View viewOperationTitleTxt;

  private View viewGameBtnNote;

  private View viewIvClose;

  /**
   * Must run on the main thread, as view lookups and listener changes require. target is stored
   * first. Each later lookup throws IllegalStateException, naming the field or method from its
   * description string, if an id is absent or has the wrong type.
   */
  @UiThread
  public WereWolfActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bigVideo = Utils.findRequiredViewAsType(source, R.id.big_video, "field 'bigVideo'", AppVideoLayout.class);
    target.smallVideo1 = Utils.findRequiredViewAsType(source, R.id.small_video_1, "field 'smallVideo1'", AppVideoLayout.class);
    target.smallVideo2 = Utils.findRequiredViewAsType(source, R.id.small_video_2, "field 'smallVideo2'", AppVideoLayout.class);
    target.smallVideo3 = Utils.findRequiredViewAsType(source, R.id.small_video_3, "field 'smallVideo3'", AppVideoLayout.class);
    target.backGroundImg = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'backGroundImg'", AppCompatImageView.class);
    target.mLeftUserLayout = Utils.findRequiredViewAsType(source, R.id.layout_left_user, "field 'mLeftUserLayout'", LinearLayout.class);
    target.mRightUserLayout = Utils.findRequiredViewAsType(source, R.id.layout_right_user, "field 'mRightUserLayout'", LinearLayout.class);
    target.mRoomNo = Utils.findRequiredViewAsType(source, R.id.room_no, "field 'mRoomNo'", TextView.class);
    target.centerOperationImg = Utils.findRequiredViewAsType(source, R.id.operation_center, "field 'centerOperationImg'", ImageView.class);
    target.operationLeft = Utils.findRequiredViewAsType(source, R.id.operation_left, "field 'operationLeft'", ImageView.class);
    // This view is bound only for its listener and has no target field. It is kept in
    // viewOperationLeft, while operation_left itself goes to operationLeft.
    view = Utils.findRequiredView(source, R.id.game_btn_anger, "method 'onClickAnger'");
    viewOperationLeft = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs on the main
    // thread, so a rapid double tap calls onClickAnger once. The anonymous class captures target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAnger();
      }
    });
    target.operationRight = Utils.findRequiredViewAsType(source, R.id.operation_right, "field 'operationRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.game_btn_sign, "method 'onClickSign'");
    viewOperationRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSign();
      }
    });
    target.operationMulLayout = Utils.findRequiredViewAsType(source, R.id.operation_mul_layout, "field 'operationMulLayout'", LinearLayout.class);
    target.operationLayout = Utils.findRequiredViewAsType(source, R.id.operation_layout, "field 'operationLayout'", RelativeLayout.class);
    target.dayOrNightTxt = Utils.findRequiredViewAsType(source, R.id.day_or_night_txt, "field 'dayOrNightTxt'", TextView.class);
    target.counterDownTimeTxt = Utils.findRequiredViewAsType(source, R.id.counter_down_time_txt, "field 'counterDownTimeTxt'", TextView.class);
    // This view needs both a field and a listener, so it is found once untyped and then cast,
    // which throws IllegalStateException if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.operation_title_txt, "field 'operationTitleTxt' and method 'onViewClicked'");
    target.operationTitleTxt = Utils.castView(view, R.id.operation_title_txt, "field 'operationTitleTxt'", TextView.class);
    viewOperationTitleTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view. operation_title_txt and game_btn_note both route to
        // onViewClicked, which tells them apart by it.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_btn_note, "field 'gameBtnNote' and method 'onViewClicked'");
    target.gameBtnNote = Utils.castView(view, R.id.game_btn_note, "field 'gameBtnNote'", ImageView.class);
    viewGameBtnNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gameBtnZibao = Utils.findRequiredViewAsType(source, R.id.game_btn_zibao, "field 'gameBtnZibao'", ImageView.class);
    target.witchUsePoisonView = Utils.findRequiredViewAsType(source, R.id.witch_poison_view, "field 'witchUsePoisonView'", WitchUsePoisonView.class);
    target.inviteFriendView = Utils.findRequiredViewAsType(source, R.id.invite_friend_view, "field 'inviteFriendView'", GameInviteFriendView.class);
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClickClose'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local lets the null check catch a second unbind, which then throws
    // instead of hitting a NullPointerException on the cleared view fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields keeps the activity from holding views after unbinding.
    target.bigVideo = null;
    target.smallVideo1 = null;
    target.smallVideo2 = null;
    target.smallVideo3 = null;
    target.backGroundImg = null;
    target.mLeftUserLayout = null;
    target.mRightUserLayout = null;
    target.mRoomNo = null;
    target.centerOperationImg = null;
    target.operationLeft = null;
    target.operationRight = null;
    target.operationMulLayout = null;
    target.operationLayout = null;
    target.dayOrNightTxt = null;
    target.counterDownTimeTxt = null;
    target.operationTitleTxt = null;
    target.gameBtnNote = null;
    target.gameBtnZibao = null;
    target.witchUsePoisonView = null;
    target.inviteFriendView = null;

    // Each listener's anonymous class holds target, so removing it stops the views from keeping
    // the activity reachable.
    viewOperationLeft.setOnClickListener(null);
    viewOperationLeft = null;
    viewOperationRight.setOnClickListener(null);
    viewOperationRight = null;
    viewOperationTitleTxt.setOnClickListener(null);
    viewOperationTitleTxt = null;
    viewGameBtnNote.setOnClickListener(null);
    viewGameBtnNote = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;

    this.target = null;
  }
}
