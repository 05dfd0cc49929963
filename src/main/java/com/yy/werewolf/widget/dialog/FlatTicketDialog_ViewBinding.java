/*
 * Binds the FlatTicketDialog recycler view field to the pk_recycler view in the inflated layout
 * and clears it again on unbind; no click handlers are wired.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.brickfw.BrickRecyclerView;

public class FlatTicketDialog_ViewBinding<T extends FlatTicketDialog> implements Unbinder {
  protected T target;

  @UiThread
  public FlatTicketDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pk_recycler, "field 'recyclerView'", BrickRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
