package com.yy.werewolf.activity.login;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.LoadingDialog;

/**
 * Stateless singleton consumer whose apply casts its argument to LoadingDialog and calls
 * hideDialog; a non-LoadingDialog argument throws ClassCastException at the cast.
 */
final class FinishLoadingDialogAction implements Optional.Consumer {
  private static final FinishLoadingDialogAction INSTANCE = new FinishLoadingDialogAction();

  private FinishLoadingDialogAction() {
  }

  public static Optional.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void apply(Object arg) {
    ((LoadingDialog) arg).hideDialog();
  }
}
