/*
 * Lifecycle hook that broadcasts the sign-in/out intent when it starts and when it stops. On stop
 * it first starts the friend service. Pause, resume and reset do nothing.
 */
package com.google.googlenav.friend.android;

import android.content.Context;
import android.content.Intent;

import app.directions.LifecycleListener;

/**
 * {@link LifecycleListener} that broadcasts sign-in and sign-out changes.
 */
public class SignInStateBroadcaster implements LifecycleListener {

  private final Context context;

  public SignInStateBroadcaster(Context context) {
    this.context = context;
  }

  @Override
  public void onStart() {
    context.sendBroadcast(new Intent(
        "com.google.googlenav.friend.android.FriendServiceHelper.SIGNED_IN_OUT"));
  }

  @Override
  public void onStop() {
    // The service is started before the broadcast is sent.
    FriendServiceHelper.startFriendService(context);
    context.sendBroadcast(new Intent(
        "com.google.googlenav.friend.android.FriendServiceHelper.SIGNED_IN_OUT"));
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onReset() {
  }

}
