/*
 * Injected client that owns the media signal session. After injection it creates the signal
 * handler, takes the shared video stream controller and registers for foreground and background
 * changes. login registers the signal handler and stream controller with the shared message
 * handler, stores the caller's callback and starts signal login with the current user's uid.
 * logout undoes those registrations and stops the camera. Foreground and background changes are
 * forwarded to the signal handler, and login failures go to the callback stored by the latest
 * login.
 */
package com.yy.werewolf.zalsaza;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.AfterInject;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.model.callback.AppStatus;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.zalsaza.login.YYSignalHandler;
import com.yy.werewolf.zalsaza.preview.CameraController;
import com.yy.werewolf.zalsaza.util.ZalsaZaUtils;
import com.yy.werewolf.zalsaza.video.VideoStreamsController;

public class ZalsaZaClient implements AppStatus.AppStatusListener, YYSignalHandler.SignalLoginCallback {

  public static final String LOG_TAG = "ZalsaZaClient";

  // ZalsaZa app id placeholder, replace with the real value
  private static final int ZALSAZA_APP_ID = 0;

  @InjectBean NyyHttpClient httpClient;

  private YYSignalHandler signalHandler;
  private VideoStreamsController videoManager;
  private YYSignalHandler.SignalLoginCallback signalCallback;

  @SuppressWarnings("unused")
  @AfterInject
  public void init() {
    signalHandler = YYSignalHandler.newInstance();
    // The client registers itself, so signal login failures reach onSignalLoginFailed and are
    // relayed from there.
    signalHandler.setSignalCallback(this);
    videoManager = VideoStreamsController.getInstance();
    AppStatus.INSTANCE.addAppStatusListener(this);
  }

  public void login(int mediaType, YYSignalHandler.SignalLoginCallback callback) {
    Logger.info(LOG_TAG, "try login media: %d", mediaType);
    // Listeners are kept in a set, so calling login again does not register them twice.
    ZalsaZaMessageHandler.getInstance().addListener(signalHandler);
    ZalsaZaMessageHandler.getInstance().addListener(videoManager);
    // The callback is stored before loginSignal runs, so a failure reported during that call still
    // finds it.
    signalCallback = callback;
    ZalsaZaUtils.useBigVideoConfig();
    // The cast narrows the long uid to int, so uids above Integer.MAX_VALUE wrap.
    signalHandler.loginSignal(ZALSAZA_APP_ID, (int) LoginInfo.getInstance().getUid(), mediaType);
  }

  public void logout() {
    Logger.info(LOG_TAG, "try logout media");
    signalHandler.logoutSignal();
    ZalsaZaMessageHandler.getInstance().removeListener(signalHandler);
    ZalsaZaMessageHandler.getInstance().removeListener(videoManager);
    CameraController.getInstance().stopCamera();
  }

  @Override public void onAppForeground() {
    signalHandler.onAppForeground();
  }

  @Override public void onAppBackground() {
    signalHandler.onAppBackground();
  }

  @Override
  public void onSignalLoginFailed(String errorString) {
    Optional.of(signalCallback).ifPresent(callback -> callback.onSignalLoginFailed(errorString));
  }
}
