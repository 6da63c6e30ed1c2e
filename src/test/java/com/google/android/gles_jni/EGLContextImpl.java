package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stands in, on the test class path, for the platform's EGL context, whose GL binding has no
 * native half under Robolectric (see {@link EGLImpl}): a context of this host has no GL.
 */
public class EGLContextImpl extends EGLContext {
  long mEGLContext;

  public EGLContextImpl(long context) {
    mEGLContext = context;
  }

  @Override
  public GL getGL() {
    return null;
  }
}
