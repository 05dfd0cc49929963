/*
 * Forwards each click on the view it is attached to into the given WitchUsePoisonView's
 * onNotUseSkillClick, passing the clicked view; instances come only from create.
 */
package com.yy.werewolf.widget;

import android.view.View;


final class PoisonClickListener implements View.OnClickListener {
  private final WitchUsePoisonView poisonView;

  private PoisonClickListener(WitchUsePoisonView witchUsePoisonView) {
    this.poisonView = witchUsePoisonView;
  }

  public static View.OnClickListener create(WitchUsePoisonView witchUsePoisonView) {
    return new PoisonClickListener(witchUsePoisonView);
  }

  @Override
  public void onClick(View view) {
    this.poisonView.onNotUseSkillClick(view);
  }
}
