/*
 * Connects an EnterRoomDialog to its layout: it stores the room-number field in the dialog and
 * routes the close and enter buttons to onClickClose and onClickEnterRoom through debouncing
 * listeners. unbind clears all of this and throws if called twice.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class EnterRoomDialog_ViewBinding<T extends EnterRoomDialog> implements Unbinder {
  protected T target;

  private View closeView;

  private View enterView;

  @UiThread
  public EnterRoomDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the type, and throws if edit_room is missing or is not an
    // AppCompatEditText.
    target.roomNumberEdit = Utils.findRequiredViewAsType(source, R.id.edit_room, "field 'roomNumberEdit'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enter, "method 'onClickEnterRoom'");
    enterView = view;
    // Debouncing keeps a fast double tap on enter from calling onClickEnterRoom twice, which would
    // dismiss twice and could call the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEnterRoom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.roomNumberEdit = null;

    closeView.setOnClickListener(null);
    closeView = null;
    enterView.setOnClickListener(null);
    enterView = null;

    this.target = null;
  }
}
