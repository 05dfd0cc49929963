/*
 * Binds GameProgressBrickView's role_txt and content_txt fields to views in source. Construction
 * fails if either id is absent or is not a TextView, and unbind sets both fields back to null.
 */
package com.yy.werewolf.widget.brick;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class GameProgressBrickView_ViewBinding<T extends GameProgressBrickView> implements Unbinder {
  protected T target;

  @UiThread
  public GameProgressBrickView_ViewBinding(T target, View source) {
    this.target = target;

    target.roleTxt = Utils.findRequiredViewAsType(source, R.id.role_txt, "field 'roleTxt'", TextView.class);
    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'contentTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reading target into a local and checking it makes a repeated unbind throw rather than pass
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.roleTxt = null;
    target.contentTxt = null;

    this.target = null;
  }
}
