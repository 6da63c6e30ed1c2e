/*
 * Handles the messaging service's registration result by sending the new registration id to the
 * server in a LoginPacket. RegistrationCallback records a successful confirmation.
 */
package com.google.googlenav.android.networkinitiated;

import net.RequestQueue;

import android.content.Context;
import android.content.Intent;

import app.consent.LoginPacket;

public class RegistrationIntentHandler implements IntentHandler {

  // Read by RegistrationCallback.
  final Context context;

  public RegistrationIntentHandler(Context context) {
    this.context = context;
  }

  @Override
  public void handle(Intent intent) {
    String registrationId = intent.getStringExtra("registration_id");
    String error = intent.getStringExtra("error");
    String unregistered = intent.getStringExtra("unregistered");
    // Sends only when there is no "error" extra or it reads "NONE". Any other error sends nothing,
    // so the registration flag stays unset.
    if (error == null || "NONE".equals(error)) {
      RequestQueue.getInstance().add(
          new LoginPacket(registrationId, new RegistrationCallback(this)));
    }
  }

  @Override
  public boolean matches(Intent intent) {
    // Chosen by the intent action alone, not by any extra.
    return "com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction());
  }
}
