/*
 * Action1 that casts each emitted value to Long and hands it to startNineGame on the captured
 * MainGameFragment. A non-Long value throws ClassCastException.
 */
package com.yy.werewolf.activity.main;

import rx.functions.Action1;

final class LongResultAction implements Action1 {
    private final MainGameFragment fragment;

    private LongResultAction(MainGameFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(MainGameFragment fragment) {
        return new LongResultAction(fragment);
    }

    @Override
    public void call(Object obj) {
        fragment.startNineGame((Long) obj);

    }

}
