/*
 * Eases a black overlay and a flash sprite toward a chosen lighting state, each through its own
 * Fader. The show methods set the fader targets from LightLevel. draw steps both faders once per
 * call and must run every frame, while advance adds to a glow that lightens the overlay.
 */
package app.lighting;

import android.graphics.Canvas;
import android.graphics.Color;

import motion.Fader;
import motion.Point;

public class LightEffect {

  private Fader spriteFade, colorFade;
  private FlashSprite sprite;
  
  private float glow;
  private float scale;
  private float offset;
  
  private int width;
  
  public LightEffect() {
    spriteFade = new Fader();
    colorFade = new Fader();
    sprite = new FlashSprite();
  }
  
  public void showBright () {
    colorFade.fadeTo((float) LightLevel.LIGHT_BRIGHT.getBrightness());
    spriteFade.fadeTo(255f);
  }
  
  public void advance(float scale) {
    this.scale  = scale;
    // Glow rises by 35 per advance, capped at 200; draw multiplies it by scale each frame, so a
    // scale below 1 makes it decay.
    glow += 35;
    if (glow > 200) glow = 200f;
  }

  public void showAt(Point point) {
    sprite.show(point);
  }
  
  public void draw(Canvas c, boolean descaled) {
    spriteFade.step();
    colorFade.step();
    
    c.save();
    
      if(descaled)
        c.translate(width/2, 0f);

      if (spriteFade.getValue() > 0 ) {
        sprite.centerOffset();
        sprite.draw(c, spriteFade.getValue());
      }
        
      if (colorFade.getValue() > 0) {
        glow *= scale;

        // Overlay alpha is the faded brightness minus glow, clamped to 0..200; the dark level 127
        // with glow 35 gives 92.
        c.drawColor(
          Color.argb(Math.min(200, Math.max( 0, (int) (colorFade.getValue() - glow ))), 0, 0, 0));
      }
      
    c.restore();
  }
  
  public void showNeutral() {
    colorFade.fadeTo((float) LightLevel.LIGHT_NEUTRAL.getBrightness());
    spriteFade.fadeTo(0f);
    sprite.hide();
  }

  public void setOffset(float offset) {
    this.offset = offset;
    sprite.setPhase(this.offset);
  }
  
  public void showDark() {
    colorFade.fadeTo((float) LightLevel.LIGHT_DARK.getBrightness());
    spriteFade.fadeTo(0f);
    sprite.hide();
  }

  public void hide() {
    sprite.hide();
  }
	
}
