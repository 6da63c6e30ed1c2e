/*
 * Named brightness levels; LightEffect fades its black overlay alpha toward these values, so
 * larger numbers draw darker.
 */
package app.lighting;

public enum LightLevel {
  LIGHT_BRIGHT (           0),
  LIGHT_NEUTRAL (         60),
  LIGHT_DARK (           127),
  LIGHT_LOADING_MAPTILES (220);

  private final int brightness;

  private LightLevel(int brightness) {
    this.brightness = brightness;
  }

  public int getBrightness() { return brightness; }
  
}
