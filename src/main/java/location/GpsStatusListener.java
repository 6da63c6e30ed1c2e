/*
 * Forwards each GPS status event to the owner: it logs the total and used satellite counts and
 * hands the snapshot to the GPS fixup filter. Nothing happens when no snapshot is available.
 */
package location;

import android.location.GpsStatus;

import app.event.EventLog;
import app.eventlog.GpsStatusEvent;

class GpsStatusListener implements GpsStatus.Listener {
    final LocationManager2 owner;

    GpsStatusListener(LocationManager2 owner) {
         this.owner = owner;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // A null snapshot skips both the log entry and the filter update, so the filter keeps its
        // previous snapshot.
        GpsStatusSnapshot gpsStatus=owner.locationSource.getGpsStatus();
        if (gpsStatus!=null) {
            EventLog.record(new GpsStatusEvent(event, gpsStatus.getSatelliteCount(),
                    gpsStatus.getUsedSatelliteCount()));
            owner.gpsFixupFilter.setSatellites(gpsStatus);
        }
    }
}
