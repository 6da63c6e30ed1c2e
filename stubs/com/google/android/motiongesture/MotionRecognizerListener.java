package com.google.android.motiongesture;

/**
 * Stand-in for the motion gesture library's MotionRecognizerListener: told of each step of a
 * recognized gesture.
 */
public interface MotionRecognizerListener {
  void gestureNotification(GestureEvent e);
}
