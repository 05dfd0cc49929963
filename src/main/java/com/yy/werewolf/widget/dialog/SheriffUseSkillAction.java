package com.yy.werewolf.widget.dialog;

import com.yy.werewolf.util.rx.Optional;

/**
 * Single reused instance; the passed value must implement SheriffDialog.SkillChoiceListener,
 * which then receives onUseSkill.
 */
final class SheriffUseSkillAction implements Optional.Consumer {
    private static final SheriffUseSkillAction INSTANCE = new SheriffUseSkillAction();

    private SheriffUseSkillAction() {
        // Does nothing.
    }

    public static Optional.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(final Object listener) {
        ((SheriffDialog.SkillChoiceListener)listener).onUseSkill();
    }
}
