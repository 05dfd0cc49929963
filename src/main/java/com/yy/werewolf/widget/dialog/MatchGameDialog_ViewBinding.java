/*
 * Attaches MatchGameDialog's recycler, countdown text and prepare button from its layout, and
 * routes prepare-button clicks to onClickPrepare with no argument. unbind nulls the three fields
 * and removes the click listener, and it can run only once; afterwards the dialog's view fields
 * are null.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickRecyclerView;

public class MatchGameDialog_ViewBinding<T extends MatchGameDialog> implements Unbinder {
  protected T target;

  private View viewPrepareButton;

  @UiThread
  public MatchGameDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", BrickRecyclerView.class);
    target.countDownText = Utils.findRequiredViewAsType(source, R.id.count_down_text, "field 'countDownText'", TextView.class);
    // Lookup and cast are split so the raw view can be kept for removing its listener later. The
    // cast fails if the view is not an AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.btn_prepare, "field 'prepareButton' and method 'onClickPrepare'");
    target.prepareButton = Utils.castView(view, R.id.btn_prepare, "field 'prepareButton'", AppCompatImageView.class);
    viewPrepareButton = view;
    // The debouncing listener drops rapid repeated taps, which limits duplicate prepare requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPrepare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.recyclerView = null;
    target.countDownText = null;
    target.prepareButton = null;

    // Removing the listener stops the button from referencing the dialog through the inner class.
    viewPrepareButton.setOnClickListener(null);
    viewPrepareButton = null;

    this.target = null;
  }
}
