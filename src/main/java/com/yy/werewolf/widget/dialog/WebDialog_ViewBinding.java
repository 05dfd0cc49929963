/*
 * Binds a WebDialog's WebView field from an inflated view, throwing if the id is missing or is not
 * a WebView. unbind clears that field and may run only once.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class WebDialog_ViewBinding<T extends WebDialog> implements Unbinder {
  protected T target;

  @UiThread
  public WebDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
