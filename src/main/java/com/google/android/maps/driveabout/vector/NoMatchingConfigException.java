/*
 * Exception raised when EGL offers no configuration that matches the requested attributes.
 */
package com.google.android.maps.driveabout.vector;

public class NoMatchingConfigException extends GlException {
  public NoMatchingConfigException() {
    super("no matching EGL configuration could be found");
  }
}
