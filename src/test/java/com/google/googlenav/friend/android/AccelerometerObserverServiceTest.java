/*
 * Starts the accelerometer observer service twice under Robolectric: first with no accelerometer,
 * where it must stop itself, then with one added to the shadow sensor manager, where it must stay
 * running and keep its listener registered until destroy removes it.
 */
package com.google.googlenav.friend.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

/** The observer listens to the accelerometer from its start to its stop. */
@RunWith(RobolectricTestRunner.class)
public class AccelerometerObserverServiceTest {
  @Test
  public void listensWhileRunningAndStopsItselfWithoutAnAccelerometer() {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(context, AccelerometerObserverService.class);
    SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    // Start id 1; the sensor manager has no accelerometer yet, so the service is expected to call
    // stopSelf during this start command.
    ServiceController<AccelerometerObserverService> none =
        Robolectric.buildService(AccelerometerObserverService.class, intent).create().startCommand(0, 1);
    assertTrue(shadowOf(none.get()).isStoppedBySelf());

    // The sensor is added only now, so the first instance saw none and the second can register.
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    ServiceController<AccelerometerObserverService> observer =
        Robolectric.buildService(AccelerometerObserverService.class, intent).create().startCommand(0, 2);
    assertFalse(shadowOf(observer.get()).isStoppedBySelf());
    assertTrue(shadowOf(sensors).hasListener(sensorListener(observer.get())));
    // destroy runs onDestroy, after which the same listener object must be gone from the manager.
    observer.destroy();
    assertFalse(shadowOf(sensors).hasListener(sensorListener(observer.get())));
  }

  private static android.hardware.SensorEventListener sensorListener(
      AccelerometerObserverService service) {
    // Reads the private field "sensorListener" by reflection, so renaming it breaks this test only
    // when it runs.
    return org.robolectric.util.ReflectionHelpers.getField(service, "sensorListener");
  }
}
