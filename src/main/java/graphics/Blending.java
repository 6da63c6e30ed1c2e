package graphics;

/**
 * Helpers to do blending of colors.
 *
 */
public class Blending {

  private Blending() { }
  
  /**
   * Blends two colors.  The alpha channel of the result is left empty.
   * @param fg First color.
   * @param bg Second color.
   * @param alpha Weight of the second color.  0 means the first color is used entirely,
   *        256 means the second color is used entirely.
   * @return The blended color.
   */
  public static int blend(int fg, int bg, int alpha) {
    // alpha runs from 0 to 256. Each channel is (fg*(256-alpha) + bg*alpha) >>> 8, e.g. blue 255
    // over 0 at alpha 128 gives 127. The masks stop carries into the next channel. >>> matters for
    // red because 0xff0000*256 sets bit 31.
    int invAlpha = 256 - alpha;
    return ((fg & 0xff) * invAlpha + (bg & 0xff) * alpha >>> 8) |
           ((fg & 0xff00) * invAlpha + (bg & 0xff00) * alpha >>> 8 & 0xff00) |
           ((fg & 0xff0000) * invAlpha + (bg & 0xff0000) * alpha >>> 8 & 0xff0000);
  }
 

  public static void drawAlphaSpan(Canvas2 g, int startColor, int endColor, int y, int x, int h, int w) {
    int clipX = g.getClipX();
    int clipRight = clipX + g.getClipWidth();    
    int endX = x + w;
    if (x >= clipRight || endX <= clipX) return;
    
    int clipY = g.getClipY();
    int clipBottom = clipY + g.getClipHeight();
    int endY = y + h;
    if (y >= clipBottom || endY <= clipY) return;
        
    int blendFraction = 0;
    // Width scaled by 256, so alpha is blendFraction*256/w, e.g. w=4 gives 0, 64, 128, 192.
    int dx = (w << 8);
    if (x < clipX) {
      // Columns clipped off the left still advance the fraction, which keeps the gradient aligned.
      blendFraction += (clipX - x);
      x = clipX;
    }
    
    if (endX > clipRight) endX = clipRight;
    do { 
      int alpha = (blendFraction << 16) / dx;
      blendFraction++;
      g.setColor(blend(startColor, endColor, alpha));
      g.drawLine(y, x, y + h - 1, x);
    } while(++x < endX);
  }
}
