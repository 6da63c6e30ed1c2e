/*
 * Lightning settings; the chance sets Cloud's per-frame flash decay and how far the light effect
 * advances, and LIGHTNING_NONE's 0 chance stops any flash.
 */
package app.clouds;

public enum LightningFrequency
{
  LIGHTNING_FREQUENT(0.99F, 0.8F), LIGHTNING_NORMAL(0.999F, 0.8F), LIGHTNING_RARE(0.9999F, 0.8F), LIGHTNING_NONE(1.0F, 0.0F);

  private final float chance;
  private final float threshold;

  private LightningFrequency(float threshold, float chance)
  {
    this.chance = chance;
    this.threshold = threshold;
  }

  public float getChance()
  {
    return this.chance;
  }
}
