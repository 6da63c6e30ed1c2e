package com.google.android.motiongesture;

import android.content.Context;
import android.hardware.SensorManager;

/**
 * Stand-in for the motion gesture library's ShakeGestureRecognizer: a shake is {@link #SHAKES}
 * jolts (samples whose acceleration differs from gravity by more than {@link #THRESHOLD}),
 * each following the last within {@link #WINDOW_NANOS}. Each jolt is reported with the number
 * still missing; the last with progress 0.
 */
public class ShakeGestureRecognizer extends MotionRecognizer {
  static final int SHAKES = 3;
  static final float THRESHOLD = 0.8f * SensorManager.GRAVITY_EARTH;
  static final long WINDOW_NANOS = 500000000L;

  private int jolts;
  private long lastJolt;
  private boolean inJolt;

  public ShakeGestureRecognizer(Context context) {
    super(context);
  }

  @Override
  public void processAccelerometerEvent(Acceleration acceleration) {
    boolean jolt = Math.abs(acceleration.getMagnitude() - SensorManager.GRAVITY_EARTH) > THRESHOLD;
    if (jolt && !inJolt) {
      // One jolt per crossing of the threshold; a jolt after a long pause starts a new shake.
      if (jolts > 0 && acceleration.getTime() - lastJolt > WINDOW_NANOS) {
        jolts = 0;
      }
      jolts++;
      lastJolt = acceleration.getTime();
      int progress = SHAKES - jolts;
      if (progress == 0) {
        jolts = 0;
      }
      notifyListener(new GestureEvent(progress));
    }
    inJolt = jolt;
  }

  /**
   * Whether angle lies within tolerance degrees of target, going the short way round the circle.
   */
  protected static boolean angleWithinTolerance(float angle, float target, float tolerance) {
    float diff = Math.abs(angle - target) % 360f;
    return Math.min(diff, 360f - diff) <= tolerance;
  }

}
