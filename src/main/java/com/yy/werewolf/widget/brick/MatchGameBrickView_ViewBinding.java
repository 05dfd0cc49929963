/*
 * Assigns MatchGameBrickView's four slot containers from source when ButterKnife.bind runs in the
 * view's initView, before initItems reads them. unbind sets them back to null.
 */
package com.yy.werewolf.widget.brick;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class MatchGameBrickView_ViewBinding<T extends MatchGameBrickView> implements Unbinder {
  protected T target;

  @UiThread
  public MatchGameBrickView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a FrameLayout, naming the field.
    // A layout without all four slots therefore fails during construction.
    target.headLayout1 = Utils.findRequiredViewAsType(source, R.id.head_layout_1, "field 'headLayout1'", FrameLayout.class);
    target.headLayout2 = Utils.findRequiredViewAsType(source, R.id.head_layout_2, "field 'headLayout2'", FrameLayout.class);
    target.headLayout3 = Utils.findRequiredViewAsType(source, R.id.head_layout_3, "field 'headLayout3'", FrameLayout.class);
    target.headLayout4 = Utils.findRequiredViewAsType(source, R.id.head_layout_4, "field 'headLayout4'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headLayout1 = null;
    target.headLayout2 = null;
    target.headLayout3 = null;
    target.headLayout4 = null;

    this.target = null;
  }
}
