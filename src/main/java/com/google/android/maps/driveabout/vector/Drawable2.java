package com.google.android.maps.driveabout.vector;

/**
 * Something drawn on the map with OpenGL, once for each pass of a frame.
 */
public interface Drawable2 {
  /**
   * Draws for the camera into the context's GL.
   *
   * @param where what is being drawn in this frame (a style or layer set, up to the drawable)
   * @param pass the pass of the frame, 0 first
   */
  void draw(RenderContext context, Camera camera, int where, int pass);
}
