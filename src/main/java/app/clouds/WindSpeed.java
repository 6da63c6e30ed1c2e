/*
 * Wind speed ranges; CloudGroup picks a random base cloud size between min and max, 1 to 2 for
 * slow and 3 to 6 for fast.
 */
package app.clouds;

public enum WindSpeed
{
  WIND_SLOW(1.0F, 2.0F), WIND_FAST(3.0F, 6.0F);

  private final float maxSpeed;
  private final float minSpeed;

  private WindSpeed(float minSpeed, float maxSpeed)
  {
    this.minSpeed = minSpeed;
    this.maxSpeed = maxSpeed;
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
