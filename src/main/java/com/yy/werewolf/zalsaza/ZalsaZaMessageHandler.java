/*
 * Process-wide Android Handler that receives media messages and passes each one to every
 * registered MediaMessageListener. The singleton is created lazily without locking. Because it
 * uses the no-argument Handler constructor, it is tied to the looper of the thread that first
 * calls getInstance.
 */
package com.yy.werewolf.zalsaza;

import android.os.Handler;
import android.os.Message;

import com.yy.androidlib.util.logging.Logger;

import java.util.HashSet;
import java.util.Set;

public class ZalsaZaMessageHandler extends Handler {

  public static final String LOG_TAG = "ZalsaZaMessageHandler";
  /**
   * As a HashSet, it keeps one entry when the same listener is added twice, and its delivery order
   * is unspecified.
   */
  private Set<MediaMessageListener> listeners;
  private static ZalsaZaMessageHandler instance;

  private ZalsaZaMessageHandler() {
    listeners = new HashSet<>();
  }

  public static ZalsaZaMessageHandler getInstance() {
    if (instance == null) {
      instance = new ZalsaZaMessageHandler();
    }
    return instance;
  }

  public void addListener(MediaMessageListener listener) {
    listeners.add(listener);
  }

  public void removeListener(MediaMessageListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void handleMessage(Message msg) {
    Logger.info(LOG_TAG, "handleMessage " + msg.toString());
    dispatch(msg);
  }

  private void dispatch(Message msg) {
    for (MediaMessageListener listener : listeners) {
      listener.onZalsaZaMediaMessage(msg);
    }
  }

  public interface MediaMessageListener {
    void onZalsaZaMediaMessage(Message message);
  }
}
