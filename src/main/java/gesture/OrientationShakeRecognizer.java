/*
 * Shake recognizer that ignores accelerometer samples unless the device is in one orientation,
 * given by the two angles each lying within a tolerance of 180 degrees.
 */
package gesture;

import android.content.Context;

import com.google.android.motiongesture.Acceleration;
import com.google.android.motiongesture.ShakeGestureRecognizer;

public class OrientationShakeRecognizer extends ShakeGestureRecognizer {
    public OrientationShakeRecognizer(Context ctx) {
        super(ctx);
    }

    @Override
    public void processAccelerometerEvent(Acceleration acceleration) {
        // Only pass the event on while both angles are within 45 degrees of 180.
        boolean inVerticalOrientation =
                angleWithinTolerance(acceleration.getAngleXZ(), 180f, 45f) &&
                angleWithinTolerance(acceleration.getAngleYZ(), 180f, 45f);
        // For example, angles of 200 and 150 both pass and the sample is handled. An XZ angle of
        // 90 drops the sample, so shakes in that orientation are not seen.
        if (inVerticalOrientation) {
            super.processAccelerometerEvent(acceleration);
        }
    }
}
