/*
 * Single reused instance that calls onNotUseSkill on the value it receives. That value must
 * implement SkillDialog.SkillActionListener, or the cast throws ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import com.yy.werewolf.util.rx.Optional;

final class SkillNotUseSkillAction implements Optional.Consumer {
    private static final SkillNotUseSkillAction INSTANCE = new SkillNotUseSkillAction();

    private SkillNotUseSkillAction() {
        // Does nothing.
    }

    public static Optional.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(final Object listener) {
        ((SkillDialog.SkillActionListener)listener).onNotUseSkill();
    }
}
