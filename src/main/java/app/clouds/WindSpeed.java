package app.clouds;

public enum WindSpeed
{
  /**
   * Each pair is the minimum and maximum base speed for the cloud layers.
   */
  WIND_SLOW(1.0F, 2.0F), WIND_FAST(3.0F, 6.0F);

  private final float maxSpeed;
  private final float minSpeed;

  private WindSpeed(float paramFloat1, float paramFloat2)
  {
    this.minSpeed = paramFloat1;
    this.maxSpeed = paramFloat2;
  }

  public float getMaxSpeed()
  {
    return this.maxSpeed;
  }

  public float getMinSpeed()
  {
    return this.minSpeed;
  }
}
