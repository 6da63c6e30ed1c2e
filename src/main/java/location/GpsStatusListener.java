package location;

import android.location.GpsStatus;

import app.event.EventLog;
import app.eventlog.GpsStatusEvent;

class GpsStatusListener implements GpsStatus.Listener {
    final LocationManager2 gpsService;

    GpsStatusListener(LocationManager2 locationService) {
         gpsService = locationService;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // A null snapshot skips both the log entry and the satellite update.
        GpsStatusSnapshot gpsStatus=gpsService.locationSource.getGpsStatus();
        if (gpsStatus!=null) {
            EventLog.record(new GpsStatusEvent(event, gpsStatus.getSatelliteCount(),
                    gpsStatus.getUsedSatelliteCount()));
            gpsService.gpsFixupFilter.setSatellites(gpsStatus);
        }
    }
}
