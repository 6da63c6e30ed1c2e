package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;

import geo.LatLng;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapControllerTest {
  private static Camera camera() {
    return new Camera(Camera.NONE, 400, 200, 1.0f);
  }

  /** Tilt is clamped to the limit for the zoom when the camera takes the view. */
  @Test
  public void updateAppliesClampedTilt() {
    MapController controller = new MapController();
    controller.animateTo(new ViewState(new LatLng(0, 0), 12.0f, 0.0f, 0.0f, 0.0f), 0);
    Camera camera = camera();
    controller.update(camera);
    assertEquals(90.0f, controller.tiltBy(90.0f, 0), 0.0f);
    controller.update(camera);
    assertEquals(37.5f, camera.getTilt(), 0.0f);
    assertEquals(12.0f, camera.getZoom(), 0.0f);
  }

  /** A drag moves the focus against the finger along the screen's axes, turned by the heading. */
  @Test
  public void scrollMovesFocusAlongScreenAxes() {
    MapController controller = new MapController();
    controller.animateTo(new ViewState(new LatLng(0, 0), 12.0f, 0.0f, 90.0f, 0.0f), 0);
    Camera camera = camera();
    controller.update(camera);
    // Heading 90: screen right is south, screen up is east. 10 pixels are 10240 units.
    controller.scrollBy(10.0f, 0.0f);
    controller.update(camera);
    assertEquals(new LatLng(0, 10240), camera.getFocus());
    controller.scrollBy(0.0f, 10.0f);
    controller.update(camera);
    assertEquals(new LatLng(-10240, 10240), camera.getFocus());
  }

  /** At a world-wide zoom a short move is animated too, not jumped. */
  @Test
  public void shortMoveAtLowZoomAnimates() {
    MapController controller = new MapController();
    controller.animateTo(new ViewState(new LatLng(0, 0), 2.0f, 0.0f, 0.0f, 0.0f), 0);
    Camera camera = camera();
    controller.update(camera);
    controller.animateTo(new ViewState(new LatLng(1000, 0), 2.0f, 0.0f, 0.0f, 0.0f), 10000);
    assertEquals(2, controller.update(camera) & 2);
  }

  /** Heading turns the short way round between views. */
  @Test
  public void interpolationTurnsTheShortWay() {
    ViewState a = new ViewState(new LatLng(0, 0), 10.0f, 0.0f, 350.0f, 0.0f);
    ViewState b = new ViewState(new LatLng(100, 0), 12.0f, 0.0f, 30.0f, 0.0f);
    ViewState half = ViewState.interpolate(a, b, 0.5f);
    assertEquals(10.0f, half.getHeading(), 0.001f);
    assertEquals(11.0f, half.getZoom(), 0.001f);
    assertEquals(new LatLng(50, 0), half.getCenter());
  }
}
