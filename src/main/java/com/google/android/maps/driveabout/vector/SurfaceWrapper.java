/*
 * EGL helper that renders into the window surface of a SurfaceHolder. chooseConfig asks EGL for
 * one window-capable configuration with a colour buffer of at least 16 bits. createSurface then
 * makes the window surface for the holder with that configuration.
 */
package com.google.android.maps.driveabout.vector;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Helper for rendering into a window surface given by a SurfaceHolder.
 *
 */
public class SurfaceWrapper extends EglHelper {
  private final SurfaceHolder holder;
  
  private final static int[] CONFIG_ATTRIBS = {
    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
    EGL10.EGL_BUFFER_SIZE, 16,
    EGL10.EGL_NONE
  };
  
  /**
   * Constructs a SurfaceWrapper wrapping the given SurfaceHolder.
   */
  public SurfaceWrapper(SurfaceHolder holder) {
    // A null holder is refused here, before any EGL work starts.
    if (holder == null) {
      throw new IllegalArgumentException("surface holder is null");
    }
    
    this.holder = holder;
  }
  
  @Override
  protected EGLConfig chooseConfig() throws GlException {
    EGLConfig[] configs = new EGLConfig[1];
    int[] num_config = new int[1];
    
    checkResult(egl.eglChooseConfig(display, CONFIG_ATTRIBS, configs, 1, num_config));
    // eglChooseConfig can succeed yet match nothing, and a zero count becomes a
    // NoMatchingConfigException.
    if (num_config[0] == 0) {
      throw new NoMatchingConfigException();
    }
    
    return configs[0];
  }
  
  @Override
  protected EGLSurface createSurface() {
    return egl.eglCreateWindowSurface(display, config, holder, null);
  }
}
