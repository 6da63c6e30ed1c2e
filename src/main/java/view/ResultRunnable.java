/*
 * Passes a new point and its age to the tracking listener, which stores both and stamps the check
 * time from the app clock; the listener is refreshed only while location reporting is not limited.
 */
package view;

import app.consent.LocationReporterPrivacy;
import R.AppContext;
import geo.E6Point;

class ResultRunnable implements Runnable {
  final TrackingListener owner;
  final E6Point point;
  final int age;

  ResultRunnable(TrackingListener owner, E6Point point, int age) {
    this.owner = owner;
    this.point = point;
    this.age = age;
  }

  @Override
  public void run() {
    // The age is stored as the timestamp.
    owner.pending = point;
    owner.timestamp = age;
    owner.lastCheck = AppContext.getInstance().getClock().now();
    if (!LocationReporterPrivacy.isLimited()) {
      owner.refresh();
    }
  }
}
