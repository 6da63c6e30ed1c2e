/*
 * Dialog button handler that, for any button, starts the platform activity for installing
 * text-to-speech data, then stops navigation through the owner's activity.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Kicks off installation of text-to-speech data.
 */
class TtsInstallClickListener implements DialogInterface.OnClickListener {
  final UIEventHandler owner;
  
  TtsInstallClickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.startActivity(new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"));
    owner.activity.stopNavigation();
  }
}
