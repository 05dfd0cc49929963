/*
 * Connects a GameOverDialog to its inflated layout. The constructor looks up eight required views
 * by id, stores them in the dialog's fields, and wires three image buttons to the dialog's single
 * click handler. unbind reverses all of this. The binding keeps its own references to the three
 * clickable views so it can detach their listeners later. unbind may run only once per binding; a
 * second call throws.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class GameOverDialog_ViewBinding<T extends GameOverDialog> implements Unbinder {
  /**
   * Held only until unbind, which sets it to null; that null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept apart from the dialog's typed field because unbind nulls the dialog's fields first and
   * still needs this reference to clear the listener.
   */
  private View viewGameOverCloseImg;

  private View viewGameBtnBackImg;

  private View viewGameBtnShareImg;

  @UiThread
  public GameOverDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method in this string when the id
    // is absent from source, so the layout and the dialog must agree on every id.
    view = Utils.findRequiredView(source, R.id.game_over_close_img, "field 'gameOverCloseImg' and method 'onViewClicked'");
    target.gameOverCloseImg = Utils.castView(view, R.id.game_over_close_img, "field 'gameOverCloseImg'", ImageView.class);
    viewGameOverCloseImg = view;
    // All three clickable images call the same onViewClicked(v), so the dialog must tell them
    // apart by the view passed in. The debouncing listener drops repeat clicks that arrive in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_btn_back_img, "field 'gameBtnBackImg' and method 'onViewClicked'");
    target.gameBtnBackImg = Utils.castView(view, R.id.game_btn_back_img, "field 'gameBtnBackImg'", ImageView.class);
    viewGameBtnBackImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.game_btn_share_img, "field 'gameBtnShareImg' and method 'onViewClicked'");
    target.gameBtnShareImg = Utils.castView(view, R.id.game_btn_share_img, "field 'gameBtnShareImg'", ImageView.class);
    viewGameBtnShareImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These five views are only stored and never made clickable. findRequiredViewAsType also
    // checks that each one is the requested ImageView or LinearLayout type.
    target.gameOverStatusTopImg = Utils.findRequiredViewAsType(source, R.id.game_over_status_top_img, "field 'gameOverStatusTopImg'", ImageView.class);
    target.gameOverStatusBottomImg = Utils.findRequiredViewAsType(source, R.id.game_over_status_bottom_img, "field 'gameOverStatusBottomImg'", ImageView.class);
    target.layoutWolfTeam = Utils.findRequiredViewAsType(source, R.id.layout_wolf_team, "field 'layoutWolfTeam'", LinearLayout.class);
    target.layoutGoodTeamFirst = Utils.findRequiredViewAsType(source, R.id.layout_good_team_first, "field 'layoutGoodTeamFirst'", LinearLayout.class);
    target.layoutGoodTeamSecond = Utils.findRequiredViewAsType(source, R.id.layout_good_team_second, "field 'layoutGoodTeamSecond'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.gameOverCloseImg = null;
    target.gameBtnBackImg = null;
    target.gameBtnShareImg = null;
    target.gameOverStatusTopImg = null;
    target.gameOverStatusBottomImg = null;
    target.layoutWolfTeam = null;
    target.layoutGoodTeamFirst = null;
    target.layoutGoodTeamSecond = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the dialog reachable.
    viewGameOverCloseImg.setOnClickListener(null);
    viewGameOverCloseImg = null;
    viewGameBtnBackImg.setOnClickListener(null);
    viewGameBtnBackImg = null;
    viewGameBtnShareImg.setOnClickListener(null);
    viewGameBtnShareImg = null;

    this.target = null;
  }
}
