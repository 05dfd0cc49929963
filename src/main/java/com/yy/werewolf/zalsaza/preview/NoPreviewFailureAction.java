/*
 * Stateless consumer that reports a missing preview to a StartVideoFailureListener. The layout
 * applies it when the controller delivers a null preview, as it does after stopCamera; one shared
 * instance serves all calls.
 */
package com.yy.werewolf.zalsaza.preview;

import com.yy.werewolf.util.rx.Optional;

final class NoPreviewFailureAction implements Optional.Consumer<ZalsaZaPreviewLayout.StartVideoFailureListener> {

    private static final NoPreviewFailureAction instance = new NoPreviewFailureAction();

    private NoPreviewFailureAction() {
    }

    public static Optional.Consumer<ZalsaZaPreviewLayout.StartVideoFailureListener> getInstance() {
        return instance;
    }

    @Override
    public void apply(ZalsaZaPreviewLayout.StartVideoFailureListener startVideoFailureListener) {
        startVideoFailureListener.onStartVideoFailed("on preview null");
    }


}
