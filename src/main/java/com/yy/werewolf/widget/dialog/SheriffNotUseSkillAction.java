/*
 * Single reused instance that calls onNotUseSkill on the value it receives. That value must
 * implement SheriffDialog.SkillChoiceListener, or the cast throws ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import com.yy.werewolf.util.rx.Optional;

final class SheriffNotUseSkillAction implements Optional.Consumer {
    private static final SheriffNotUseSkillAction INSTANCE = new SheriffNotUseSkillAction();

    private SheriffNotUseSkillAction() {
        // Does nothing.
    }

    public static Optional.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(final Object listener) {
        ((SheriffDialog.SkillChoiceListener)listener).onNotUseSkill();
    }
}
