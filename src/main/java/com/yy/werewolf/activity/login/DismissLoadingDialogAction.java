package com.yy.werewolf.activity.login;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.LoadingDialog;

/**
 * Shared, stateless consumer that hides whichever LoadingDialog it is applied to; passing anything
 * other than a LoadingDialog makes the cast throw ClassCastException.
 */
final class DismissLoadingDialogAction implements Optional.Consumer {
  private static final DismissLoadingDialogAction INSTANCE = new DismissLoadingDialogAction();

  private DismissLoadingDialogAction() {
  }

  public static Optional.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void apply(Object arg) {
    ((LoadingDialog) arg).hideDialog();
  }
}
