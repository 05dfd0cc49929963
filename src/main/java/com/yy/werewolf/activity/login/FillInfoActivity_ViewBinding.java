/*
 * Connects FillInfoActivity to its layout. The constructor looks up each view by id, writes it
 * into the activity's bound fields, and attaches click listeners that call the activity's
 * handlers. Each lookup names the field or method it serves, so a failure says which binding
 * broke. Every clickable view is also kept here so that unbind can remove its listener. unbind
 * clears the activity's fields, then the listeners, then the target, and it works only once.
 */
package com.yy.werewolf.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.widget.toolbar.ToolbarEx;

public class FillInfoActivity_ViewBinding<T extends FillInfoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null to mark the bindings as
   * cleared.
   */
  protected T target;

  /**
   * Held only so that unbind can detach the listener; btn_head and btn_complete have no field in
   * the activity, so these references are the only handle on them.
   */
  private View headView;

  private View maleView;

  private View femaleView;

  private View newPlayerView;

  private View oldPlayerView;

  private View completeView;

  @UiThread
  public FillInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has a different type, so a layout that lacks a view fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarEx.class);
    target.inputNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'inputNick'", AppCompatEditText.class);
    // Views that have both a field and a click handler are looked up once and then cast, so the
    // same instance serves both and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_male, "field 'maleButton' and method 'onClickMale'");
    target.maleButton = Utils.castView(view, R.id.btn_male, "field 'maleButton'", TextView.class);
    maleView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the first one is
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_female, "field 'femaleButton' and method 'onClickFemale'");
    target.femaleButton = Utils.castView(view, R.id.btn_female, "field 'femaleButton'", TextView.class);
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFemale();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_new_player, "field 'newPlayerButton' and method 'onClickNewPlayer'");
    target.newPlayerButton = Utils.castView(view, R.id.btn_new_player, "field 'newPlayerButton'", TextView.class);
    newPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNewPlayer();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_old_player, "field 'oldPlayerButton' and method 'onClickOldPlayer'");
    target.oldPlayerButton = Utils.castView(view, R.id.btn_old_player, "field 'oldPlayerButton'", TextView.class);
    oldPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOldPlayer();
      }
    });
    target.headImage = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headImage'", ImageView.class);
    // btn_head gets only a listener; the picture itself is shown in the separate iv_head field.
    view = Utils.findRequiredView(source, R.id.btn_head, "method 'onClickHead'");
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onClickComplete'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComplete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.inputNick = null;
    target.maleButton = null;
    target.femaleButton = null;
    target.newPlayerButton = null;
    target.oldPlayerButton = null;
    target.headImage = null;

    // Each anonymous listener holds the target, so the listeners are removed before the references
    // are dropped; otherwise the views would keep the activity reachable.
    maleView.setOnClickListener(null);
    maleView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
    newPlayerView.setOnClickListener(null);
    newPlayerView = null;
    oldPlayerView.setOnClickListener(null);
    oldPlayerView = null;
    headView.setOnClickListener(null);
    headView = null;
    completeView.setOnClickListener(null);
    completeView = null;

    this.target = null;
  }
}
