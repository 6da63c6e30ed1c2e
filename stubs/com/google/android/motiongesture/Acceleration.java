package com.google.android.motiongesture;

/**
 * Stand-in for the motion gesture library's Acceleration: one accelerometer sample, in m/s^2 on
 * the device axes, with the tilt angles derived from it.
 */
public class Acceleration {
  private final float x;
  private final float y;
  private final float z;
  private final long time;

  public Acceleration(float x, float y, float z, long time) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.time = time;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public float getZ() {
    return z;
  }

  /** Sample time in nanoseconds, as the sensor gives it. */
  public long getTime() {
    return time;
  }

  /** Length of the acceleration vector. */
  public float getMagnitude() {
    return (float) Math.sqrt(x * x + y * y + z * z);
  }

  /**
   * Angle in degrees, 0 to 360, of the vector in the device's XZ plane: 180 when gravity lies
   * along +Z (the device lying face up), less or more as the device tilts about its Y axis.
   */
  public float getAngleXZ() {
    return angle(x, z);
  }

  /**
   * Angle in degrees, 0 to 360, of the vector in the device's YZ plane: 180 when gravity lies
   * along +Z, less or more as the device tilts about its X axis.
   */
  public float getAngleYZ() {
    return angle(y, z);
  }

  private static float angle(float side, float z) {
    float degrees = 180f - (float) Math.toDegrees(Math.atan2(side, z));
    return degrees >= 360f ? degrees - 360f : degrees;
  }
}
