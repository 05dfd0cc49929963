/*
 * Connects a CreateRoomDialog to its inflated layout. The constructor looks up the two game
 * buttons, the root layout and the close button, stores them in the dialog's fields, and routes
 * their clicks to onViewClicked and onCloseClick. unbind undoes this and may run only once.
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

public class CreateRoomDialog_ViewBinding<T extends CreateRoomDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener from the same view after the dialog's own field
   * has been cleared.
   */
  private View createNineView;

  private View createTwelveView;

  private View closeView;

  @UiThread
  public CreateRoomDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, so a layout missing any of these views
    // fails at bind time.
    view = Utils.findRequiredView(source, R.id.btn_create_nine, "field 'btnCreateNine' and method 'onViewClicked'");
    target.btnCreateNine = Utils.castView(view, R.id.btn_create_nine, "field 'btnCreateNine'", ImageView.class);
    createNineView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap gives one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_twelve, "field 'btnCreateTwelve' and method 'onViewClicked'");
    target.btnCreateTwelve = Utils.castView(view, R.id.btn_create_twelve, "field 'btnCreateTwelve'", ImageView.class);
    createTwelveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.root = Utils.findRequiredView(source, R.id.layout_root, "field 'root'");
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end of the first call makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnCreateNine = null;
    target.btnCreateTwelve = null;
    target.root = null;

    // Removing the listeners stops the views from keeping the dialog reachable through the
    // anonymous listener classes.
    createNineView.setOnClickListener(null);
    createNineView = null;
    createTwelveView.setOnClickListener(null);
    createTwelveView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
