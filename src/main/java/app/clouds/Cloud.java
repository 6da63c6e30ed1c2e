/*
 * A single drifting cloud sprite that its CloudLayer draws. The constructor places it at a random
 * point up to one bitmap beyond the layer edges, and it starts invisible at double scale. reset
 * gives it a new random velocity and fades it in toward scale 1 and alpha 255, and fadeOut sends
 * both faders back. Each draw steps the faders, moves the cloud, wraps it around the layer and,
 * when lightning is enabled, may flash the lightning bitmap behind it. The Paint comes from the
 * layer, and draw sets its alpha on every visible frame.
 */
package app.clouds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import motion.Fader;
import motion.Point;

public class Cloud
{
  /**
   * Set true by reset and false by fadeOut.
   */
  boolean active;
  private final Fader alphaFader;
  private Bitmap bitmap;
  private boolean flashing;
  private LightningFrequency lightning;
  private CloudType type;
  private Point velocity;
  private final Bitmap darkBitmap;
  private final Bitmap lightBitmap;
  private final Bitmap lightningBitmap;
  private final CloudLayer layer;
  private final int layerWidth;
  private final int layerHeight;
  private final Paint paint;
  private final Point position;
  private final Fader scaleFader;
  private boolean lightningEnabled;
  /**
   * Multiplied by the lightning chance on every visible frame, and snapped to 0 once it falls
   * below 10.
   */
  private int flashAlpha = 255;

  public Cloud(CloudLayer layer, int width, int height, Paint paint, Bitmap light, Bitmap dark,
               CloudType type, Point bounds, Bitmap lightning, boolean easterEgg)
  {
    this.layer = layer;
    this.layerWidth = width;
    this.layerHeight = height;
    this.paint = paint;
    paint.setAntiAlias(true);
    this.lightBitmap = light;
    this.darkBitmap = dark;
    this.type = type;
    updateBitmap();
    // Each component is 0.5 to 1.5 times the bounds component, so bounds.x 2 gives an x speed
    // between 1 and 3.
    this.velocity = new Point((0.5 + Math.random()) * bounds.x, (0.5 + Math.random()) * bounds.y);
    this.lightningBitmap = lightning;
    this.lightningEnabled = easterEgg;
    this.scaleFader = new Fader(2.0F);
    this.alphaFader = new Fader();
    // x is drawn from [-w, width + w), so with width 480 and a bitmap 100 wide the cloud can start
    // anywhere from -100 to 580, just off either side.
    this.position = new Point(-this.bitmap.getWidth() + (float)(Math.random() * (width + 2 * this.bitmap.getWidth())),
                              -this.bitmap.getHeight() + (float)(Math.random() * (height + 2 * (this.bitmap.getHeight()))));
    // Scale 2 with alpha 0 keeps the cloud invisible until reset sets fade targets, so it appears
    // by shrinking in.
    this.scaleFader.setValue(2.0F);
    this.alphaFader.setValue(0.0F);
  }

  /**
   * Only CLOUD_LIGHT uses the light bitmap, and both heavier types use the dark one.
   */
  private void updateBitmap()
  {
    this.bitmap = this.darkBitmap;
    if (CloudType.CLOUD_LIGHT == this.type)
      this.bitmap = this.lightBitmap;
  }

  public CloudType getType()
  {
    return this.type;
  }

  public void reset(Point bounds, CloudType type, LightningFrequency lightning, boolean easterEgg)
  {
    this.velocity.set((0.5 + Math.random()) * bounds.x, (0.5 + Math.random()) * bounds.y);
    this.lightningEnabled = easterEgg;
    this.type = type;
    this.lightning = lightning;
    updateBitmap();
    this.active = true;
    this.scaleFader.setTarget(1.0F);
    // 8 plus a value in [0, 20), truncated, gives 8 to 27; alpha copies this duration so scale and
    // alpha finish together.
    this.scaleFader.setDuration((int)(8.0 + Math.random() * 20.0));
    this.alphaFader.setTarget(255.0F);
    this.alphaFader.setDuration(this.scaleFader.getDuration());
  }

  public void draw(Canvas canvas, boolean easterEgg)
  {
    this.scaleFader.step();
    this.alphaFader.step();
    // One tenth of the velocity per draw call, so velocity.x 2 moves 0.2 pixels a frame.
    this.position.x = (this.position.x + this.velocity.x / 10.0F);
    this.position.y = (this.position.y + this.velocity.y / 10.0F);
    // Wrap around once the cloud leaves the layer
    if (this.position.x > this.layerWidth + this.bitmap.getWidth())
      this.position.x = (-this.bitmap.getWidth());
    else if (this.position.x < -this.bitmap.getWidth())
      this.position.x = (this.layerWidth + this.bitmap.getWidth());
    // Vertical wrapping uses half the bitmap height as its margin, while horizontal wrapping uses
    // the full width.
    if (this.position.y > this.layerHeight + this.bitmap.getHeight() / 2.0F)
      this.position.y = (-this.bitmap.getHeight() / 2.0F);
    else if (this.position.y < -this.bitmap.getHeight() / 2.0F)
      this.position.y = (this.layerHeight + this.bitmap.getHeight() / 2.0F);
    // Faded-out clouds keep moving and wrapping but skip all drawing while alpha is at most 0.05.
    if (this.alphaFader.getValue() > 0.05F)
    {
      canvas.save();
      canvas.translate(this.position.x, this.position.y);
      canvas.scale(this.scaleFader.getValue(), this.scaleFader.getValue());
      // f exceeds 0.999 on about one visible frame in a thousand, so that is roughly how often a
      // flash can start.
      float f = (float)Math.random();
      // Occasionally start a lightning flash
      if ((this.lightningEnabled) && (f > 0.999D) && (!this.flashing))
      {
        this.flashAlpha = 200;
        this.flashing = true;
        this.layer.advance(this.lightning.getChance());
      }
      // With chance 0.8 a flash decays 200 to 160, 128, 102 and so on down to 12, and goes below
      // 10 on the thirteenth multiply; with LIGHTNING_NONE the chance 0 zeroes it on the first
      // frame, so nothing is drawn.
      this.flashAlpha = ((int)(this.flashAlpha * this.lightning.getChance()));
      if (this.flashAlpha < 10)
      {
        this.flashAlpha = 0;
        this.flashing = false;
      }
      if (this.flashing)
      {
        canvas.save();
        // Shifting left by half the scaled width centres the 0.9-scaled lightning horizontally on
        // the cloud; it is drawn before the cloud so the cloud covers it.
        canvas.translate(-0.9F * this.lightningBitmap.getWidth() / 2.0F, 0.0F);
        canvas.scale(0.9F, 0.9F);
        this.paint.setAlpha(this.flashAlpha);
        canvas.drawBitmap(this.lightningBitmap, 0.0F, 0.0F, this.paint);
        canvas.restore();
      }
      this.paint.setAlpha((int)this.alphaFader.getValue());
      // This extra 0.95 scale sits on top of the fader scale, and the offsets centre the bitmap on
      // the position.
      canvas.scale(0.95F, 0.95F);
      canvas.drawBitmap(this.bitmap, -this.bitmap.getWidth() / 2.0F, -this.bitmap.getHeight() / 2.0F, this.paint);
      canvas.restore();
    }
  }

  /**
   * Reverses reset's targets and keeps the durations reset last set.
   */
  public void fadeOut()
  {
    this.active = false;
    this.scaleFader.setTarget(2.0F);
    this.alphaFader.setTarget(0.0F);
  }
}
