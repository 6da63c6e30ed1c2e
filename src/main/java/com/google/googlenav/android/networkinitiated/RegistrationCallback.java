/*
 * Marks registration as handled when the server's confirmation status is 0. The true it writes
 * keeps C2dmRegistrar.registerIfFirstLaunch from registering again. Any other status leaves the
 * preferences untouched.
 */
package com.google.googlenav.android.networkinitiated;

import android.content.SharedPreferences;

import app.consent.RmiConfirmRequest;

class RegistrationCallback implements RmiConfirmRequest {

  final RegistrationIntentHandler registration;

  RegistrationCallback(RegistrationIntentHandler registration) {
    this.registration = registration;
  }
  
  @Override
  public void onResult(int status) {
    if (status == 0) {
      SharedPreferences preferences = registration.context.getSharedPreferences(
          "network_initiated_prefs", 0);
      preferences.edit().putBoolean("has_launched_already", true).commit();
    }
  }
}
