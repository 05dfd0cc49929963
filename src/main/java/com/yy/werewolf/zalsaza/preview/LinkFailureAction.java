/*
 * Stateless consumer that tells a StartVideoFailureListener the preview could not be used because
 * the video or audio link is not connected; one shared instance is reused for every call.
 */
package com.yy.werewolf.zalsaza.preview;

import com.yy.werewolf.util.rx.Optional;

final class LinkFailureAction implements Optional.Consumer<ZalsaZaPreviewLayout.StartVideoFailureListener> {

    private static final LinkFailureAction instance = new LinkFailureAction();

    private LinkFailureAction() {
    }

    public static Optional.Consumer<ZalsaZaPreviewLayout.StartVideoFailureListener> getInstance() {
        return instance;
    }

    @Override
    public void apply(ZalsaZaPreviewLayout.StartVideoFailureListener startVideoFailureListener) {
        startVideoFailureListener.onStartVideoFailed("videoLink or audioLink connected failed");
    }

}
