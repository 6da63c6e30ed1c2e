/*
 * Draws an arrow sprite at a screen position given by setTouchPosition and treats taps in a square
 * there as picks. update turns that position into a map anchor and a world-space scale. draw does
 * nothing until an anchor exists; it loads the texture on first use and renders a quad, tinted and
 * enlarged while pressed. onTouchDown and onTouchUp toggle the pressed flag, and release frees the
 * texture so a later draw loads it again.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.CameraTransform;
import com.google.android.maps.driveabout.vector.Geometry;
import com.google.android.maps.driveabout.vector.IconTexture;
import com.google.android.maps.driveabout.vector.RenderContext;
import com.google.android.maps.driveabout.vector.TexCoordBuffer;

import geo.LatLng;

import javax.microedition.khronos.opengles.GL10;

/**
 * Overlay drawing a tappable arrow sprite at a fixed screen position.
 */
public class NavArrowOverlay extends AbstractDriveView {

  private final int touchRadius;
  private Resources resources;
  private IconTexture arrowSprite;
  private LatLng arrowAnchor;
  private float arrowScale;
  private volatile boolean pressed;
  private int touchX;
  private int touchY;

  public NavArrowOverlay(Context context) {
    resources = context.getResources();
    touchRadius = resources.getDimensionPixelSize(R.dimen.nav_arrow_touch_radius);
  }

  /**
   * The hit area is the square reaching touchRadius pixels right and down from (touchX, touchY),
   * not a circle. With radius 40 at (100, 100), the point (140, 120) hits and (99, 120) misses.
   */
  private boolean isInside(int x, int y) {
    int dX = x - touchX;
    int dY = y - touchY;
    return (dX >= 0 && dX <= touchRadius) && dY >= 0 && dY <= touchRadius;
  }

  @Override
  public int getLayerOrder() {
    return 420000;
  }

  public void setTouchPosition(int x, int y) {
    touchX = x;
    touchY = y;
  }

  @Override
  public void draw(RenderContext context, Camera camera, int detail, int drawPass) {
    GL10 gl = context.gl;

    if (drawPass <= 0 && arrowAnchor != null) {
      if (arrowSprite == null) {
        arrowSprite = new IconTexture(context);
        arrowSprite.setFiltered(true);
        arrowSprite.load(resources, R.drawable.map_puck_arrow_up);
      }
  
      context.enableTexturing();
      gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      TexCoordBuffer.UNIT_QUAD.bind(context);
  
      if (pressed) {
        // glColor4x takes 16.16 fixed point, so 0x10000 is 1.0. The pressed tint keeps red at full
        // and lowers green and blue, while the normal color leaves the texture unchanged under
        // modulate.
        gl.glColor4x(0x10000, 0xe700, 0x7300, 0x10000);
      } else {
        gl.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);
      }

      gl.glPushMatrix();
      float scale = arrowScale * (pressed ? 1.33f : 1);
      CameraTransform.applyCameraTransform(gl, camera, arrowAnchor, scale);
      float tilt = camera.getTilt();
      // Rotate the sprite when the tilt is above 35 degrees.
      if (tilt > 35) {
        // Undoing the bearing, tilting about x and then reapplying the bearing tilts the sprite by
        // the excess over 35 about an axis turned with the bearing; at tilt 65 it leans 30
        // degrees.
        gl.glRotatef(-camera.getBearing(), 0, 0, 1);
        gl.glRotatef(tilt - 35, 1, 0, 0);
        gl.glRotatef(camera.getBearing(), 0, 0, 1);
      }

      arrowSprite.bind(gl);

      Geometry.QUAD.bindTo(context);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  
      gl.glPopMatrix();
    }
  }

  public boolean onTouchDown(int x, int y, Camera camera) {
    if (isInside(x, y)) {
      pressed = true;   
      return true;
    }

    return false;
  }

  @Override
  public boolean onTap(int x, int y, LatLng nearest, Camera camera) {
    if (isInside(x, y)) {
      notifyPickListener();
      return true;
    }

    return false;
  }

  public boolean isFocusable() {
    return false;
  }

  @Override
  public boolean update(Camera camera) {
    // The anchor is the center of the touch square. arrowScale is the world size of half that
    // square at the anchor's distance from the camera.
    int halfSize = touchRadius / 2;
    arrowAnchor = camera.fromScreen(touchX + halfSize,
                                    touchY + halfSize);

    if (arrowAnchor != null) {
      float z = arrowAnchor.distanceTo(camera.getPosition());
      arrowScale = camera.screenToWorld(halfSize, z);
    }

    return true;
  }

  @Override
  public void release() { 
    if (arrowSprite != null) {
      arrowSprite.release();
      arrowSprite = null;
    }
  }

  public void onTouchUp() {
    pressed = false;
  }
}
