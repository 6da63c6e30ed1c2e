package com.google.android.maps.driveabout.app;

import app.speech.AlertListener;
import app.speech.SoundAlert;

/**
 * Listener that forwards finished alerts to the alert controller.
 */
class RouteUpdateListener implements AlertListener {

  final AlertController owner;

  RouteUpdateListener(AlertController owner) {
    this.owner = owner;
  }

  public void onAlertFinished(SoundAlert alert) {
    owner.onAlertCompleted(alert);
  }
}
