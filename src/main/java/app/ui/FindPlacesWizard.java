/*
 * Result callback that turns a chosen placemark's coordinates into a map waypoint and gives it to
 * the location selection wizard.
 */
package app.ui;

import app.directions.Panorama;
import app.directions.ResultCallback;
import app.directions.Waypoint;

class FindPlacesWizard implements ResultCallback {

    FindPlacesWizard(LocationSelectionWizard screen) {
        this.screen = screen;
    }

    @Override
    public void onPlacemark(Panorama placemark) {
        screen.applyResult(Waypoint.ofMapPoint(placemark.getLatLng()));
    }

    final LocationSelectionWizard screen;
}
