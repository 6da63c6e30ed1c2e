/*
 * Registers and unregisters the app with the push messaging service through service intents. It
 * tracks in the "network_initiated_prefs" file whether registration has been handled. onStart
 * unregisters and writes false under "has_launched_already", and onStop registers again.
 * registerIfFirstLaunch registers a signed-in user only while that key has never been written.
 * RegistrationCallback writes true once the server confirms a registration id.
 */
package com.google.googlenav.android.networkinitiated;

import net.RequestQueue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.consent.LoginPacket;
import app.directions.AccountSession;
import app.directions.LifecycleListener;

import com.google.googlenav.android.login.LoginHelper;

public class C2dmRegistrar implements LifecycleListener {

  private Context context;

  public C2dmRegistrar(Context context) {
    this.context = context;
  }

  private void unregister() {
    Intent unregister = new Intent("com.google.android.c2dm.intent.UNREGISTER");
    unregister.setPackage("com.google.android.gsf");
    // The "app" extra is a broadcast PendingIntent that identifies this package to the messaging
    // service; its inner intent carries no data.
    unregister.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
    context.startService(unregister);
  }

  private void register() {
    Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
    registrationIntent.setPackage("com.google.android.gsf");
    registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
    registrationIntent.putExtra("sender", "sender@maps.example");
    context.startService(registrationIntent);
  }

  @Override
  public void onStart() {
    if (AccountSession.getInstance().isAuthenticated()) {
      // unregister.
      RequestQueue requestQueue = RequestQueue.getInstance();
      // The empty id goes with no callback, so this packet never touches the registration
      // preferences.
      requestQueue.add(new LoginPacket("", null));
    }
    unregister();
    // Writing false rather than removing the key keeps contains() true, so registerIfFirstLaunch
    // will not register again after this.
    context.getSharedPreferences("network_initiated_prefs", 0).edit().putBoolean(
        "has_launched_already", false).commit();
  }

  @Override
  public void onPause() {}

  @Override
  public void onReset() {}

  @Override
  public void onResume() {}

  @Override
  public void onStop() {
    register();
  }

  public void registerIfFirstLaunch() {
    SharedPreferences preferences = context.getSharedPreferences("network_initiated_prefs", 0);
    // Only the key's presence is tested, not its value: the false written by onStart counts as
    // already launched.
    boolean valueContained = preferences.contains("has_launched_already");
    if (!valueContained) {
      if (LoginHelper.getInstance().isAuthenticated()) {
        register();
      }
    }
  }
}
