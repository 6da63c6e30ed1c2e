/*
 * Cloud cover levels, each giving how many clouds a layer holds: 8, 12 or 18.
 */
package app.clouds;

public enum CloudType
{
  CLOUD_LIGHT(8), CLOUD_CHANCE_HEAVY(12), CLOUD_HEAVY(18);

  private final int size;

  private CloudType(int size)
  {
    this.size = size;
  }

  public int getSize()
  {
    return this.size;
  }
}
