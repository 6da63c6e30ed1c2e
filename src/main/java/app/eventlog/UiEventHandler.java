/*
 * Replays logged UI and key events on a live map screen. backToLocation and mapMoved UI actions
 * drive the MapActivity and the VectorMapView, and key-up events other than D-pad center go to the
 * activity. Touch events, other UI actions and other key actions are ignored.
 */
package app.eventlog;

import android.view.KeyEvent;

import com.google.android.maps.driveabout.app.MapActivity;
import com.google.android.maps.driveabout.vector.VectorMapView;

public class UiEventHandler implements EventLogListener {

    private final MapActivity mapActivity;
    private final VectorMapView mapView;

    public UiEventHandler(MapActivity mapActivity, VectorMapView mapView) {
        this.mapActivity = mapActivity;
        this.mapView = mapView;
    }

    @Override
    public void onEvent(TouchEvent event) {
    }

    @Override
    public void onEvent(UiEvent event) {
        if (event.getAction().equals("backToLocation")) {
            mapActivity.backToLocation();
        } else if (event.getAction().equals("mapMoved")) {
            // For "mapMoved" the x offset is carried in param and the y offset in param2; both
            // must parse as floats.
            float dx = Float.parseFloat(event.getParam());
            float dy = Float.parseFloat(event.getParam2());
            mapView.scroll(dx, dy);
        }
    }

    @Override
    public void onEvent(KeyPressEvent event) {
        if (event.getAction().equals("keyUp")) {
            // D-pad center key-ups are dropped.
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                KeyEvent[] keyEvents = event.getEvents();
                // A keyUp event always holds exactly one KeyEvent, so this loop makes a single
                // onKeyUp call.
                for (int i = 0; i < keyEvents.length; i++) {
                    KeyEvent keyEvent = keyEvents[i];
                    mapActivity.onKeyUp(keyEvent.getKeyCode(), keyEvent);
                }
            }
        }
    }
}
