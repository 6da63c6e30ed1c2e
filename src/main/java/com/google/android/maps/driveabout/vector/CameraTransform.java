/*
 * Static helpers that apply GL10 matrix operations taken from a Camera: rotation by bearing and
 * tilt, moving and scaling a tile into camera-relative units, and the reverse rotation that makes
 * quads face the camera. Each call changes the current GL matrix, so SurfaceLayer wraps its call
 * in glPushMatrix and glPopMatrix.
 */
package com.google.android.maps.driveabout.vector;

import geo.LatLng;

import javax.microedition.khronos.opengles.GL10;

public class CameraTransform {
  /**
   * Static scratch values that applyCameraTransform reuses on every call instead of allocating new
   * ones.
   */
  private static final LatLng scratchA = new LatLng();
  private static final LatLng scratchB = new LatLng();

  private CameraTransform() {}

  public static void applyOrientation(GL10 gl, Camera camera) {
    // Rotate to the proper heading.
    gl.glRotatef(-camera.getBearing(), 0.0f, 0.0f, 1.0f);
    gl.glRotatef(camera.getTilt() - 90.0f, 1.0f, 0.0f, 0.0f);
  }

  public static void applyCameraTransform(
      GL10 gl, Camera camera, LatLng tileLowerCorner, float tilePixelWidth) {
    LatLng cameraCenter = scratchA;
    LatLng offset = scratchB;
    camera.getTarget(cameraCenter);
    LatLng.subtract(tileLowerCorner, cameraCenter, offset);
    float worldScale = camera.getWorldScale();
    // Because glScalef comes after this, GL scales each vertex by worldScale times tilePixelWidth
    // first and then applies this scaled offset from the camera target.
    gl.glTranslatef(offset.x() * worldScale, offset.y() * worldScale, offset.z() * worldScale);
    float combinedScale = worldScale * tilePixelWidth;
    gl.glScalef(combinedScale, combinedScale, combinedScale);
  }

  /**
   * Undoes applyOrientation's turns so that a quad in the x-z plane faces the camera.
   */
  public static void faceCamera(GL10 gl, Camera camera) {
    gl.glRotatef(camera.getBearing(), 0.0f, 0.0f, 1.0f);
    gl.glRotatef(-camera.getTilt(), 1.0f, 0.0f, 0.0f);
  }
}
