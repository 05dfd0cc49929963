package com.yy.werewolf.widget.dialog;

import com.yy.werewolf.util.rx.Optional;

/**
 * Reused stateless instance; requires a SkillDialog.SkillActionListener and calls its onUseSkill.
 */
final class SkillUseSkillAction implements Optional.Consumer {
    private static final SkillUseSkillAction INSTANCE = new SkillUseSkillAction();

    private SkillUseSkillAction() {
        // Does nothing.
    }

    public static Optional.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(final Object listener) {
        ((SkillDialog.SkillActionListener)listener).onUseSkill();
    }
}
