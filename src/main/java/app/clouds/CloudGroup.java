/*
 * Three cloud layers (far, mid and near) drawn back to front, each shifted sideways for parallax.
 * refresh picks one random base size from the wind speed range, scales it by 0.9, 1.0 and 1.1 for
 * the three depths and hands it to each layer's updateClouds. update fades out every layer's
 * clouds. The sideways shift depends on the wind, which setWind sets and easter-egg drawing forces
 * to 0.5.
 */
package app.clouds;

import android.graphics.Canvas;

import motion.Point;

public class CloudGroup
{
  private Point farSize;
  private CloudLayer farLayer;
  private Point midSize;
  private CloudLayer midLayer;
  private Point nearSize;
  private CloudLayer nearLayer;
  private int parallaxRange;
  private float wind;

  private void randomizeSize(float minSpeed, float maxSpeed)
  {
    // Each axis is drawn separately between min and max, so WIND_SLOW gives 1 to 2 and the far
    // layer gets 0.9 to 1.8.
    Point base = new Point(minSpeed + Math.random() * (maxSpeed - minSpeed), minSpeed + Math.random() * (maxSpeed - minSpeed));
    this.farSize.x = (0.9F * base.x);
    this.farSize.y = (0.9F * base.y);
    this.midSize.x = (1.0F * base.x);
    this.midSize.y = (1.0F * base.y);
    this.nearSize.x = (1.1F * base.x);
    this.nearSize.y = (1.1F * base.y);
  }

  private float parallaxOffset(float speed)
  {
    // Zero at wind 0.5; wind 1 with speed 2 and a range of 100 gives -0.5 * 2 * 100 = -100 pixels.
    return -1.0F * (this.wind - 0.5F) * speed * this.parallaxRange;
  }

  public void update()
  {
    this.farLayer.reset();
    this.midLayer.reset();
    this.nearLayer.reset();
  }

  public void setWind(float wind)
  {
    this.wind = wind;
  }

  public void refresh(WindSpeed windSpeed, CloudType type, LightningFrequency lightning, boolean easterEgg)
  {
    randomizeSize(windSpeed.getMinSpeed(), windSpeed.getMaxSpeed());
    this.farLayer.updateClouds(this.farSize, type, lightning, easterEgg);
    this.midLayer.updateClouds(this.midSize, type, lightning, easterEgg);
    this.nearLayer.updateClouds(this.nearSize, type, lightning, easterEgg);
  }

  public void refresh(WindSpeed windSpeed, CloudType type, boolean easterEgg)
  {
    refresh(windSpeed, type, LightningFrequency.LIGHTNING_NONE, easterEgg);
  }

  public void draw(Canvas canvas, boolean easterEgg)
  {
    drawLayers(canvas, easterEgg);
  }

  public void drawLayers(Canvas canvas, boolean easterEgg)
  {
    // This overwrites the field, so the centred wind, and with it no parallax shift, stays after
    // easter-egg mode ends until setWind runs.
    if (easterEgg)
      this.wind = 0.5F;
    // Each translate is wrapped in save and restore so one layer's offset does not add to the
    // next.
    canvas.save();
    canvas.translate(parallaxOffset(this.farLayer.getSpeed()), 0.0F);
    this.farLayer.draw(canvas, easterEgg);
    canvas.restore();
    canvas.save();
    canvas.translate(parallaxOffset(this.midLayer.getSpeed()), 0.0F);
    this.midLayer.draw(canvas, easterEgg);
    canvas.restore();
    canvas.save();
    canvas.translate(parallaxOffset(this.nearLayer.getSpeed()), 0.0F);
    this.nearLayer.draw(canvas, easterEgg);
    canvas.restore();
  }
}
