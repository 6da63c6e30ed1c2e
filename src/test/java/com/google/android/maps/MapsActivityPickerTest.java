/*
 * Picks a place with a location picker over the started map and checks that the map view is
 * centred on that place once the activity has paused and resumed.
 */
package com.google.android.maps;

import static org.junit.Assert.assertEquals;

import app.directions.Panorama;
import app.directions.SearchResult;
import app.map.MapController;
import geo.E6Point;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import view.LocationPickerState;

/** The place picker over the map: the place picked from its list. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityPickerTest extends MapScreenTest {
  @Test
  public void theMapShowsThePickedPlaceWhenItShowsAgain() {
    ActivityController<MapsActivity> activity = Robolectric.buildActivity(MapsActivity.class).setup();
    MapController map = activity.get().getAndroidState().getMapController();
    LocationPickerState picker = new LocationPickerState(map,
        activity.get().getAndroidState().getMapView(), map.getSettings(), null, 0);
    // Coordinates in millionths of a degree, as in the other tests: 52358400 is 52.3584°.
    E6Point place = new E6Point(52358400, 4881100);
    // A one-place result, so index 0 below is this place.
    picker.show(new SearchResult(new Panorama[] {
        new Panorama(place, "Van Gogh Museum", "Van Gogh Museum", "", "", (byte) 2)}, null, -1, -1),
        null, 0);
    // Action 100 at index 0 picks the only listed place.
    picker.visit(100, 0, null);
    // The centre is only checked after the activity shows again.
    activity.pause().resume();
    assertEquals(place, activity.get().getAndroidState().getMapView().getCenter());
  }
}
