package app.weather;

import android.graphics.Canvas;
import android.view.MotionEvent;

import weather.WeatherReport;

/**
 * Draws the weather a {@link weather.WeatherWidget} has loaded or been given over the map.
 */
public interface WeatherOverlay {
  /** Shows this report; null shows no weather. */
  void setWeather(WeatherReport report);

  /** The horizontal scroll of the screen, 0 to 1. */
  void setScale(float scale);

  void setSize(int width, int height);

  /**
   * Draws the weather into a canvas of this size; the wallpaper passes its preview state as
   * restart.
   */
  void draw(Canvas canvas, int width, int height, boolean restart);

  void onTouch(MotionEvent event);

  /** Starts or stops the animations. */
  void setAnimating(boolean animating);
}
