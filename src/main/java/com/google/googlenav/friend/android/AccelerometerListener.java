/*
 * Feeds accelerometer readings into AccelerometerObserverService's shared fields. At most about
 * once a second, it has that service save its state and reevaluate its wake lock and burst mode.
 * Each reading after the first adds the summed per-axis change to a 60-slot ring buffer.
 */
package com.google.googlenav.friend.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import R.AppContext;

class AccelerometerListener implements SensorEventListener {

  final AccelerometerObserverService service;

  AccelerometerListener(AccelerometerObserverService service) {
    this.service = service;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    switch (event.sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER:
        // The -100 marker skips the first reading, which has nothing to compare against. For
        // example, (1, 2, 9) after (0, 2, 10) stores 1 + 0 + 1 = 2.
        if (service.lastX != -100) {
          // Sum of the absolute changes on each axis since the previous reading.
          float deltaX = Math.abs(event.values[0] - service.lastX);
          float deltaY = Math.abs(event.values[1] - service.lastY);
          float deltaZ = Math.abs(event.values[2] - service.lastZ);
          float result = deltaX + deltaY + deltaZ;
          service.activitySamples[service.sampleIndex] = result;
          service.sampleIndex = (service.sampleIndex + 1) % 60;
        }

        service.lastX = event.values[0];
        service.lastY = event.values[1];
        service.lastZ = event.values[2];
        break;
    }

    long currentTime = AppContext.getInstance().getClock().currentTimeMillis();

    if (currentTime - service.lastCheckTime > 1000) {
      service.saveState();

      service.lastCheckTime = currentTime;

      service.updateWakeLock();
      service.updateBurstState();
    }
  }
}
