package location;

import android.location.GnssStatus;
import android.location.GpsStatus;

/**
 * Hands the platform's satellite status (GnssStatus, which replaced the GpsStatus calls that
 * current releases refuse) to a GpsStatus.Listener as the GpsStatus events it stands for, and
 * keeps the last satellite counts for GpsLocationProvider.getGpsStatus.
 */
class GnssStatusForwarder extends GnssStatus.Callback {
  final GpsStatus.Listener listener;
  private int satellites;
  private int used;

  GnssStatusForwarder(GpsStatus.Listener listener) {
    this.listener = listener;
  }

  @Override
  public void onStarted() {
    listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
  }

  @Override
  public void onStopped() {
    listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
  }

  @Override
  public void onFirstFix(int ttffMillis) {
    listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
  }

  @Override
  public void onSatelliteStatusChanged(GnssStatus status) {
    int count = status.getSatelliteCount();
    int inFix = 0;
    for (int i = 0; i < count; i++) {
      if (status.usedInFix(i)) {
        inFix++;
      }
    }
    synchronized (this) {
      satellites = count;
      used = inFix;
    }
    listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
  }

  synchronized GpsStatusSnapshot getSnapshot() {
    return new GpsStatusSnapshot(satellites, used);
  }
}
