/*
 * Keeps one ARGB color per render pass and, in draw, blends that color over the scene as the
 * Geometry.QUAD quad, drawn one unit along negative z under an identity matrix. mAlpha, set by the
 * constructor, setAlpha or setZOrder, is the value getLayerOrder returns.
 */
package com.google.android.maps.driveabout.vector;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class ColorOverlay extends Layer {
  /**
   * Indexed by pass, so setColor and draw accept passes 0 to 4 only. A stored color of 0 means
   * that pass draws nothing.
   */
  private int[] mColors = new int[5];
  private int mAlpha;

  public ColorOverlay(int alpha) {
    mAlpha = alpha;
  }

  @Override
  public int getLayerOrder() {
    return mAlpha;
  }

  public void setColor(int pass, int color) {
    mColors[pass] = color;
  }

  @Override
  public void draw(RenderContext rc, Camera camera, int pass, int layer) {
    int color = mColors[pass];

    // Draws only for layer 0 or below.
    if (layer > 0 || color == 0) {
      return;
    }

    GL10 gl = rc.gl;

    // Push and pop leave the caller's matrix as it was after the identity and translate.
    gl.glPushMatrix();
    gl.glLoadIdentity();
    gl.glTranslatef(0, 0, -1);

    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    // ARGB color components converted to 16.16 fixed point
    gl.glColor4x(
        (color >> 8) & 0xFF00,
        (color & 0xFF00),
        (color << 8) & 0xFF00,
        (color >> 16) & 0xFF00);
    Geometry.QUAD.bindTo(rc);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    gl.glPopMatrix();
  }

  public void fill(int color) {
    Arrays.fill(mColors, color);
  }

  public void setAlpha(int alpha) {
    mAlpha = alpha;
  }

  public boolean isOpaque() {
    return false;
  }

  /** Sets the order the overlay is drawn in among the layers. */
  public void setZOrder(int order) {
    mAlpha = order;
  }
}
