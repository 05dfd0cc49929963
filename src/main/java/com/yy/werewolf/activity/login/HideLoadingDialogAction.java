package com.yy.werewolf.activity.login;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.LoadingDialog;

/**
 * Stateless singleton consumer that hides the LoadingDialog handed to it; the argument must be a
 * LoadingDialog, or the cast throws ClassCastException.
 */
final class HideLoadingDialogAction implements Optional.Consumer {
  private static final HideLoadingDialogAction INSTANCE = new HideLoadingDialogAction();

  private HideLoadingDialogAction() {
  }

  public static Optional.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void apply(Object arg) {
    ((LoadingDialog) arg).hideDialog();
  }
}
