package view;

import app.consent.LocationReporterPrivacy;
import R.AppContext;
import geo.E6Point;

class ResultRunnable implements Runnable {
  final TrackingListener owner;
  final E6Point point;
  final int zoom;

  ResultRunnable(TrackingListener owner, E6Point point, int zoom) {
    this.owner = owner;
    this.point = point;
    this.zoom = zoom;
  }

  @Override
  public void run() {
    // The zoom is stored as the timestamp.
    owner.pending = point;
    owner.timestamp = zoom;
    owner.lastCheck = AppContext.getInstance().getClock().now();
    // Refreshes only when location reporting is not limited. The values are stored either way.
    if (!LocationReporterPrivacy.isLimited()) {
      owner.refresh();
    }
  }
}
