/*
 * Feeds each value from an Rx stream into SkillDialog.onAutoHide as a Long. Any other type fails
 * the cast with ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class SkillLoadedAction implements Action1 {
    private final SkillDialog dialog;

    private SkillLoadedAction(final SkillDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final SkillDialog dialog) {
        return new SkillLoadedAction(dialog);
    }

    @Override
    public void call(final Object tick) {
        this.dialog.onAutoHide((Long)tick);
    }
}
