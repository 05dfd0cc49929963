/*
 * Stateless singleton consumer that hides the LoadingDialog passed to it; the argument must be a
 * LoadingDialog, otherwise the cast throws ClassCastException.
 */
package com.yy.werewolf.activity.login;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.LoadingDialog;

final class StopLoadingDialogAction implements Optional.Consumer {
  private static final StopLoadingDialogAction INSTANCE = new StopLoadingDialogAction();

  private StopLoadingDialogAction() {
  }

  public static Optional.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void apply(Object arg) {
    ((LoadingDialog) arg).hideDialog();
  }
}
