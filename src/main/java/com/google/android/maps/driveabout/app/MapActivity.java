/*
 * Activity that shows a vector map driven by a MapController camera, with a small zoom label over
 * it, and records UI and key events in a ring-buffer event log. D-pad keys rotate and tilt the
 * camera, the center key writes the log to a timestamped file, and the camera key installs a
 * render trace listener. Each launching or new intent first animates the camera to a fixed point.
 * When the intent carries an event_log path, the activity loads that file and schedules replay
 * through the handler one second later.
 */
package com.google.android.maps.driveabout.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.driveabout.vector.MapController;
import com.google.android.maps.driveabout.vector.VectorMapActivity;
import com.google.android.maps.driveabout.vector.VectorMapView;

import app.event.EventLog;
import app.event.RingBufferEventLog;
import geo.GeoPoint;
import app.diagnostics.MapsLog;
import app.eventlog.EventLogPlayerThread;
import app.eventlog.FileEventLog;
import app.eventlog.KeyPressEvent;
import app.eventlog.UiEvent;
import app.eventlog.UiEventHandler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MapActivity extends VectorMapActivity {
  private VectorMapView mapView;
  MapController mapController;
  private RingBufferEventLog eventLog;

  FileEventLog replayLog;
  EventLogPlayerThread replayPlayer;
  TextView zoomLabel;
  Handler handler;
  final Runnable zoomRunnable = new MapZoomRunnable(this);


  /**
   * replayPlayer is built once and kept across intents, while replayLog is replaced by each intent
   * that names a file.
   */
  private void handleIntent(Intent intent) {
    backToLocation();

    String path = intent.getStringExtra("event_log");
    if (path != null) {
      MapsLog.logDebug("MapActivity", "Got REPLAY_VECTOR_LOG intent: " + path);
      replayLog = new FileEventLog(this, new File(path));
      if (replayPlayer == null) {
        replayPlayer = new EventLogPlayerThread();
        replayPlayer.addListener(new UiEventHandler(this, mapView));
      }
      // Replay loading is deferred by 1000 ms on the handler, so it runs after this intent
      // handling returns.
      handler.postDelayed(new ReplayLoadRunnable(this), 1000);
    }
  }


  private void initEventLog() {
    // The ring buffer is registered as the EventLog instance, and a listener is attached to
    // mapView, which must already exist when this runs.
    eventLog = new RingBufferEventLog(this);
    EventLog.setInstance(eventLog);
    mapView.setMapListener(new MapActivityListener(this));
  }


  private void initApplicationController() {
    NavigationApplicationDelegate.install(getApplication());
  }


  private void configureWindow() {
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // OR-ing keeps the window's other flags.
    params.flags |= WindowManager.LayoutParams.FLAG_DITHER;
    getWindow().setAttributes(params);
  }


  final void installFrameCounter() {
    mapView.setFrameListener(new FrameRateCounter(this));
  }


  private void saveEventLog() {
    EventLog.log(new UiEvent("backToLocation"));
    // The name uses the date and the 1-24 hour time (kk) down to seconds, giving one file per
    // second.
    String timestamp = new SimpleDateFormat("yyyy-MM-dd_kk.mm.ss").format(new Date());
    File file = new File(MapsLog.debugDir, "vector-event-log-" + timestamp + ".xml");
    try {
      eventLog.writeToFile(file);
      Toast.makeText(this, "Saved " + file, 500).show();
    } catch (IOException e) {
      // A failed write is only logged; no toast is shown.
      MapsLog.logException("Writing log: " + file.getPath(), e);
    }
  }


  private void traceRender() {
    mapView.setRenderListener(new RenderTraceTask(this));
  }


  public void backToLocation() {
    // Animates the camera to a fixed point with the values passed. When a replay log is already
    // loaded, it then blocks the calling thread for one second.
    mapController.animateToLatLng(
        new GeoPoint(47649869, -122350322), 16, 0, 0);
    if (replayLog != null) {
      SystemClock.sleep(1000);
    }
  }


  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);
    configureWindow();
    // requestWindowFeature has to run before setContentView below.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
    getWindow().setBackgroundDrawable(null);

    initApplicationController();
    // The controller must exist before setCamera and before handleIntent animates it.
    mapController = new MapController();
    mapView = new AppMapView(this);
    installFrameCounter();
    mapView.setCamera(mapController);
    initEventLog();
    setMapView(mapView);
    zoomLabel = new TextView(this);
    zoomLabel.setTextSize(12);
    zoomLabel.setWidth(42);
    zoomLabel.setHeight(28);
    zoomLabel.setTypeface(Typeface.DEFAULT_BOLD);
    zoomLabel.setTextColor(0xFFFFFFFF);
    zoomLabel.setBackgroundColor(0xFF000000);
    zoomLabel.setDrawingCacheEnabled(true);
    RelativeLayout layout = new RelativeLayout(this);
    layout.addView(mapView);
    layout.addView(zoomLabel);
    setContentView(layout);
    // The handler is created before handleIntent, which posts to it.
    handler = new Handler();

    handleIntent(getIntent());
  }


  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Every key-up is logged before dispatch, including keys passed on to super.
    EventLog.log(new KeyPressEvent(event));
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_LEFT:
        // Left and right turn the bearing by +10 and -10, and up and down tilt by -5 and +5, each
        // with 250 as the second argument.
        mapController.bearingBy(10, 250);
        return true;

      case KeyEvent.KEYCODE_DPAD_RIGHT:
        mapController.bearingBy(-10, 250);
        return true;
      
      case KeyEvent.KEYCODE_DPAD_UP:
        mapController.tiltBy(-5, 250);
        return true;
      
      case KeyEvent.KEYCODE_DPAD_DOWN:
        mapController.tiltBy(5, 250);
        return true;
      
      case KeyEvent.KEYCODE_DPAD_CENTER:
        saveEventLog();
        return true;
      
      case KeyEvent.KEYCODE_CAMERA:
        traceRender();
        return true;
      
      default:
        return super.onKeyUp(keyCode, event);
    }
  }


  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

}
