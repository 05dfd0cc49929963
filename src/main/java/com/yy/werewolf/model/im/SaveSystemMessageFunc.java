/*
 * onNext action of the loadNoticeMessages subscription. It casts each emitted list and passes it
 * to ImModel.updateSystemMessages, which either inserts the messages or removes an empty system
 * conversation.
 */
package com.yy.werewolf.model.im;

import com.dalremex.chat.message.IIMessage;

import java.util.ArrayList;

import rx.functions.Action1;

final class SaveSystemMessageFunc implements Action1 {
  private final ImModel imModel;

  private SaveSystemMessageFunc(ImModel imModel) {
    this.imModel = imModel;
  }

  public static Action1 create(ImModel imModel) {
    return new SaveSystemMessageFunc(imModel);
  }

  @Override
  public void call(Object p1) {
    imModel.updateSystemMessages((ArrayList<IIMessage>) p1);
  }
}
