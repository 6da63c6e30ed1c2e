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

  /**
   * Picks one base per axis in [minSpeed, maxSpeed) and scales it 0.9, 1.0 and 1.1 for the far,
   * mid and near layers. For example, a base of 2 gives 1.8, 2 and 2.2. These become each layer's
   * velocity bounds.
   */
  private void randomizeSize(float minSpeed, float maxSpeed)
  {
    Point localPoint = new Point(minSpeed + Math.random() * (maxSpeed - minSpeed), minSpeed + Math.random() * (maxSpeed - minSpeed));
    this.farSize.x = (0.9F * localPoint.x);
    this.farSize.y = (0.9F * localPoint.y);
    this.midSize.x = (1.0F * localPoint.x);
    this.midSize.y = (1.0F * localPoint.y);
    this.nearSize.x = (1.1F * localPoint.x);
    this.nearSize.y = (1.1F * localPoint.y);
  }

  /**
   * The offset is zero at wind 0.5 and changes sign around it. For example, wind 1, speed 2 and
   * range 10 give -10.
   */
  private float parallaxOffset(float paramFloat)
  {
    return -1.0F * (this.wind - 0.5F) * paramFloat * this.parallaxRange;
  }

  public void update()
  {
    this.farLayer.reset();
    this.midLayer.reset();
    this.nearLayer.reset();
  }

  public void setWind(float paramFloat)
  {
    this.wind = paramFloat;
  }

  public void refresh(WindSpeed paramWindSpeed, CloudType paramCloudType, LightningFrequency paramLightningFrequency, boolean paramBoolean)
  {
    randomizeSize(paramWindSpeed.getMinSpeed(), paramWindSpeed.getMaxSpeed());
    this.farLayer.updateClouds(this.farSize, paramCloudType, paramLightningFrequency, paramBoolean);
    this.midLayer.updateClouds(this.midSize, paramCloudType, paramLightningFrequency, paramBoolean);
    this.nearLayer.updateClouds(this.nearSize, paramCloudType, paramLightningFrequency, paramBoolean);
  }

  public void refresh(WindSpeed paramWindSpeed, CloudType paramCloudType, boolean paramBoolean)
  {
    // This overload passes LightningFrequency.LIGHTNING_NONE, so lightning is off.
    refresh(paramWindSpeed, paramCloudType, LightningFrequency.LIGHTNING_NONE, paramBoolean);
  }

  public void draw(Canvas paramCanvas, boolean paramBoolean)
  {
    drawLayers(paramCanvas, paramBoolean);
  }

  public void drawLayers(Canvas paramCanvas, boolean paramBoolean)
  {
    // A true flag centres the wind, which cancels the parallax shift. The value stays until
    // setWind is called.
    if (paramBoolean)
      this.wind = 0.5F;
    // Each layer gets its own save/restore so the offsets don't add up. Far is drawn first so
    // nearer layers paint over it.
    paramCanvas.save();
    paramCanvas.translate(parallaxOffset(this.farLayer.getSpeed()), 0.0F);
    this.farLayer.draw(paramCanvas, paramBoolean);
    paramCanvas.restore();
    paramCanvas.save();
    paramCanvas.translate(parallaxOffset(this.midLayer.getSpeed()), 0.0F);
    this.midLayer.draw(paramCanvas, paramBoolean);
    paramCanvas.restore();
    paramCanvas.save();
    paramCanvas.translate(parallaxOffset(this.nearLayer.getSpeed()), 0.0F);
    this.nearLayer.draw(paramCanvas, paramBoolean);
    paramCanvas.restore();
  }
}
