/*
 * Handles the server result for a location update. It saves the location when the result field
 * reads 0, and refreshes update scheduling if the reporting interval is custom or the status
 * changed. It always records the update time from the app clock. LocationSnapshot later reads back
 * that update time and location.
 */
package com.google.googlenav.friend.android;

import android.content.Context;
import android.location.Location;

import R.AppContext;
import app.consent.ReportingIntervals;
import app.consent.ResultHandler;
import proto.ProtoCodec;
import proto.ProtoMessage;

/**
 * A simple result handler used by {@link FriendLocationManager} to manage
 * response callbacks.
 */
public class ServiceResultCallback
    implements ResultHandler {

  /**
   * The context.
   */
  private final Context context;

  /**
   * The location saved after a successful response.
   */
  private final Location location;

  public ServiceResultCallback(Context context, Location location) {
    this.context = context;
    this.location = location;
  }

  private void refreshIfNeeded() {
    if (ReportingIntervals.hasCustomInterval()
        || ReportingIntervals.hasStatusChanged()) {
      FriendServiceHelper.refreshUpdates(context);
    }
  }

  private void handleResult(ProtoMessage m) {
    // Only 0 saves the location; every other value leaves it unchanged.
    switch (ProtoCodec.readInt(m, 1, 1)) {
      case 0:
        FriendServiceHelper.saveLastLocation(context, location);
        refreshIfNeeded();
        break;
      default:
        break;
    }
  }

  @Override
  public void onResponse(boolean success, ProtoMessage response) {
    // The update time is saved after handling, whatever the result value is.
    handleResult(response);
    FriendServiceHelper.saveUpdateTime(context,
        AppContext.getInstance().getClock().currentTimeMillis());
  }

}
