/*
 * Wraps the EGL lifecycle behind createGl, which initializes a display, creates a context from the
 * subclass's chooseConfig and a surface from createSurface, makes them current and returns the
 * GL10 interface. The display, context, surface and config fields are shared state: each create
 * step first destroys its previous object, and release tears down surface, then context, then
 * display. Calls are followed by checkError, which turns a pending EGL error into a GlException; a
 * lost context releases everything before throwing. createGl refuses to run once context, display
 * and surface are all set.
 */
package com.google.android.maps.driveabout.vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Manages OpenGL contexts, displays and surfaces.
 */
public abstract class EglHelper {
  private static final EGLContext noContext = EGL10.EGL_NO_CONTEXT;
  private static final EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
  protected static final EGL10 egl = (EGL10) EGLContext.getEGL();
  protected EGLDisplay display;
  protected EGLContext context;
  protected EGLSurface surface;
  protected EGLConfig config;
  protected final int[] version = new int[2];

  /**
   * Returns true if the context, display and surface have been set.
   */
  private boolean isInitialized() {
    return context != null && display != null && surface != null;
  }

  private void initDisplay() throws GlException {
    // Terminating first means a repeated call never leaves an earlier display initialized.
    terminateDisplay();

    display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    checkError();

    // eglInitialize writes the major and minor EGL version into the two-element version array.
    checkResult(egl.eglInitialize(display, version));
  }

  private void terminateDisplay() {
    if (display != null) {
      egl.eglTerminate(display);
      display = null;
    }
  }

  private void createContext() throws GlException {
    destroyContext();

    config = chooseConfig();
    // No shared context and a null attribute list are passed.
    context = egl.eglCreateContext(display, config, noContext, null);
    checkError();
  }

  private void destroyContext() {
    if (context != null) {
      egl.eglDestroyContext(display, context);
      context = null;
    }
  }

  /**
   * Throws a GlException with the pending error code, if any.
   */
  private void checkError() throws GlException {
    int error = egl.eglGetError();
    if (error == EGL10.EGL_SUCCESS) return;

    if (error == EGL11.EGL_CONTEXT_LOST) {
      // Release the state on the way out.
      release();
      throw new ContextLostException();
    }
    throw new GlException(error);
  }

  /**
   * Creates a new {@code GL10} context on a new display with a new surface.
   */
  GL10 createGl() throws GlException {
    if (isInitialized()) {
      throw new IllegalStateException("EGL has already been initialized.");
    }

    initDisplay();
    createContext();
    // makeCurrent creates the surface, so the display must be initialized and the context created
    // before it runs.
    makeCurrent();
    return (GL10) context.getGL();
  }

  protected void checkResult(boolean success) throws GlException {
    if (!success) {
      checkError();
    }
  }

  void release() {
    destroySurface();
    destroyContext();
    terminateDisplay();
  }

  void makeCurrent() throws GlException {
    destroySurface();
    surface = createSurface();
    checkError();
    checkResult(egl.eglMakeCurrent(display, surface, surface, context));
  }

  /**
   * Performs a buffer swap for double-buffered surfaces.
   */
  void swapBuffers() throws GlException {
    egl.eglSwapBuffers(display, surface);
    checkError();
  }

  protected abstract EGLConfig chooseConfig() throws GlException;

  protected abstract EGLSurface createSurface();

  void destroySurface() {
    if (surface != null) {
      // The surface is unbound from the current context before it is destroyed.
      egl.eglMakeCurrent(display, noSurface, noSurface, noContext);
      egl.eglDestroySurface(display, surface);
      surface = null;
      // Clear any pending error.
      egl.eglGetError();
    }
  }
}
