package location;

/**
 * An orientation filter smooths out changes in bearing. 
 */
public class OrientationFilter extends LocationFilter {
	/**
	 * Creates a new bearing filter.
	 */
	public OrientationFilter(OrientationListener2 downstream) {
		super("driveabout_orientation_filter", downstream);
		mBearingRate = 0;
		mLastTime = 0;
	}

	/*
	 * Advances the filtered bearing by one step of length dt towards the setpoint.
	 * The rate grows with the squared error and is damped, most strongly when
	 * the error is small compared to the current rate.
	 */
    private void integrateBearing(float dt, float setpoint) {
		// Error is measured in units of 30 degrees, and the rate grows with error times its
		// absolute value, keeping the sign. For example, setpoint 60, bearing 0 and dt 0.5 add 2 *
		// 2 * 0.5 = 2 to the rate.
		float error = (setpoint - mBearing) / 30f;
		mBearingRate += Math.abs(error) * error * dt;
		if (mBearingRate != 0f) {
			float ratio = error * 30f / mBearingRate;
			// Damping lies between 0.1 and 2.1 and is largest when the rate is large next to the
			// error. Once a step would remove the whole rate or more, the rate is zeroed instead
			// of flipping sign.
			float kPU = (float)(2*Math.exp(ratio * -ratio) + 0.1f);
			if (kPU * dt >= 1f) {
				mBearingRate = 0f;
			} else {
				mBearingRate -= kPU * mBearingRate*dt;
				mBearing += mBearingRate * dt;
			}
		}
    }
    
    /** 
     * Bearing filter 
     */
    protected float filterBearing(long newTime, float setpoint) {
    	// The first reading, or a time earlier than the last one, takes the setpoint as the
    	// bearing.
    	if (mLastTime == 0 || newTime<mLastTime) {
    		mBearing = setpoint;
    	} else {
    		float measurementError = Math.abs(setpoint-mBearing)*2;
    		// When the gap is over 180 degrees the setpoint is shifted by 360 so the filter turns
    		// the short way. For example, bearing 350 and setpoint 10 become a target of 370.
    		if (measurementError > 360f) {
			  if (setpoint < mBearing)
				  setpoint += 360f;
			  else
				  setpoint -= 360f;
			}
    		
	    	// dt counts in steps of 100 time units, so a gap of more than 1000 time units snaps to
	    	// the setpoint.
	    	float totalDt = (newTime-mLastTime) / 100f;
	    	if (totalDt > 10 || totalDt < 0) {
	    		// too long since the last reading:
	    		// just set the value and move on.
				mBearing = setpoint;
				mBearingRate = 0f;
			} else {
				// Integration runs in sub-steps of at most 0.5; a totalDt of 1.2 runs as 0.5, 0.5
				// and 0.2.
				for (float dt = totalDt; dt > 0; dt -= 0.5f)
	    			integrateBearing(Math.min(0.5f, dt), setpoint);
			}
	   
			while (mBearing >= 360f) mBearing -= 360f;
			while (mBearing < 0) mBearing += 360f;
    	}
    	
    	mLastTime = newTime;
    	
    	return mBearing;
    }
    
    /**
     * Delivers a new filtered orientation from this provider.
     */
    @Override
	public void onOrientationChanged(OrientationReading orientation) {
    	// update the orientation.
    	OrientationReading newOrientation=new OrientationReading(orientation);
    	newOrientation.setProvider("driveabout_orientation_filter");
    	newOrientation.setOrientation(filterBearing(orientation.getTime(), 
    			orientation.getOrientation()));
    	downstream.onOrientationChanged(newOrientation);
	}

    protected float mBearing;
    private float mBearingRate=0;
    private long mLastTime=0;
}
