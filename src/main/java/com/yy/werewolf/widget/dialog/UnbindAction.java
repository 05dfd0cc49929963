/*
 * Shared stateless Consumer that casts its argument to a ButterKnife Unbinder and calls unbind;
 * SkillDialog and WebDialog use it from onDestroy.
 */
package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;


import com.yy.werewolf.util.rx.Optional.Consumer;

final /* synthetic */ class UnbindAction implements Consumer {
    private static final /* synthetic */ UnbindAction INSTANCE = new UnbindAction();

    private /* synthetic */ UnbindAction() {
    }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void apply(Object obj) {
        ((Unbinder) obj).unbind();
    }
}
