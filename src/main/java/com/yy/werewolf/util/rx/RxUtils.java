package com.yy.werewolf.util.rx;

import com.yy.androidlib.util.logging.Logger;

import rx.Subscriber;

/**
 * Rx helpers.
 */
public class RxUtils {

    /**
     * A subscriber for a stream whose values are not needed: it logs the end and any error under
     * the given tag.
     */
    public static <T> Subscriber<T> createSubscriber(final String tag) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
                Logger.info(tag, "completed");
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(tag, "failed: %s", e);
            }

            @Override
            public void onNext(T t) {
            }
        };
    }
}
