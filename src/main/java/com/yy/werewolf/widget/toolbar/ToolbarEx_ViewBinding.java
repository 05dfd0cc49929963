/*
 * Binds ToolbarEx's three view fields to children of the source view by id, and clears them again
 * on unbind.
 */
package com.yy.werewolf.widget.toolbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class ToolbarEx_ViewBinding<T extends ToolbarEx> implements Unbinder {
  protected T target;

  @UiThread
  public ToolbarEx_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with the given type. The quoted field name
    // only labels the error raised otherwise.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.iconBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iconBack'", ImageView.class);
    target.moreText = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'moreText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding. A second call throws because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.iconBack = null;
    target.moreText = null;

    this.target = null;
  }
}
