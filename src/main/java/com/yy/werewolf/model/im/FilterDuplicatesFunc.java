/*
 * Map step in ImModel.loadNoticeMessages. It casts the fetched message list and returns the result
 * of filterDuplicateMessages, which removes in place any message already stored in the system
 * conversation.
 */
package com.yy.werewolf.model.im;

import com.dalremex.chat.message.IIMessage;

import java.util.ArrayList;

import rx.functions.Func1;

final class FilterDuplicatesFunc implements Func1 {
    private final ImModel imModel;

    private FilterDuplicatesFunc(ImModel imModel) {
        this.imModel = imModel;
    }

    public static Func1 create(ImModel imModel) {
        return new FilterDuplicatesFunc(imModel);
    }

    @Override
    public Object call(Object p1) {
        return imModel.filterDuplicateMessages((ArrayList<IIMessage>) p1);
    }
}
