/*
 * Draws a weather banner with an icon, title and city over a translucent strip, sliding it in or
 * out with one Fader and cross-fading icons with another. draw must run each frame: it steps both
 * faders, swaps the icon once it has faded out, and clears visible after a hide completes. A tap
 * near the top while the banner is fully slid in opens another app's activity through an explicit
 * intent.
 */
package app.weather2;

import weather.Condition;

import motion.Fader;
import motion.Point;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

public class WeatherWidget 
{
  private Context context;

  private Fader slideAnim = new Fader();
  private Fader iconAnim = new Fader();

  /**
   * These index into icons; currentIcon is the one drawn, and targetIcon is the one setCondition
   * last chose.
   */
  private int currentIcon, targetIcon;

  private String title, city, temperature;

  private float slide;
  /**
   * shown is the requested state; visible stays true until the slide-out fade ends, so the exit
   * can still be drawn.
   */
  private boolean shown, visible;

  private int width;
  private int iconWidth, iconHeight;

  private Point position, titleLocation, cityLocation;
  private Paint backgroundPaint, textPaint, iconPaint;

  private Bitmap[] icons;

  private boolean changing;
  
  private void launchWeatherApp() {
    Intent weatherApp = new Intent(Intent.ACTION_VIEW);
    weatherApp.setComponent(
        ComponentName.unflattenFromString(
            "com.google.android.apps.genie.geniewidget/.activities.NewsActivity"));
    weatherApp.setData(Uri.parse("com.google.android.apps.genie.weather"));
    weatherApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(weatherApp);
  }

  private boolean hasWeatherText() {
    return title != null && city != null;
  }
  
  public void show() {
    if (!shown) {
      shown = visible = true;
      slideAnim.fadeTo(1f);
    }
  }

  /**
   * Below 0.1 the widget shows, otherwise it hides; both calls do nothing if it is already in that
   * state.
   */
  public void setSlide(float slide) {
    this.slide = slide;
    
    if (this.slide < 0.1f) {
      if (!shown) show();
    } else {
      if (shown) hide();
    }
  }

  public void checkTap(int x, int y) {
    // Taps count only when slide is exactly 0, and x is ignored: any y above position.y plus
    // iconHeight launches.
    if (slide == 0f) {
      if (y < position.y + iconHeight)
        launchWeatherApp();
    }
  }
  
  public void setCondition(Condition condition) {
    switch (condition) {
      case UNDEFINED:
        targetIcon = 0;
        break;

      case PARTLY_CLOUDY:
        targetIcon = 10;
        break;

      case CLOUDY:
        targetIcon = 5;
        break;
        
      case CHANCE_STORM:
        targetIcon = 3;
        break;

      case THUNDERSTORM:
        targetIcon = 12;
        break;

      case CHANCE_RAIN:
        targetIcon = 1;
        break;

      case RAIN_NIGHT:
        targetIcon = 1;
        break;

      case CHANCE_SNOW:
      case ICY_SLEET:
      case SNOW_RAIN:
        targetIcon = 15;
        break;

      case HEAVY_RAIN:
        targetIcon = 14;
        break;
        
      case CLEAR_DAY:
      case CLEAR:
      case SUNNY:
        targetIcon = 9;
        break;
        
      case CLEAR_NIGHT:
        targetIcon = 4;
        break;
        
     case RAIN:
     case RAIN_DAY:
       targetIcon = 11;
       break;
       
     case SNOW:
     case FLURRIES:
       targetIcon = 6;
       break;

     case FOG:
     case MIST:
       targetIcon = 7;
       break;
     
     case WINDY:
       targetIcon = 13;
       break;

      // Unlisted conditions keep the previous target; several conditions share an icon, such as
      // CLEAR_DAY, CLEAR and SUNNY at 9.
      default:
        break;
    }

    // A fade-out starts only on a real change; draw swaps currentIcon when that fade reaches 0.
    if (currentIcon != targetIcon) {
      iconAnim.fadeTo(0f);
      changing = true;
    }
  }

  public void draw(Canvas c) {
    if (visible && hasWeatherText()) {
      slideAnim.step();
      iconAnim.step();
      
      iconPaint.setAlpha((int) (iconAnim.getValue()*255));
      
      // Swap the icon once it has faded out, then fade the new one in.
      if (changing) {
        // At 0 the new icon becomes current and fades in; at full opacity, changing clears only if
        // no newer target is pending.
        if (iconAnim.getValue() == 0f) {
          currentIcon = targetIcon;
          iconAnim.fadeTo(1f);
        } else if (iconAnim.getValue() == 1f) {
          if (currentIcon == targetIcon)
            changing = false;
        } 
      }
      
      backgroundPaint.setAlpha((int) (slideAnim.getValue()*255));
      
      c.drawRect(0f, 0f, width, 200f, backgroundPaint);

      c.save();

        // Slides the content down from 30 pixels above position as the slide fader goes from 0 to
        // 1.
        c.translate(position.x, position.y - (1f - slideAnim.getValue()) * 30f);

        c.translate(48f, 0f);
        c.translate(iconWidth / 2, iconHeight / 2);

        c.save();
          c.scale(slideAnim.getValue(), slideAnim.getValue());

          c.save();
            c.scale(iconAnim.getValue(), iconAnim.getValue());

            c.drawBitmap(icons[currentIcon], 
                         -iconWidth  / 2, -iconHeight / 2, 
                         iconPaint);
          c.restore();

        c.restore();

        // Shadow pass: black text at half the slide alpha, 2 pixels lower, drawn before the white
        // text.
        textPaint.setARGB((int) (slideAnim.getValue() * 255) / 2, 0, 0, 0);
        c.drawText(title, titleLocation.x, titleLocation.y + 2f, textPaint);
        c.drawText(city + (temperature != null ? " " + temperature : ""), cityLocation.x, cityLocation.y + 2f, textPaint);

        textPaint.setARGB((int) (slideAnim.getValue() * 255), 255, 255, 255);
        c.drawText(title, titleLocation.x, titleLocation.y, textPaint);
        c.drawText(city + (temperature != null ? " " + temperature : ""), cityLocation.x, cityLocation.y, textPaint);

      c.restore();
    }
    
    // Runs even when nothing was drawn, so visible clears only once a hide's slide fade has
    // reached 0.
    if (!shown && slideAnim.getValue() == 0f)
      visible = false;
  }

  public void setTitle(String title) {
    this.title = title;
  }
  
  public void hide() {
    if (shown) {
      shown = false;
      slideAnim.fadeTo(0f);
    }
  }
  
  public void setCity(String city) {
    this.city = city;
  }
  
}
