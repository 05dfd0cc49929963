/*
 * Binds an index at creation. For each AppVideoLayout passed to apply, it calls the static
 * WereWolfActivity.applyVideoIndex with that index and the layout; other argument types throw
 * ClassCastException.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.zalsaza.AppVideoLayout;

final class VideoLayoutIndexConsumer implements Optional.Consumer {
    private final int index;

    private VideoLayoutIndexConsumer(int index) {
        this.index = index;
    }

    public static Optional.Consumer create(int index) {
        return new VideoLayoutIndexConsumer(index);
    }

    @Override
    public void apply(Object obj) {
        WereWolfActivity.applyVideoIndex(index, (AppVideoLayout) obj);

    }

}
