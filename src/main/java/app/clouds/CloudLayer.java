/*
 * A list of Cloud objects sharing this layer's Paint, bitmap sets and lightning bitmap, kept at
 * the size the current CloudType asks for. updateClouds adds clouds, reuses those of the same type
 * and fades the rest. fadingCount records how many clouds at the front of the list are fading, and
 * draw removes them once more than maxFrames draw calls have passed since the last reset or
 * updateClouds. Clouds call advance to feed lightning into the light effect.
 */
package app.clouds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.lighting.LightEffect;
import motion.Point;

import java.util.ArrayList;
import java.util.Iterator;

public class CloudLayer
{
  private ArrayList clouds;
  private float speed;
  private LightEffect ticker;
  private Paint paint;
  private Bitmap[] lightBitmaps;
  private Bitmap[] darkBitmaps;
  private Point bounds;
  private Bitmap lightningBitmap;
  private int maxFrames;
  private int frameCount;
  private int width;
  private int height;
  /**
   * Number of entries that draw will remove from index 0 once maxFrames have passed.
   */
  private int fadingCount;

  public void reset()
  {
    this.frameCount = 0;
    this.fadingCount = 0;
    if (this.clouds.size() > 0)
    {
      Iterator iterator = this.clouds.iterator();
      while (iterator.hasNext())
      {
        Cloud cloud = (Cloud)iterator.next();
        cloud.fadeOut();
        this.fadingCount = (1 + this.fadingCount);
      }
    }
  }

  public void advance(float amount)
  {
    this.ticker.advance(amount);
  }


  public void updateClouds(Point bounds, CloudType type, LightningFrequency lightning,
                           boolean easterEgg)
  {
    this.fadingCount = 0;
    this.frameCount = 0;
    // Target minus current: CLOUD_HEAVY (18) with 8 clouds adds 10, and CLOUD_LIGHT (8) with 18
    // clouds sets fadingCount to 10.
    int i = type.getSize() - this.clouds.size();
    int j;
    if (i > 0)
      for (j = 0; j < i; j++)
      {
        // One index picks both the light and the dark bitmap, so each cloud gets a matching pair.
        int index = (int)(Math.random() * this.lightBitmaps.length);
        Cloud cloud = new Cloud(this, this.width, this.height, this.paint, this.lightBitmaps[index], this.darkBitmaps[index], type, this.bounds, this.lightningBitmap, easterEgg);
        this.clouds.add(cloud);
      }
    if (i < 0)
      for (int i1 = 0; i1 < Math.abs(i); i1++)
        if (this.clouds.size() > 0)
          this.fadingCount = (1 + this.fadingCount);
    // Replacements are collected here and added after the loop, because adding to the list while
    // iterating it would throw ConcurrentModificationException.
    ArrayList replacements = new ArrayList();
    if (this.clouds.size() > 0)
    {
      int m = 0;
      Iterator iterator = this.clouds.iterator();
      while (iterator.hasNext())
      {
        Cloud cloud = (Cloud)iterator.next();
        // m++ compares before it increments, so clouds at indices below fadingCount fade out.
        // Later clouds are reused when their type matches, or otherwise faded and replaced.
        if (m++ >= this.fadingCount)
        {
          // Clouds just created above also reach this branch, which is how they get their fade-in.
          if (cloud.getType().equals(type))
          {
            cloud.reset(bounds, type, lightning, easterEgg);
          }
          else
          {
            cloud.fadeOut();
            int n = (int)(Math.random() * this.lightBitmaps.length);
            Cloud replacement = new Cloud(this, this.width, this.height, this.paint, this.lightBitmaps[n], this.darkBitmaps[n], type, this.bounds, this.lightningBitmap, easterEgg);
            replacement.reset(bounds, type, lightning, easterEgg);
            replacements.add(replacement);
            this.fadingCount = (1 + this.fadingCount);
          }
        }
        else
        {
          cloud.fadeOut();
        }
      }
    }
    if (!replacements.isEmpty())
      this.clouds.addAll(replacements);
  }

  public void draw(Canvas canvas, boolean easterEgg)
  {
    // The post-increment compares the old count, so with maxFrames 30 the removal happens on the
    // 32nd draw call; frameCount is zeroed only by reset and updateClouds.
    if ((this.frameCount++ > this.maxFrames) && (this.fadingCount > 0))
    {
      for (int i = 0; i < this.fadingCount; i++)
        if (this.clouds.size() > 0)
          this.clouds.remove(0);
      this.fadingCount = 0;
    }
    if (this.clouds.size() > 0)
      for (Cloud cloud : (ArrayList<Cloud>) this.clouds)
        cloud.draw(canvas, easterEgg);
  }

  public float getSpeed()
  {
    return this.speed;
  }
}
