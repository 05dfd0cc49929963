/*
 * Connects a MatchLoadingDialog to its inflated view: the constructor finds the required count
 * text and cancel button and routes debounced cancel clicks to onClickCancel, and unbind reverses
 * both, so it may run only once.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class MatchLoadingDialog_ViewBinding<T extends MatchLoadingDialog> implements Unbinder {
  protected T target;

  private View cancelButtonView;

  @UiThread
  public MatchLoadingDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.countText = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'countText'", TextView.class);
    cancelButtonView = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T t = this.target;
    // A second unbind finds target already cleared and throws.
    if (t == null) throw new IllegalStateException("Bindings already cleared.");

    t.countText = null;

    cancelButtonView.setOnClickListener(null);
    // Removing the listener stops the button from holding a reference to the dialog.
    cancelButtonView = null;

    this.target = null;
  }
}
