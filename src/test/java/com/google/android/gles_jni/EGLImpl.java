package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stands in, on the test class path, for the platform's EGL binding, whose native half Robolectric
 * does not have (the real class fails to load, and with it every class holding EGL10's constants,
 * such as the vector map's views). This host has no display: every call fails and the error is
 * EGL_NOT_INITIALIZED. Views that draw with EGL build and wait for a surface, which never comes.
 */
public class EGLImpl implements EGL10 {
  public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share,
      int[] attribs) {
    return EGL_NO_CONTEXT;
  }

  public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
    return EGL_NO_SURFACE;
  }

  public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap,
      int[] attribs) {
    return EGL_NO_SURFACE;
  }

  public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
      int[] attribs) {
    return EGL_NO_SURFACE;
  }

  public EGLDisplay eglGetDisplay(Object id) {
    return EGL_NO_DISPLAY;
  }

  public EGLContext eglGetCurrentContext() {
    return EGL_NO_CONTEXT;
  }

  public EGLDisplay eglGetCurrentDisplay() {
    return EGL_NO_DISPLAY;
  }

  public EGLSurface eglGetCurrentSurface(int readdraw) {
    return EGL_NO_SURFACE;
  }

  public int eglGetError() {
    return EGL_NOT_INITIALIZED;
  }

  public String eglQueryString(EGLDisplay display, int name) {
    return null;
  }

  public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int s, int[] n) {
    return false;
  }

  public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) {
    return false;
  }

  public boolean eglDestroyContext(EGLDisplay d, EGLContext c) {
    return false;
  }

  public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) {
    return false;
  }

  public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) {
    return false;
  }

  public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) {
    return false;
  }

  public boolean eglInitialize(EGLDisplay d, int[] version) {
    return false;
  }

  public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) {
    return false;
  }

  public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) {
    return false;
  }

  public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) {
    return false;
  }

  public boolean eglReleaseThread() {
    return false;
  }

  public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) {
    return false;
  }

  public boolean eglTerminate(EGLDisplay d) {
    return false;
  }

  public boolean eglWaitGL() {
    return false;
  }

  public boolean eglWaitNative(int engine, Object bindTarget) {
    return false;
  }
}
