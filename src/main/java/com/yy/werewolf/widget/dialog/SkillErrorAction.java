/*
 * Sends errors from an Rx subscription to SkillDialog.onAutoHideFailed. The delivered object is
 * cast to Throwable, so other types throw ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class SkillErrorAction implements Action1 {
    private final SkillDialog dialog;

    private SkillErrorAction(final SkillDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final SkillDialog dialog) {
        return new SkillErrorAction(dialog);
    }

    @Override
    public void call(final Object error) {
        this.dialog.onAutoHideFailed((Throwable)error);
    }
}
