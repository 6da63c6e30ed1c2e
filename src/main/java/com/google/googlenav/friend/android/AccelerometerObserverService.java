/*
 * Samples the accelerometer through AccelerometerListener while the service is started. It
 * averages the last 60 movement readings into an activity level and saves that level, a burst flag
 * and a timestamp in the friend_service preferences. The static getters read the level back and
 * treat it as 0 once it is over two seconds old. High activity opens a one-minute burst, and each
 * change of the burst flag makes FriendServiceHelper re-request location updates.
 */
package com.google.googlenav.friend.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;

import app.directions.NavSettings;

import R.AppContext;

import com.google.googlenav.android.GmmAppState;

import java.util.List;

public class AccelerometerObserverService extends Service {

  private SensorEventListener sensorListener = new AccelerometerListener(this);

  // -100 marks that no previous reading is known yet.
  float lastX = -100;
  float lastY = -100;
  float lastZ = -100;

  /**
   * The listener writes this ring buffer at sampleIndex, which wraps at 60. Slots not yet written
   * still count as zero in the average.
   */
  protected float[] activitySamples = new float[60];

  protected int sampleIndex = 0;

  /**
   * Starts at 0, so the first reading already passes the one-second check and triggers a save.
   */
  protected long lastCheckTime = 0;

  protected boolean burstActive = false;

  protected long burstEndTime = 0;

  protected PowerManager.WakeLock wakeLock = null;

  public static float getActivityLevel(Context context) {
    SharedPreferences prefs =
        context.getSharedPreferences("friend_service", Context.MODE_PRIVATE);
    long timestamp = prefs.getLong("timestamp", 0);
    long currentTime = AppContext.getInstance().getClock().currentTimeMillis();
    if (currentTime - timestamp > 2000) {
      return 0;
    }
    return prefs.getFloat("activity_level", 0);
  }

  public static boolean isHighActivity(Context context) {
    // For example, a buffer summing 360 averages 6 and is high activity, while 300 averages
    // exactly 5 and is not.
    return getActivityLevel(context) > 5;
  }

  public static boolean isSuppressed(Context context) {
    return false;
  }

  protected void updateWakeLock() {
    boolean shouldBeHeld = isBatteryAtLeast(50);
    if (shouldBeHeld && !wakeLock.isHeld()) {
      wakeLock.acquire();
    } else if (!shouldBeHeld && wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  protected boolean isBatteryAtLeast(float threshold) {
    return NavSettings.getInstance().getDefaultVersionCode() >= threshold;
  }

  protected void updateBurstState() {
    long currentTime = AppContext.getInstance().getClock().currentTimeMillis();
    boolean canBurst = isBatteryAtLeast(75);
    // Reads back the level that saveState just wrote, which is why the listener saves before
    // calling this method.
    if (isHighActivity(this)) {
      burstEndTime = currentTime + 60 * 1000;
      if (!burstActive && canBurst) {
        burstActive = true;
        saveState();
        FriendServiceHelper.refreshUpdates(this);
      }
    } else if (burstActive && (currentTime > burstEndTime || !canBurst)) {
      burstActive = false;
      saveState();
      FriendServiceHelper.refreshUpdates(this);
    }
  }

  protected void saveState() {
    SharedPreferences prefs =
        getSharedPreferences("friend_service", MODE_PRIVATE);
    Editor editor = prefs.edit();
    editor.putFloat("activity_level", getAverageActivity());
    editor.putBoolean("burst_active", burstActive);
    editor.putLong("timestamp", AppContext.getInstance().getClock().currentTimeMillis());
    editor.commit();
  }

  public float getAverageActivity() {
    float result = 0;
    for (int i = 0; i < 60; i++) {
      result += activitySamples[i];
    }
    // Always divides by 60, so 30 readings of 10 give 300 / 60 = 5 until the buffer fills.
    return result / 60;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
        AccelerometerObserverService.class.getName());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The readings stop with the service.
    ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(sensorListener);
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);

    GmmAppState.initializeStatics(this);
    AppContext.getInstance().getServiceInitializer().initialize();

    updateWakeLock();

    SensorManager sensorManager = (SensorManager)
      getSystemService(Context.SENSOR_SERVICE);
    List<Sensor> sensors =
      sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    // Without an accelerometer the service stops itself, and onDestroy releases any wake lock
    // taken above.
    if (!sensors.isEmpty()) {
      Sensor accelerometer = sensors.get(0);
      sensorManager.registerListener(sensorListener, accelerometer,
          SensorManager.SENSOR_DELAY_NORMAL);
    } else {
      stopSelf();
    }
  }
}
