package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.CameraTransform;
import com.google.android.maps.driveabout.vector.ColorBuffer;
import com.google.android.maps.driveabout.vector.Geometry;
import com.google.android.maps.driveabout.vector.IconTexture;
import com.google.android.maps.driveabout.vector.RenderContext;
import com.google.android.maps.driveabout.vector.TexCoordBuffer;

import geo.LatLng;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the position marker on the map, optionally rotated and with a
 * scaled arrow underneath.
 */
public class PositionMarkerOverlay extends AbstractDriveView {
  /** Drawing order of this overlay relative to other overlays. */
  private static final int LAYER_ORDER = 410000;

  /** Vertex colors shared by all arrow quads. */
  private static ColorBuffer sharedBatch = new ColorBuffer(4);
  static {
    // All four vertices get one color, matching the four-vertex strip drawn in drawArrow(). This
    // runs once per class load.
    sharedBatch.putAbgr(0x73217BCE, 4);
  }

  /** Last position and heading. */
  private final CameraState state = new CameraState();

  /**
   * Numerator of the arrow scale in draw(). Zero is drawn as 1.
   */
  private int mode;

  /** Lazily loaded textures. */
  private IconTexture plainArrowTexture;
  private IconTexture bearingArrowTexture;
  private IconTexture arrowTexture;

  /** Half the marker size on screen without and with a bearing. */
  private float baseScale;
  private float bearingScale;

  /** Resources for the App context. */
  private final Resources resources;

  /** Whether to show the bearing arrow texture. */
  private volatile boolean useBearing;

  /** Creates a new {@link PositionMarkerOverlay}. */
  public PositionMarkerOverlay(Context context) {
    resources = context.getResources();
    // Reads resources, so it must stay after the assignment above.
    setBearingScale(1.0f);
    baseScale = resources.getDimension(R.dimen.drivemap_pin_blue_size) * 0.5f;
  }

  /** Draws the arrow quad under the marker, scaled by {@code scale}. */
  private void drawArrow(RenderContext rc, float scale) {
    GL10 gl = rc.gl;

    // Created on first draw because IconTexture needs the render context. release() nulls
    // it, so it is reloaded afterwards.
    if (arrowTexture == null) {
      arrowTexture = new IconTexture(rc);
      arrowTexture.setClamp(true);
      arrowTexture.load(resources, R.drawable.trip_bg);
    }

    // Blend env mode with straight alpha. drawHeading() sets its own modes, so the order of the
    // two draws matters.
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    arrowTexture.bind(gl);

    // The scale applies only to the arrow quad and is popped before the heading is drawn.
    gl.glPushMatrix();
    gl.glScalef(scale, scale, scale);

    // The shared vertex colors are bound only between pushState and popState.
    rc.pushState();
    sharedBatch.bindTo(rc);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    rc.popState();
    gl.glPopMatrix();
  }

  /**
   * Drawn after the arrow with the same transform, so the marker lands on top of it.
   */
  private void drawHeading(RenderContext rc, Camera camera) {
    GL10 gl = rc.gl;

    // REPLACE draws the texture as is. A source factor of ONE expects premultiplied alpha.
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    if (useBearing) {
      if (bearingArrowTexture == null) {
        bearingArrowTexture = new IconTexture(rc);
        bearingArrowTexture.setClamp(true);
        bearingArrowTexture.load(
          resources, R.drawable.ic_position);
      }
      bearingArrowTexture.bind(gl);
    } else {
      if (plainArrowTexture == null) {
        plainArrowTexture = new IconTexture(rc);
        plainArrowTexture.setClamp(true);
        plainArrowTexture.load(
          resources, R.drawable.ic_position_plain);
      }
      // GL ES fixed point is 16.16, so 1 << 14 is 16384 / 65536 = 0.25. The plain marker is drawn
      // at a quarter size. draw() pops this with its own matrix.
      gl.glScalex(1 << 14, 1 << 14, 1 << 14);
      plainArrowTexture.bind(gl);
    }

    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }

  @Override
  public int getLayerOrder() {
    return LAYER_ORDER;
  }

  public void setZoom(float zoom) {
    state.zoom = zoom;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  @Override
  public void draw(RenderContext rc, Camera camera, int step, int pass) {
    // Only the first pass draws, and nothing is drawn before a position is set.
    if (pass > 0 || state.center == null) {
      return;
    }

    LatLng target;
    int mode;
    float zoom;
    // Same lock as setPosition() and copyState(), so center and zoom come from one update.
    synchronized (this) {
      target = state.center;
      mode = this.mode;
      zoom = state.zoom;
    }

    // An unset mode of 0 would make alpha 0 and always skip the arrow.
    if (mode == 0) {
      mode = 1;
    }

    float requestedZoom = camera.getZoom();
    float targetScale;
    // Linear ramp from 0.75 at zoom 12 to 1.0 at zoom 16. For example, zoom 14 gives 0.75 + 2 *
    // 0.0625 = 0.875.
    if (requestedZoom < 16.0f) {
      if (requestedZoom < 12.0f) {
        targetScale = 0.75f;
      } else {
        targetScale = 0.75f + (requestedZoom - 12.0f) * (0.25f / 4.0f);
      }
    } else {
      targetScale = 1.0f;
    }

    rc.enableTexturing();
    rc.enableBlending();

    GL10 gl = rc.gl;
    Geometry.QUAD.bindTo(rc);
    TexCoordBuffer.UNIT_QUAD.bind(rc);

    gl.glPushMatrix();

    // Pick a draw scale...
    final float distance = camera.getPosition().distanceTo(target);
    float drawScale = targetScale * camera.screenToWorld(
        useBearing ? bearingScale : baseScale,
        distance);

    // ... and position/orient the batch.
    CameraTransform.applyCameraTransform(gl, camera, target, drawScale);
    // Rotation uses the stored zoom value, negated, about the z axis, and only in bearing mode.
    if (useBearing) {
      gl.glRotatef(-zoom, 0.0f, 0.0f, 1.0f);
    }

    // Only render the arrow if it will create a visible change.  Else, just
    // render the heading/bearing marker.
    final float alpha = (float) mode / drawScale;
    // For example, mode 1 with a drawScale of 200 gives 0.005, below the cutoff, so only the
    // heading is drawn.
    if (alpha > 0.01f) {
      drawArrow(rc, alpha);
    }
    drawHeading(rc, camera);
    gl.glPopMatrix();
  }

  /** Sets the user's current position. */
  public synchronized void setPosition(LatLng center, float zoom) {
    state.center = center;
    state.zoom = zoom;
  }

  @Override
  public void release() {
    // Each texture is nulled after release, so the next draw reloads it lazily.
    if (plainArrowTexture != null) {
      plainArrowTexture.release();
      plainArrowTexture = null;
    }
    if (bearingArrowTexture != null) {
      bearingArrowTexture.release();
      bearingArrowTexture = null;
    }
    if (arrowTexture != null) {
      arrowTexture.release();
      arrowTexture = null;
    }
  }

  public void setBearingScale(float scale) {
    // Half the pin dimension times scale. A scale of 1 gives the same value as baseScale.
    bearingScale =
      resources.getDimension(R.dimen.drivemap_pin_blue_size) * scale * 0.5f;
  }

  /**
   * Sets a flag to use a bearing arrow texture.
   */
  public void setUseBearing(boolean useBearing) {
    this.useBearing = useBearing;
  }

  /**
   * Atomically returns a copy of the
   * {@link com.google.android.maps.driveabout.app.CameraState} of this
   * renderer.
   */
  public synchronized CameraState copyState() {
    // The copy is made under the lock, so callers never see a half-written position.
    return new CameraState(state);
  }
}
