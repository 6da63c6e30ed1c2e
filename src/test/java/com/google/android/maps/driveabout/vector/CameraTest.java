package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import geo.BoundingBox;
import geo.LatLng;
import geo.Tile;
import geometry.Frustum;
import org.junit.Test;

public class CameraTest {
  private static final LatLng TARGET = new LatLng(1 << 20, 1 << 20);

  /** Zoom 12: 2^10 world units a pixel. */
  private static Camera camera(float tilt, float heading) {
    return new Camera(new ViewState(TARGET, 12.0f, tilt, heading, 0.0f), 400, 200, 1.0f);
  }

  /** Looking straight down, the ground seen is the viewport times the scale, centred on target. */
  @Test
  public void straightDownSeesViewportTimesScale() {
    Camera camera = camera(0.0f, 0.0f);
    assertEquals(1024.0f, camera.getScale(), 0.001f);
    BoundingBox seen = camera.getFrustum().getBounds();
    assertEquals(400 * 1024, seen.getWidth(), 400);
    assertEquals(200 * 1024, seen.getHeight(), 400);
    assertEquals(TARGET, camera.getFrustum().getCenter());
    assertEquals(camera.getDistance(), camera.getPosition().z(), 1.0f);
    // A pixel's length at the target's distance, and back.
    assertEquals(1024.0f, camera.screenToWorld(1.0f, camera.getDistance()), 0.01f);
    assertEquals(1.0f, camera.worldToScreen(1024.0f, camera.getDistance()), 0.001f);
    // Pixels to world units at a zoom, the inverse of zoomLevel.
    assertEquals(1024.0f, camera.scaleFor(1.0f, 12.0f), 0.001f);
    assertEquals(14.0f, camera.zoomLevel(camera.scaleFor(100.0f, 14.0f), 100), 0.001f);
    // North of the target is up the screen, 100 pixels per 102400 units.
    int[] screen = camera.toScreen(new LatLng(TARGET.x() + 102400, TARGET.y() + 51200));
    assertEquals(300, screen[0]);
    assertEquals(50, screen[1]);
  }

  /** Tilted, the eye moves back against the heading and the top edge reaches farther away. */
  @Test
  public void tiltLooksAheadAlongTheHeading() {
    Camera north = camera(45.0f, 0.0f);
    assertTrue(north.getPosition().y() < TARGET.y());
    Frustum seen = north.getFrustum();
    assertTrue(seen.getCorner().y() - TARGET.y() > TARGET.y() - seen.getBounds().getMin().y());
    Camera east = camera(45.0f, 90.0f);
    assertTrue(east.getPosition().x() < TARGET.x());
    assertTrue(east.getFrustum().getCorner().x() > TARGET.x());
    // The ground under the screen's top-left corner projects back onto that corner.
    int[] corner = east.toScreen(east.getFrustum().getCorner());
    assertEquals(0, corner[0]);
    assertEquals(0, corner[1]);
    // A tapped pixel maps to the ground point that projects back onto it.
    int[] tapped = east.toScreen(east.fromScreen(120, 70));
    assertEquals(120, tapped[0]);
    assertEquals(70, tapped[1]);
  }

  /** A box in the corner of a turned view's bounds but beside its quadrilateral is not seen. */
  @Test
  public void intersectsFollowsTheTurnedQuadrilateral() {
    Frustum seen = camera(0.0f, 45.0f).getFrustum();
    LatLng min = seen.getBounds().getMin();
    assertTrue(seen.intersects(BoundingBox.around(TARGET, 10)));
    assertFalse(seen.intersects(BoundingBox.around(new LatLng(min.x() + 20, min.y() + 20), 10)));
    assertFalse(seen.intersects(BoundingBox.around(new LatLng(0, 0), 10)));
  }

  /** Tiles covering a box run row by row from the north-west. */
  @Test
  public void tilesInCoverTheBox() {
    // Zoom 2: tiles 2^28 wide; the box straddles the origin.
    java.util.List tiles = Tile.tilesIn(BoundingBox.around(new LatLng(0, 0), 1000), 2);
    assertEquals(4, tiles.size());
    assertEquals(new Tile(2, 1, 1), tiles.get(0));
    assertEquals(new Tile(2, 2, 2), tiles.get(3));
  }

  /** The ground seen at another tilt reaches farther, and contains only what lies inside it. */
  @Test
  public void frustumForTiltSeesFartherWhenTilted() {
    Camera camera = camera(0.0f, 0.0f);
    Frustum flat = camera.getFrustum();
    Frustum tilted = camera.frustumForTilt(45.0f);
    assertTrue(tilted.getCorner().y() > flat.getCorner().y());
    assertEquals(TARGET, tilted.getCenter());
    assertTrue(flat.contains(TARGET));
    assertFalse(flat.contains(new LatLng(TARGET.x() + 300 * 1024, TARGET.y())));
    assertTrue(tilted.contains(new LatLng(TARGET.x(), tilted.getCorner().y() - 1024)));
    assertEquals(84.29f, Camera.maxTiltForHeight(camera.getPosition().getZ()), 0.01f);
  }
}
