/*
 * Draws one bitmap tilted 45 degrees at an anchor point, sliding it sideways with a phase value
 * and using an alpha the caller gives each frame. show places the anchor 30 pixels above the given
 * point and enables drawing; hide only stops drawing.
 */
package app.lighting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import motion.Point;

public class FlashSprite {
  private Bitmap bitmap;
  private Paint paint;
  
  private Point anchor = new Point(), offset = new Point();
  private float phase;
  private boolean visible;

  private int width, height;
  
  /**
   * The sideways shift is centred on phase 0.5: with height 100 and scale 1, phase 0 gives 50 and
   * phase 1 gives -50.
   */
  private float shift(float scale) {
    return -1 * (phase - 0.5f) * scale * height;
  }
  
  public void hide() {
    visible = false;
  }

  public void setPhase(float phase) { 
    this.phase = phase;
  }

  public void show(Point point) {
    visible = true;
    anchor.set(point.x, point.y - 30);
  }

  public void draw(Canvas c, float alpha) {
    if (visible) {
      paint.setAlpha((int) alpha);

      c.save();
        c.translate(offset.x + anchor.x - shift(1f), offset.y + anchor.y);
        
        c.rotate(45);

        c.drawBitmap(
          bitmap, 
          -bitmap.getWidth()  * 0.5f, 
          -bitmap.getHeight() * 0.15f, 
          paint);
      c.restore();
    }
  }
  
  public void centerOffset() {
    offset.x = width/2f - height/2f;
  }
  
}
