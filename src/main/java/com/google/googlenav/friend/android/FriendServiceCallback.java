/*
 * Maps session lifecycle callbacks onto the owning service: onStart stops that service, onStop
 * starts LocationFriendService, the other callbacks do nothing, and isBound reports false.
 */
package com.google.googlenav.friend.android;

import android.app.Service;
import android.content.Intent;

import app.directions.LifecycleListener;
import app.directions.ResultHandler;

public class FriendServiceCallback implements ResultHandler {

  private final Service service;

  public FriendServiceCallback(Service service) {
    this.service = service;
  }

  @Override
  public void onStart() {
    service.stopSelf();
  }

  @Override
  public void bind(LifecycleListener listener) {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onReady() {
  }

  @Override
  public void onReset() {
  }

  @Override
  public void onResume() {
  }

  /**
   * If LocationFriendService is already running, this delivers another onStart to it rather than
   * creating a second instance.
   */
  @Override
  public void onStop() {
    Intent intent = new Intent(service, LocationFriendService.class);
    service.startService(intent);
  }

  @Override
  public boolean isBound() {
    return false;
  }
}
