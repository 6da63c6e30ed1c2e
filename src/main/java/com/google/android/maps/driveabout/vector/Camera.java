package com.google.android.maps.driveabout.vector;

import geo.BoundingBox;
import geo.LatLng;
import geometry.Frustum;

/**
 * The eye the map is drawn for: a {@link ViewState} seen through a viewport of a size in pixels.
 *
 * <p>World units are those of {@link LatLng} (x east, y north, z up). At zoom z a 256 pixel tile
 * covers 2^(30 - z) units, so one pixel at the point looked at (the target) is 2^(22 - z) units.
 * The eye sits above the target at the distance where the vertical field of view spans the
 * viewport's height; tilt leans it back from straight down, and the heading turns it clockwise
 * from north. One GL unit is one pixel at the target's distance.
 */
public class Camera {
  /** Vertical field of view in degrees. */
  static final float FIELD_OF_VIEW = 30.0f;

  /** Pixels across a tile. */
  static final int TILE_SIZE = 256;

  /**
   * The steepest a ray through a screen corner is taken to meet the ground: its drop is at least
   * this fraction of its run, so rays at or above the horizon end at a finite distance.
   */
  private static final float MIN_SLOPE = 0.1f;

  /** The whole world from zoom 2, looked at from straight above. */
  public static final ViewState NONE = new ViewState(new LatLng(0, 0), 2.0f, 0.0f, 0.0f, 0.0f);

  private ViewState state;
  private final int width;
  private final int height;
  private final float density;

  private final LatLng target = new LatLng();
  private final LatLng position = new LatLng();
  /** World units per pixel at the target. */
  private float scale;
  /** Eye to target, in world units. */
  private float distance;
  /** Horizontal forward direction (sin, cos of the heading) and the tilt's sine and cosine. */
  private float forwardX;
  private float forwardY;
  private float sinTilt;
  private float cosTilt;
  private Frustum frustum;

  public Camera(ViewState state, int width, int height, float density) {
    this.width = width;
    this.height = height;
    this.density = density;
    setState(state);
  }

  /**
   * Moves the camera to the view and works out the eye, the scale and the visible ground.
   */
  public void setState(ViewState state) {
    this.state = state;
    target.set(state.getCenter());
    scale = (float) Math.pow(2.0, 22.0 - state.getZoom());
    distance = (height * 0.5f * scale) / tanHalfFov();
    double heading = Math.toRadians(state.getHeading());
    double tilt = Math.toRadians(state.getTilt());
    forwardX = (float) Math.sin(heading);
    forwardY = (float) Math.cos(heading);
    sinTilt = (float) Math.sin(tilt);
    cosTilt = (float) Math.cos(tilt);
    float back = distance * sinTilt;
    position.set(Math.round(target.x() - forwardX * back),
        Math.round(target.y() - forwardY * back), Math.round(distance * cosTilt));
    frustum = new Frustum(new LatLng[] {
        groundPoint(-1, 1), groundPoint(1, 1), groundPoint(1, -1), groundPoint(-1, -1)},
        new LatLng(target));
  }

  private static float tanHalfFov() {
    return (float) Math.tan(Math.toRadians(FIELD_OF_VIEW * 0.5));
  }

  /**
   * Returns where the ray through a screen point meets the ground; sx runs -1 (left) to 1 (right)
   * and sy -1 (bottom) to 1 (top).
   */
  private LatLng groundPoint(float sx, float sy) {
    float v = sy * tanHalfFov();
    float h = sx * tanHalfFov() * width / height;
    // Direction: forward (down and ahead), plus v times screen-up, plus h times right.
    float ahead = sinTilt + v * cosTilt;
    float drop = cosTilt - v * sinTilt;
    float dx = forwardX * ahead + forwardY * h;
    float dy = forwardY * ahead - forwardX * h;
    float run = (float) Math.sqrt(dx * dx + dy * dy);
    drop = Math.max(drop, run * MIN_SLOPE);
    float t = position.z() / drop;
    return new LatLng(Math.round(position.x() + dx * t), Math.round(position.y() + dy * t));
  }

  public float getZoom() {
    return state.getZoom();
  }

  public float getTilt() {
    return state.getTilt();
  }

  /**
   * The heading: degrees clockwise from north of the screen's up direction.
   */
  public float getBearing() {
    return state.getHeading();
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Vertical field of view in degrees.
   */
  public float getFieldOfView() {
    return FIELD_OF_VIEW;
  }

  public float getDensity() {
    return density;
  }

  /**
   * World units per pixel at the target.
   */
  public float getScale() {
    return scale;
  }

  /**
   * GL units per world unit.
   */
  public float getWorldScale() {
    return 1.0f / scale;
  }

  /**
   * Eye to target, in world units.
   */
  public float getDistance() {
    return distance;
  }

  /**
   * Pixels across a tile.
   */
  public int getPixelSize() {
    return TILE_SIZE;
  }

  /**
   * Writes the point looked at into out.
   */
  public void getTarget(LatLng out) {
    out.set(target);
  }

  /**
   * Returns a copy of the point looked at.
   */
  public LatLng getFocus() {
    return new LatLng(target);
  }

  /**
   * The eye, with its height as z.
   */
  public LatLng getPosition() {
    return position;
  }

  public Frustum getFrustum() {
    return frustum;
  }

  /**
   * The box around the ground seen.
   */
  public BoundingBox getVisibleBounds() {
    return frustum.getBounds();
  }

  /**
   * Writes where a world point appears on the screen, in pixels from the top-left corner, into
   * out[0] (x) and out[1] (y). A point behind the eye gets infinite or flipped coordinates.
   */
  public void project(LatLng point, float[] out) {
    float dx = point.x() - position.x();
    float dy = point.y() - position.y();
    float dz = point.z() - position.z();
    // The eye's axes: right, screen-up and forward (see setState).
    float x = dx * forwardY - dy * forwardX;
    float y = (dx * forwardX + dy * forwardY) * cosTilt + dz * sinTilt;
    float depth = (dx * forwardX + dy * forwardY) * sinTilt - dz * cosTilt;
    float pixels = height * 0.5f / (depth * tanHalfFov());
    out[0] = width * 0.5f + x * pixels;
    out[1] = height * 0.5f - y * pixels;
  }

  /**
   * Returns where a world point appears on the screen, in whole pixels from the top-left corner.
   */
  public int[] toScreen(LatLng point) {
    float[] screen = new float[2];
    project(point, screen);
    return new int[] {Math.round(screen[0]), Math.round(screen[1])};
  }

  /**
   * The screen's right direction on the ground, a unit vector in 16.16 fixed point.
   */
  public LatLng getRight() {
    return new LatLng(Math.round(forwardY * 65536), Math.round(-forwardX * 65536));
  }

  /**
   * The screen's up direction on the ground, a unit vector in 16.16 fixed point.
   */
  public LatLng getUp() {
    return new LatLng(Math.round(forwardX * 65536), Math.round(forwardY * 65536));
  }

  /**
   * Pixels that a length in world units, seen face on at a distance in world units, covers.
   */
  public float worldToScreen(float world, float distance) {
    return world * height * 0.5f / (distance * tanHalfFov());
  }

  /**
   * World units that a length in pixels covers, seen face on at a distance in world units.
   */
  public float screenToWorld(float pixels, float distance) {
    return pixels * distance * tanHalfFov() / (height * 0.5f);
  }

  /**
   * The zoom, from 0 to 30, at which a length in world units covers the given pixels.
   */
  public float zoomLevel(float world, int pixels) {
    float zoom = 22.0f - (float) (Math.log(world / pixels) / Math.log(2.0));
    return Math.max(0.0f, Math.min(30.0f, zoom));
  }

  /** The view the camera was last moved to. */
  public ViewState getState() {
    return state;
  }

  /** The ground point under a screen pixel, counted from the top-left corner. */
  public LatLng fromScreen(int x, int y) {
    return groundPoint(2.0f * x / width - 1.0f, 1.0f - 2.0f * y / height);
  }

  /**
   * The greatest tilt, in degrees from straight down, at which a ray still meets the ground where
   * it points: setState bends flatter rays down to {@link #MIN_SLOPE}, so what lies beyond this
   * angle is not ground the eye sees. The limit is the same for every eye height.
   */
  public static float maxTiltForHeight(int height) {
    return (float) Math.toDegrees(Math.atan(1.0 / MIN_SLOPE));
  }

  /**
   * The ground this camera would see tilted to the given degrees, all else kept.
   */
  public Frustum frustumForTilt(float tilt) {
    ViewState tilted = new ViewState(state.getCenter(), state.getZoom(), tilt, state.getHeading(),
        state.getBearing());
    return new Camera(tilted, width, height, density).getFrustum();
  }

  /** Returns a copy of the point looked at, the centre of the view. */
  public LatLng getCenter() {
    return getFocus();
  }

  /**
   * World units that a length in pixels covers at the zoom (the inverse of zoomLevel).
   */
  public float scaleFor(float pixels, float zoom) {
    return pixels * (float) Math.pow(2.0, 22.0 - zoom);
  }
}
