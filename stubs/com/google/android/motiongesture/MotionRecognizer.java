package com.google.android.motiongesture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Stand-in for the motion gesture library's MotionRecognizer: between start and stop it feeds the
 * accelerometer's samples to {@link #processAccelerometerEvent}, and passes what a subclass
 * recognizes to the listener.
 */
public abstract class MotionRecognizer implements SensorEventListener {
  private final SensorManager sensors;
  private MotionRecognizerListener listener;

  protected MotionRecognizer(Context context) {
    sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
  }

  /** Starts listening to the accelerometer; a device without one reports nothing. */
  public void start(MotionRecognizerListener listener) {
    this.listener = listener;
    Sensor accelerometer = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (accelerometer != null) {
      sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public void stop() {
    if (sensors != null) {
      sensors.unregisterListener(this);
    }
    listener = null;
  }

  /** Takes one accelerometer sample. */
  public abstract void processAccelerometerEvent(Acceleration acceleration);

  /** Reports a gesture step to the listener, if started. */
  protected void notifyListener(GestureEvent event) {
    if (listener != null) {
      listener.gestureNotification(event);
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    processAccelerometerEvent(
        new Acceleration(event.values[0], event.values[1], event.values[2], event.timestamp));
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
