/*
 * Exception for a lost EGL context, carrying EGL error code 12302.
 */
package com.google.android.maps.driveabout.vector;

public class ContextLostException extends GlException {
  public ContextLostException() {
    // EGL_CONTEXT_LOST
    super(12302);
  }
}
