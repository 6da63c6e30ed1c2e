package app.orientation;

import R.Clock;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.FloatMath;

import com.google.googlenav.android.AndroidBuildChecks;

import java.util.Collection;
import java.util.Iterator;
import java.util.WeakHashMap;

import util.MathUtil;

/**
 * Provides orientation information in the form of a compass heading in degrees.
 *
 * This class implements a low-pass filter with an attempt to reduce the
 * influence of changes in the phone position.
 */
public class SensorOrientationProvider extends OrientationProvider
  implements SensorEventListener {
  /**
   * This is sqrt(2)/2, about 0.707. Matrix entry [7] above this value switches to the steep-tilt
   * remapping.
   */
  private static final float SQRT2_OVER_2 = FloatMath.sqrt(2) / 2;

  // Use a smoothing factor to regulate radical shifts in compass direction.
  private static final float NEW_READING_FACTOR = 0.20f;
  /**
   * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000. The declination is recomputed at most
   * this often.
   */
  private static final long DECLINATION_TIMEOUT = 10 * 60 * 1000;
  private LocationSource locationSource;
  private final Clock clock;

  //The last calculated azimuth.
  private float azimuth = -1;

  private long accelTimestamp;
  private long magTimestamp;

  // Latest raw sensor readings and the matrices computed from them.
  private final float[] accelValues = new float[3];
  private final float[] magValues = new float[3];
  private final float[] rotationMatrix = new float[9];
  private final float[] remappedMatrix = new float[9];

  //The orientation angles, calculated from the sensor data:
  //[0] is the rotation around the Z axis (azimuth)
  //[1] is the rotation around the X axis
  //[2] is the rotation around the Y axis
  private final float[] orientationAngles = new float[3];

  private Sensor accelerometer;
  private Sensor magnetometer;

  private SensorManager sensorManager;
  private Context context;

  /**
   * -1 means no forced orientation, so the orientation from the current configuration is used.
   */
  private int forcedOrientation = -1;

  /**
   * Each listener is a weak key, so adding the same listener twice keeps only one entry.
   */
  private final WeakHashMap listeners = new WeakHashMap();

  private float declination;
  private long declinationTimestamp;
  
  public SensorOrientationProvider(LocationSource locationSource, Clock clock) {
    this.locationSource = locationSource;
    this.clock = clock;
  }

  /**
   * Created lazily from context, so setContext must be called before start or stop.
   */
  private SensorManager getSensorManager() {
    if (sensorManager == null) {
      sensorManager = (SensorManager)
          context.getSystemService(Context.SENSOR_SERVICE);
    }
    return sensorManager;
  }
  
  /**
   * Sets the context used to obtain the sensor service.
   */
  public void setContext(Context context) {
    // Dropping the cached manager makes the next call fetch it from the new context.
    if (this.context != context) {
      this.context = context;
      this.sensorManager = null;
    }
  }
  
  private int getDisplayRotation() {
    return forcedOrientation != -1
        ? forcedOrientation
        : context.getResources().getConfiguration().orientation;
  }
  
  /**
   * Updates the declination angle based on the user's location
   */
  private synchronized void updateDeclination() {
    // Declination stays 0 until a location is available. A null location leaves the timestamp
    // alone, so the next call retries.
    if (locationSource != null) {
      long curTime = clock.wallClockMillis();
      // declinationTimestamp starts at 0, so the first call that has a location computes the
      // field.
      if (curTime - declinationTimestamp > DECLINATION_TIMEOUT) {
        Location location = locationSource.getLocation();
        if (location != null) {
          declinationTimestamp = curTime;
          GeomagneticField field = new GeomagneticField(
              (float) location.getLatitude(),
              (float) location.getLongitude(),
              (float) location.getAltitude(),
              curTime);
          declination = field.getDeclination();
        }
      }
    }
  }

  /**
   * Returns true once a heading has been calculated from the sensors.
   */
  @Override
  public boolean isAvailable() {
    // azimuth stays -1 until the first successful rotation matrix replaces it.
    return azimuth >= 0;
  }

  /**
   * Returns the latest known heading, corrected by the magnetic declination.
   */
  @Override
  public synchronized float getHeading() {
    // Refreshing here covers both listeners, via updateOrientation, and direct callers.
    updateDeclination();
    return MathUtil.normalizeDegrees(azimuth + declination);
  }

  @Override
  public void addListener(HeadingListener l) {
    listeners.put(l, Boolean.TRUE);
  }

  @Override
  public void removeListener(HeadingListener l) {
    listeners.remove(l);
  }

  @Override
  protected synchronized void onStart() {
    // Zeroing keeps the five-second check in onSensorChanged from pairing a new reading with one
    // from before the restart.
    accelTimestamp = 0;
    magTimestamp = 0;

    SensorManager sensorManager = getSensorManager();
    // On the emulator no sensors are registered, so isAvailable keeps returning false.
    if (!AndroidBuildChecks.isEmulator()) {
      magnetometer = sensorManager.getDefaultSensor(
          Sensor.TYPE_MAGNETIC_FIELD);
      sensorManager.registerListener(this, magnetometer,
          SensorManager.SENSOR_DELAY_UI);

      accelerometer = sensorManager.getDefaultSensor(
          Sensor.TYPE_ACCELEROMETER);
      sensorManager.registerListener(this, accelerometer,
          SensorManager.SENSOR_DELAY_UI);
    }
  }

  @Override
  protected synchronized void onStop() {
    SensorManager sensorManager = getSensorManager();
    // Unregisters from both sensors at once. Because the fields are nulled, late events match
    // neither sensor.
    sensorManager.unregisterListener(this);
    magnetometer = null;
    accelerometer = null;
  }

  public synchronized void updateOrientation() {
    // When no rotation can be derived from the readings, neither the azimuth nor the listeners are
    // touched.
    if (SensorManager.getRotationMatrix(rotationMatrix, null,
        accelValues,
        magValues)) {
      float[] outMatrix = rotationMatrix;
      int rotation = getDisplayRotation();
      // Landscape swaps axes so the azimuth follows the screen as displayed.
      if (rotation == Configuration.ORIENTATION_LANDSCAPE){
        if (!SensorManager.remapCoordinateSystem(rotationMatrix,
            SensorManager.AXIS_Y,
            SensorManager.AXIS_MINUS_X,
            remappedMatrix)) {
          // The result is ignored; the remapped matrix is used either way.
        }
        outMatrix = remappedMatrix;
      }
      // The device is tilted steeply, so use a remapped coordinate system.
      if (outMatrix[7] > SQRT2_OVER_2) {
        // Remaps from the unrotated matrix, replacing any landscape remap made above.
        if(!SensorManager.remapCoordinateSystem(rotationMatrix,
            rotation == Configuration.ORIENTATION_LANDSCAPE
                ? SensorManager.AXIS_Z
                : SensorManager.AXIS_X,
            rotation == Configuration.ORIENTATION_LANDSCAPE
                ? SensorManager.AXIS_MINUS_X
                : SensorManager.AXIS_Z,
            remappedMatrix)) {
          // The result is ignored; the remapped matrix is used either way.
        }
        outMatrix = remappedMatrix;
      }
      SensorManager.getOrientation(outMatrix, orientationAngles);
      
      // Radians to degrees: 57.295776 is 180/pi, so pi/2 rad gives 90.
      float newAzimuth = orientationAngles[0] * 57.295776f;
      // The first reading is taken as is. Later readings move the azimuth 20 percent of the
      // difference, e.g. from 100 toward 150 gives 110.
      if (azimuth < 0) {
        azimuth = MathUtil.normalizeDegrees(newAzimuth);
      } else {
        azimuth += NEW_READING_FACTOR
            *MathUtil.normalizeDelta(newAzimuth - azimuth);
        azimuth = MathUtil.normalizeDegrees(azimuth);
      }

      // Goes through getHeading, so listeners receive the declination-corrected value.
      float heading = getHeading();
      Collection c = listeners.keySet();
      Iterator li = c.iterator();
      while(li.hasNext()) {
        HeadingListener headingListener = (HeadingListener)li.next();
        headingListener.onHeadingChanged(heading);
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // Unused
  }

  /**
   * Stores the latest sensor reading and updates the orientation.
   * @param event
   */
  @Override
  public synchronized void onSensorChanged(SensorEvent event) {
    // The identity comparison keeps readings from any other sensor out of both arrays.
    if (event.sensor == magnetometer) {
      System.arraycopy(event.values, 0, magValues, 0, 3);
      magTimestamp = event.timestamp;
    } else if (event.sensor == accelerometer) {
      System.arraycopy(event.values, 0, accelValues, 0, 3);
      accelTimestamp = event.timestamp;
    }

    // if timestamps diff is within 5 seconds
    if (Math.abs(magTimestamp - accelTimestamp) <= 5000000000L) {
      updateOrientation();
    }
  }
}
