/*
 * Pairs a push type with its body text; handleMessage hands both to listeners unchanged.
 */
package com.yy.werewolf.model.http.push;

class PushMessage {
  public String type;
  public String body;

  public PushMessage(String type, String body) {
    this.type = type;
    this.body = body;
  }
}
