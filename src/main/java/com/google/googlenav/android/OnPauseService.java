package com.google.googlenav.android;

import android.app.IntentService;
import android.content.Intent;

import model.PauseListener;

/**
 * An intent service that passes the pause event, and whether the app is
 * finishing, to the current session's pause listener.
 */
public class OnPauseService extends IntentService {

  public OnPauseService() {
    super("OnPauseService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // The pause is dropped if the controller, session or listener is null.
    AppController appController = AppController.getInstance();
    if (appController != null) {
      AppSession session = appController.getSession();
      if (session != null) {
        PauseListener pauseListener = session.getPauseListener();
        if (pauseListener != null) {
          // A missing "is_finishing" extra is read as false.
          pauseListener.handlePause(intent.getBooleanExtra("is_finishing", false));
        }
      }
    }
  }
}
