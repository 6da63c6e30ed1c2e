/*
 * Renders a map centered on the device's location as a live wallpaper, panned across a virtual
 * width larger than the surface as the launcher reports scroll offsets. onCreate takes the map
 * view, server session and position layer from the shared app state, resets the map state, applies
 * the saved wallpaper_settings and schedules three delayed redraws. After that, surface and offset
 * changes, touches, pinch zooms, preference edits, visibility changes and the attached view's
 * invalidation all end in drawFrame. The zoom index is written back on each visibility change and
 * on destroy, and applyZoomPreference reads it again.
 */
package com.google.googlenav.android.wallpaper;

import net.RequestQueue;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;

import com.google.googlenav.android.AndroidState;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.gesture.MultiTouchControllerSdk5;
import com.google.googlenav.ui.android.AndroidUi;

import app.directions.ModeValue;
import app.directions.Predicate;
import app.directions.TaskQueue;

import map.MapView;

import graphics.Graphics;

import app.map.UIHelper;
import app.map.PositionLayer;
import app.map.MapViewport;

import weather.Condition;
import weather.WeatherWidget;

import geo.ZoomLevel;
import geo.E6Point;

import layers.PlatformLocationProvider;

import server.LocationProvider;

import R.Log2;

/**
 * Implementation details of the wallpaper engine.
 */
class MapWallpaperEngine extends WallpaperService.Engine
    implements SharedPreferences.OnSharedPreferenceChangeListener, Redrawable, Predicate {

  /**
   * The owning service supplies the context for preferences, resources and WallpaperManager, and
   * holds the shutdownRequested flag read in onDestroy.
   */
  final MapWallpaper wallpaper;

  // Current pan offset.
  private float offsetX;
  private float offsetY;

  /**
   * Holds the last positive surface size from onSurfaceChanged; both values start at 0, so
   * isLandscape stays false until the first change arrives.
   */
  private int surfaceWidth;
  private int surfaceHeight;

  /**
   * Down time, in the MotionEvent time base, of the last touch that was not counted as a second
   * tap.
   */
  private long lastTapTime;

  // State of the map
  private Graphics graphics;
  private PositionLayer positionLayer;
  private RequestQueue requestQueue;
  private MapView mapView;

  private AndroidState androidState;

  private WeatherWidget overlayLayer;
  private boolean overlayEnabled;
  private MultiTouchControllerSdk5 touchController;

  MapWallpaperEngine(MapWallpaper wallpaper) {
    wallpaper.super();
    this.wallpaper = wallpaper;
  }

  /**
   * Width of the virtual map the launcher pans across. Example: a desired minimum of 960 px stays
   * 960 on the home screen but is halved to 480 in a portrait preview; with no hint and a 480 px
   * wide display, a portrait preview gets 240.
   */
  private int getDesiredWidth() {
    WallpaperManager wpm = WallpaperManager.getInstance(wallpaper);

    int desiredWidth = wpm.getDesiredMinimumWidth();
    // No hint (0 or less) means the default display's size, as WallpaperManager documents.
    if (desiredWidth <= 0) {
      desiredWidth = wallpaper.getResources().getDisplayMetrics().widthPixels;
    }

    if (isPreview() && !isLandscape()) {
      desiredWidth = desiredWidth / 2;
    }

    return desiredWidth;
  }

  private int getDesiredHeight() {
    WallpaperManager wpm = WallpaperManager.getInstance(wallpaper);
    int desiredHeight = wpm.getDesiredMinimumHeight();
    // Unlike the width, the height is never halved for previews.
    if (desiredHeight <= 0) {
      desiredHeight = wallpaper.getResources().getDisplayMetrics().heightPixels;
    }
    return desiredHeight;
  }

  private boolean isLandscape() {
    return (surfaceWidth > surfaceHeight);
  }

  /**
   * Fills the surface with the color whose top byte is 0x64 and whose other bytes are 0, a partly
   * transparent black in the ARGB layout. It then restores the previous color so later drawing is
   * unaffected.
   */
  private void drawBackground(int width, int height) {
    int originalColor = graphics.getColor();
    graphics.setColor((0x64 << 24) | (0x00 << 16) | (0x00 << 8) | 0x00);
    graphics.fillRect(0, 0, width, height);
    graphics.setColor(originalColor);
  }

  /**
   * Resets the request queue only when it is idle, then switches off every
   * PlatformLocationProvider among the position layer's providers and refreshes the controller. It
   * starts guidance with true for the first two arguments only when no zoom_level has been saved
   * yet.
   */
  private void resetMapState(RequestQueue queue) {
    if (queue.isIdle()) {
      queue.reset();
    }

    for (LocationProvider provider : positionLayer.getProviders().getProviders()) {
      if (provider instanceof PlatformLocationProvider) {
        ((PlatformLocationProvider) provider).setEnabled(false);
      }
    }
    androidState.getMapController().refresh();

    SharedPreferences preferences =
        wallpaper.getSharedPreferences("wallpaper_settings", Context.MODE_APPEND);
    int zoomLevel = preferences.getInt("zoom_level", -1);
    positionLayer.startGuidance(zoomLevel == -1, zoomLevel == -1, false);
  }

  /**
   * Draws the map shifted by the current pan offset, then either the weather overlay or a dark
   * tint over it.
   */
  void drawFrame() {
    SurfaceHolder holder = getSurfaceHolder();
    Rect surfaceFrame = holder.getSurfaceFrame();
    int width = surfaceFrame.width();
    int height = surfaceFrame.height();

    int mapWidth = getDesiredWidth();
    int mapHeight = getDesiredHeight();

    // diffX is how much wider the map is than the surface. Example: a 960 map, a 480 surface and
    // offsetX 0.5 give diffX 480 and x = -240, which shows the middle of the map; offsetX 0 shows
    // the left edge and 1 the right edge.
    int diffX = mapWidth - width;
    int diffY = mapHeight - height;

    int x = -(int) (diffX * offsetX);
    int y = -(int) (diffY * offsetY);

    // setSquareSize runs only when getMarginX no longer matches the wanted width, so frames with
    // no change skip resizing.
    if (mapWidth != mapView.getMarginX()) {
      mapView.setSquareSize(mapWidth, mapHeight);
    }

    Canvas canvas = null;
    try {
      canvas = holder.lockCanvas();
      // lockCanvas can return null when the surface is not ready, and then nothing is drawn or
      // unlocked.
      if (canvas != null && width > 0 && height > 0) {
        // Each frame may lock a different canvas, so Graphics is pointed at the newly locked one
        // every time.
        graphics.setCanvas(canvas);

        // Saved so the restore below undoes the pan offset (a restore without a save throws).
        canvas.save();
        canvas.translate(x, y);

        drawMap(mapWidth, height);

        canvas.restore();
        // These are drawn after restore, so the overlay or tint covers the surface without the pan
        // shift.
        if (overlayEnabled) {
          overlayLayer.draw(canvas, width, mapWidth, isPreview());
        } else {
          drawBackground(width, height);
        }
      }
    } finally {
      // Make sure that we unlock the canvas even if something goes wrong since failing to
      // unlock it would prevent all future draws.
      if (canvas != null) {
        holder.unlockCanvasAndPost(canvas);
      }
    }
  }

  private void drawMap(int w, int h) {
    // Center the map on the current location, or reset the map state if there is none.
    E6Point loc = positionLayer.getCurrentLocation();
    // A location of exactly 0 in both coordinates is treated the same as having no fix.
    if (loc == null || (loc.getLatitudeE6() == 0 && loc.getLongitudeE6() == 0)) {
      resetMapState(requestQueue);
    } else {
      mapView.centerOn(loc);
    }

    mapView.draw(graphics, true, true, true, true, false);

    // The viewport uses the map width but the caller's height, and the position markers are drawn
    // inside the same translated canvas as the map.
    MapViewport viewport = MapViewport.create(graphics, w, h);
    positionLayer.drawPosition(viewport, 0, false);
    positionLayer.drawIfNavigating(viewport);
  }

  @Override
  public Bundle onCommand(String cmd, int arg1, int arg2, int arg3, Bundle arg4, boolean wait) {
    // Hook for tap intent.
    if (WallpaperManager.COMMAND_TAP.equals(cmd)) {
      if (overlayLayer != null) {
        // For a tap command the platform passes the tap's x and y in arg1 and arg2, and they are
        // handed to the overlay's setSize.
        overlayLayer.setSize(arg1, arg2);
      }
    }

    return super.onCommand(cmd, arg1, arg2, arg3, arg4, wait);
  }

  @Override
  public void onCreate(SurfaceHolder surfaceHolder) {
    super.onCreate(surfaceHolder);

    // Static setup and the server session come first, before getOrCreate returns the AndroidState
    // that the following lines read from.
    GmmAppState.initializeStatics(wallpaper);
    GmmAppState.createServerSession(wallpaper);
    androidState = GmmAppState.getOrCreate(wallpaper.getApplication()).getAndroidState();

    touchController = new MultiTouchControllerSdk5();
    // With this engine as the Predicate, pinch results come back through test, while onTouchEvent
    // passes raw events to the controller.
    touchController.attach(wallpaper, this);

    androidState.setLocale(wallpaper.getResources().getConfiguration().locale, null, false);
    // The attached EngineView turns the view host's postInvalidate into a direct drawFrame call.
    androidState.getViewHost().attachView(
        new EngineView(this, wallpaper.getApplicationContext()));

    ((AndroidUi) UIHelper.getInstance()).setService(wallpaper);
    requestQueue = androidState.getServerSession();
    mapView = androidState.getMapView();
    positionLayer = androidState.getMapController().getPositionLayer();
    // Created without a canvas; drawFrame sets the locked canvas on it for each frame.
    graphics = new Graphics(null);

    // Needs requestQueue, mapView and positionLayer set just above. registerPreferences also needs
    // mapView for the zoom preference.
    resetMapState(requestQueue);
    registerPreferences();

    // The same task is posted three times, so frames are drawn 1, 2 and 3 seconds after creation
    // whether or not the wallpaper is visible. The Handler belongs to the thread that runs
    // onCreate.
    Handler handler = new Handler();
    RedrawTask task = new RedrawTask(this);
    handler.postDelayed(task, 1000);
    handler.postDelayed(task, 2000);
    handler.postDelayed(task, 3000);

    SharedPreferences prefs =
        wallpaper.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE);
    // A preview logs every time it is created. A real engine logs and stores is_wallpaper_set as
    // true only when the flag is absent or false, so a later creation with the flag still set logs
    // nothing.
    if (isPreview()) {
      Log2.log((short) 76, "a", "p");
    } else {
      if (!prefs.contains("is_wallpaper_set") || !prefs.getBoolean("is_wallpaper_set", false)) {
        Log2.log((short) 76, "a", "s");
        wallpaper.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE).edit()
            .putBoolean("is_wallpaper_set", true).commit();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The listener is removed first, so the commits below do not call back into an engine that is
    // ending.
    wallpaper.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE)
        .unregisterOnSharedPreferenceChangeListener(this);
    // The flag is cleared only when a real engine ends without a shutdown broadcast, so after a
    // power-off it stays true.
    if (!isPreview() && !wallpaper.shutdownRequested) {
      Log2.log((short) 76, "a", "u");
      wallpaper.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE).edit()
          .putBoolean("is_wallpaper_set", false).commit();
    }
    // The current zoom index is saved so that applyZoomPreference restores it on the next start.
    wallpaper.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE).edit()
        .putInt("zoom_level", mapView.getZoom().getIndex()).commit();
  }

  @Override
  public void onOffsetsChanged(
      float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
      int xPixelOffset, int yPixelOffset) {
    super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    // Offsets are stored before the redraw so that drawFrame pans using the new values.
    offsetX = xOffset;
    offsetY = yOffset;
    if (overlayLayer != null) {
      overlayLayer.setScale(xOffset);
    }
    drawFrame();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Every call reapplies all settings whatever the key, so key can be null. Traffic is changed
    // only once show_traffic has been saved.
    if (sharedPreferences.contains("show_traffic")) {
      androidState.getMapController()
          .setTrafficEnabled(sharedPreferences.getBoolean("show_traffic", false));
    }

    // map_mode_terrain gives mode 2 and map_mode_normal gives 0; map_mode_satellite, a missing key
    // or any other value gives 1.
    String modeString = sharedPreferences.getString("map_mode", "map_mode_satellite");
    int mode;
    if ("map_mode_terrain".equals(modeString)) {
      mode = 2;
    } else if ("map_mode_normal".equals(modeString)) {
      mode = 0;
    } else {
      mode = 1;
    }
    androidState.getMapController().setMapMode(mode);
    applyZoomPreference(sharedPreferences);
    applyWeatherPreference(sharedPreferences);
    // A change made while hidden is shown by the drawFrame that runs when the wallpaper becomes
    // visible.
    if (isVisible()) {
      drawFrame();
    }
  }

  private void registerPreferences() {
    SharedPreferences preferences =
        wallpaper.getSharedPreferences("wallpaper_settings", Context.MODE_APPEND);
    preferences.registerOnSharedPreferenceChangeListener(this);
    // Runs after registering, with a null key, so settings saved earlier take effect before any
    // change arrives.
    onSharedPreferenceChanged(preferences, null);
    applyWeatherPreference(preferences);
  }

  @Override
  public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    super.onSurfaceChanged(holder, format, width, height);

    // Non-positive sizes are ignored, so the stored size and the map size keep their last valid
    // values.
    if (width <= 0 || height <= 0) {
      return;
    }

    // Stored before getDesiredWidth runs, because its portrait-preview halving reads isLandscape
    // from these fields.
    surfaceWidth = width;
    surfaceHeight = height;

    mapView.setSquareSize(getDesiredWidth(), height);
    drawFrame();
  }

  @Override
  public void onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Example with a 300 ms timeout: downs at 1000 and 1200 zoom out on the second. lastTapTime
      // stays at 1000, so a down at 1250 zooms out again, while a down at 1400 only records 1400.
      if (event.getDownTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
        zoom(false);
      } else {
        lastTapTime = event.getDownTime();
      }
    }
    // Every event, including those that zoom, is also passed to the pinch controller and the
    // overlay.
    touchController.onTouch(event);
    if (overlayLayer != null) {
      overlayLayer.onTouch(event);
    }
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    if (overlayLayer != null) {
      overlayLayer.setVisible(visible);
    }
    // Showing refreshes state and draws. Hiding stops pending requests and the providers, and
    // deactivates the map controller.
    if (visible) {
      resetMapState(requestQueue);
      // The providers listen while the wallpaper shows, as while the map screen does
      // (MapsActivity.onResume); their start is held with the tasks that wait for a map to be
      // drawn, which run now, as on AndroidView's first frame.
      positionLayer.getProviders().requestUpdates();
      TaskQueue.flush(androidState.getMapController().getPendingTasks());
      drawFrame();
    } else {
      // The queue is stopped only when it still has work.
      if (!requestQueue.isIdle()) {
        requestQueue.stop();
      }
      positionLayer.getProviders().resumeAll();
      androidState.getMapController().setActive(false);
    }
    // The zoom index is saved on every show and hide, so a later applyZoomPreference sees the
    // latest level.
    wallpaper.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE).edit()
        .putInt("zoom_level", mapView.getZoom().getIndex()).commit();
  }

  /**
   * Pinch-out from test zooms in and a double tap zooms out; either way the frame is redrawn at
   * once.
   */
  private void zoom(boolean zoomIn) {
    ZoomLevel zoomLevel = mapView.getZoom();
    zoomLevel = zoomIn ? zoomLevel.zoomIn() : zoomLevel.zoomOut();
    mapView.setZoomLevel(zoomLevel);
    drawFrame();
  }

  private void applyZoomPreference(SharedPreferences sharedPreferences) {
    int zoomLevelIndex = sharedPreferences.getInt("zoom_level", -1);
    // A value of -1 means no zoom has been saved and leaves the current zoom unchanged; a saved
    // value is a getIndex result turned back with ZoomLevel.fromValue.
    if (zoomLevelIndex != -1) {
      ZoomLevel zoomLevel = ZoomLevel.fromValue(zoomLevelIndex);
      mapView.setZoomLevel(zoomLevel);
    }
  }

  private void applyWeatherPreference(SharedPreferences sharedPreferences) {
    // Acts only when an overlay exists and weather_type is saved. Any exception from the lookup or
    // setCondition is printed and otherwise ignored.
    if (overlayLayer != null) {
      String conditionName = sharedPreferences.getString("weather_type", null);
      if (conditionName != null) {
        try {
          Condition condition = Condition.fromName(conditionName);
          overlayLayer.setCondition(condition);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void redraw() {
    // Redrawable hook that draws synchronously on the calling thread.
    drawFrame();
  }

  /**
   * Only zoom-in events act: pinches that ended wider than they began. Every event is reported as
   * handled.
   */
  @Override
  public boolean test(ModeValue modeValue) {
    if (modeValue.isScaleEnd() && modeValue.getScaleFactor() > 1) {
      zoom(true);
    }
    return true;
  }
}
