/*
 * Callback for one queued location update. The superclass handles the server result, then this
 * class removes its location from the manager's recent list and signals that tracking stopped.
 */
package com.google.googlenav.friend.android;

import android.content.Context;
import android.location.Location;

import proto.ProtoMessage;

class PendingLocationCallback extends ServiceResultCallback {

  final FriendLocationManager owner;

  final Location location;

  boolean finished;

  PendingLocationCallback(FriendLocationManager manager, Context context,
                          Location location, Location lastLocation) {
    super(context, location);
    this.owner = manager;
    this.location = lastLocation;
  }

  @Override
  public void onResponse(boolean success, ProtoMessage response) {
    // Runs first, so the location and update time are saved before the entry leaves
    // recentLocations.
    super.onResponse(success, response);
    finished = true;
    synchronized (owner.recentLocations) {
      owner.recentLocations.remove(this.location);
    }
    owner.trackingCallback.onStopped();

  }

}
