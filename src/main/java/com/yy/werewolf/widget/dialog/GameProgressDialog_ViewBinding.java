/*
 * Binds GameProgressDialog's close image and recycler from its layout and routes clicks on the
 * image to onViewClicked. unbind clears both fields and the listener, and it may be called only
 * once.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickRecyclerView;

public class GameProgressDialog_ViewBinding<T extends GameProgressDialog> implements Unbinder {
  protected T target;

  private View viewGameProgressCloseImg;

  @UiThread
  public GameProgressDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.game_progress_close_img, "field 'gameProgressCloseImg' and method 'onViewClicked'");
    target.gameProgressCloseImg = Utils.castView(view, R.id.game_progress_close_img, "field 'gameProgressCloseImg'", ImageView.class);
    viewGameProgressCloseImg = view;
    // The debounced listener passes the clicked view straight through to the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The recycler is cast to BrickRecyclerView; a different view type under this id fails at bind
    // time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", BrickRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.gameProgressCloseImg = null;
    target.recyclerView = null;

    // Clearing the listener releases the inner class that references target.
    viewGameProgressCloseImg.setOnClickListener(null);
    viewGameProgressCloseImg = null;

    this.target = null;
  }
}
