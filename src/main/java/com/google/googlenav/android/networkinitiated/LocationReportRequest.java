/*
 * A location update request that tells its LocationUpdater about the reported fix once the server
 * reply has been read successfully. The updater then decides whether the fix ends the request.
 */
package com.google.googlenav.android.networkinitiated;

import android.location.Location;

import geo.E6Point;
import proto.ProtoMessage;

import app.consent.LocationUpdateRequest;
import app.consent.ResponseListener;
import app.consent.ResultHandler;

import java.io.DataInput;
import java.io.IOException;

import session.SessionController;

class LocationReportRequest extends LocationUpdateRequest {
  final LocationUpdater updater;
  final Location location;

  LocationReportRequest(LocationUpdater updater, E6Point where, String description,
      int accuracy, ProtoMessage userProperties, boolean includeNearby, boolean reportIfMoved,
      boolean unused, long unused2, int versionCode, ResponseListener listener,
      SessionController session, ResultHandler handler, boolean replaceLiveLocationTimestamp,
      long now, Location location) {
    // Every argument except updater and location goes to LocationUpdateRequest unchanged.
    super(where, description, accuracy, userProperties, includeNearby, reportIfMoved,
        unused, unused2, versionCode, listener, session, handler,
        replaceLiveLocationTimestamp, now);
    this.updater = updater;
    this.location = location;
    
  }
  
  @Override
  public boolean readFrom(DataInput input) throws IOException {
    // onLocationFound runs only when the base class parsed the reply. A failed read leaves the
    // updater listening until its timeout message arrives.
    boolean success = super.readFrom(input);
    if (success) {
      updater.onLocationFound(location);
    }
    return success;
  }
}
