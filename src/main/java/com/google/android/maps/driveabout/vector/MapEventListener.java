package com.google.android.maps.driveabout.vector;

/**
 * A listener of the map view's events under the name its forwarders use; the view takes it as a
 * {@link MapViewListener}.
 */
public interface MapEventListener extends MapViewListener {
}
