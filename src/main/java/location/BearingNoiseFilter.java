package location;

import android.location.Location;
import android.util.FloatMath;

import app.core.RouteSettings;
import app.core.Settings2;

/**
 * A basic noise filter for GPS-provided bearings.
 *
 * Works by integrating east and north vectors, and refusing to update
 * the bearing if the magnitude of the vector is less than the configured
 * speed threshold.
 *
 * The idea is that if we're moving slowly, there's a lot of noise in the
 * bearing, while when moving fast it's generally reliable.
 */
public class BearingNoiseFilter extends LocationFilter {
	public BearingNoiseFilter(OrientationListener2 downstream) {
		super("driveabout_bearing_noise_reduction", downstream);
		mLastTime=0;
		mSumEast=0f;
		mSumNorth=0f;
		mHasBearing=false;
		mSpeed=-1f;
	}

	private void resetSums() {
		mSumEast=0f;
		mSumNorth=0f;
	}

	/**
	 * mLastTime is updated on every call. The first call measures dt from 0, which is usually
	 * longer than the timeout and resets the state.
	 */
	private boolean isBearingReliable(Location location) {
		RouteSettings settings = Settings2.current();
		long dt=location.getTime()-mLastTime;
		mLastTime=location.getTime();
		
		if (dt>settings.getTimeoutMillis()) {
			resetSums();
			mSpeed=-1f;
			return true;
		} else {
			// reset if the speed is faster than our threshold
			// this means we are in good shape.
			float speed;
			if (location.hasSpeed()) {
				mSpeed=speed=location.getSpeed();
			} else if (mSpeed>=0f) {
				speed = mSpeed;
			} else {
				// no measurement, no current speed, bearing is probably ok.
				resetSums();
				return true;
			}
			
			// The configured threshold is scaled by 0.01, so a setting of 250 means a speed of
			// 2.5.
			float threshold = settings.getSpeedThreshold()*0.01f;
			if (speed>threshold) {
				resetSums();
				return true;
			} 
	
			if (!location.hasBearing()) {
				// no bearing = no reliability.
				resetSums();
				return false;
			} 
	
			float east=0f;
			float north=0f;
			if (speed>0) {
				east=FloatMath.sin(location.getBearing()*(float)(Math.PI/180))*speed;
				north=speed*FloatMath.cos(location.getBearing()*(float)(Math.PI/180));
			}
			
			float retention=settings.getTimeConstant();
			// Old sums decay by exp(-dt / retention); when dt equals retention they keep about 37
			// percent.
			mSumEast=east + mSumEast*(float)Math.exp(-dt / retention);
			mSumNorth=(float)Math.exp(-dt / retention)*mSumNorth + north;
			
			// do magnitude comparison in SQUARE!
			return (mSumEast*mSumEast+mSumNorth*mSumNorth>=threshold*threshold);
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		DriveAboutLocation newLocation=new DriveAboutLocation(location);
		newLocation.setProvider("driveabout_bearing_noise_reduction");
		
		// Other inputs are renamed and forwarded with no bearing check.
		if (location instanceof DriveAboutLocation && 
				((DriveAboutLocation)location).isGps() &&
				((DriveAboutLocation)location).isAccurate()) {  
		
		    // isBearingReliable runs first because it updates time, speed and sums on every call.
		    // A bearing is only removed once one has already been passed on.
		    if (!isBearingReliable(location) && mHasBearing) {
		    	newLocation.removeBearing();
		    }
		    
		    if (newLocation.hasBearing())
		    	mHasBearing=true;
		    
		    downstream.onLocationChanged(newLocation);
		} else {
			downstream.onLocationChanged(newLocation);
		}
	}	
	
	/**
	 * The speed is remembered when no speed is returned. The idea 
	 * is the speed is likely not going to change that much.
	 */
	private float mSpeed;
	private long mLastTime;
	private float mSumEast,mSumNorth;
	private boolean mHasBearing;
}
