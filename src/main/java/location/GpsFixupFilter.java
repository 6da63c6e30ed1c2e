package location;

import android.location.Location;

import app.core.RouteSettings;
import app.core.Settings2;
import R.Clock;

/**
 * This class filters gps provided locations:
 * 
 * 1. Until a real accuracy is seen, the accuracy is derived from the satellite count.
 * 2. The accuracy is scaled by a configured factor.
 * 3. The bearing is not provided until a non-zero bearing has been seen.
 * 4. Fixes with few satellites are dropped once a good fix has been seen.
 */
public class GpsFixupFilter extends LocationFilter {
	public GpsFixupFilter(OrientationListener2 downstream, 
			LocationService bearingSource, Clock clock) { 
		super("driveabout_gps_fixup", downstream);
		mBearingSource = bearingSource;
		mClock = clock;
		mLastFixTime = -1;
		mNextAllowedFixTime = 0;
	}
	
	public void setBearingSource(LocationService bearingSource) { 
		mBearingSource=bearingSource;
	}
	
	public void setSatellites(GpsStatusSnapshot satellites) { 
		mSatellites=satellites;
	}
	
	/**
	 * Fixes up and forwards a gps location.
	 * 
	 * The GPS bearing is not used until a non-zero bearing is received;
	 * until then the compass bearing is used if available.
	 * 
	 * @param location the location to be delivered.
	 */
	@Override
	public void onLocationChanged(Location location) {
         // HMM locations are never forwarded here; they only record whether the HMM is producing
         // tunnel fixes.
         if (location.getProvider().equals("driveabout_hmm")) {
          mInTunnel = TunnelLocationProvider.isTunnelFix(location);
        } else {
		  mSettings=Settings2.current();
		  DriveAboutLocation newLocation=new DriveAboutLocation(location);
		  newLocation.setGps(true);
		  
		  if (mSatellites!=null)
			  newLocation.setSatelliteCount(mSatellites.getUsedSatelliteCount());
		  
		  // if we have a number of satellites, derive an accuracy from it
		  // until we have a real accuracy.
		  if (!mAccuracyFixed && newLocation.hasAccuracy() && newLocation.getAccuracy()>0)
		  	  mAccuracyFixed=true;
		  
		  // reduce produced accuracy if the number of satellites is low.
		  if (!mAccuracyFixed && newLocation.hasSatellites()) {
			  // Synthetic accuracy runs from the floor at 3 satellites down to 8 at 8 or more. For
			  // example, a floor of 40 with 5 satellites gives 0.5 * 32 + 8 = 24.
			  int usedSatellites = newLocation.getSatelliteCount()-3;
			  float simulated =  mSettings.getAccuracyFloor();
			  if (usedSatellites>=0 &&  simulated>8) {
				  float scale;
				  switch (usedSatellites) {
				  case 0: scale=1f; break;
				  case 1: scale=0.75f; break;
				  case 2: scale=0.5f; break;
				  case 3: scale=0.25f; break;
				  case 4: scale=0.125f; break;
				  default: scale=0f; break;
				  }
				  newLocation.setAccuracy((int)(scale*(simulated-8)+8));
			  }
		  }

		  // fixup the current accuracy. 
		  if (newLocation.hasAccuracy()) 
			  newLocation.setAccuracy(Math.max(4.0f,
					newLocation.getAccuracy()*mSettings.getAccuracyScale())); 
		  
		  // Once a non-zero GPS bearing is seen the latch stays set, and GPS bearings are passed
		  // from then on.
		  if (!mBearingFixed && newLocation.hasBearing() && newLocation.getBearing()!=0) {
			  mBearingFixed=true;
		  }
		  
		  if (!mBearingFixed)
			  newLocation.removeBearing();

		  if (!mBearingFixed) {
			  float compassBearing=mBearingSource.getCompassBearing();
			  if (compassBearing>=0)
			  	newLocation.setBearing(compassBearing);
		  }
		  
		  // update the seen-good-fix flag.
		  if (!newLocation.hasSatellites()) {
			  // no satellite shenanigans. ignore.
		  } else if (newLocation.getSatelliteCount()>=3) {
			  // accept this good fix.
			  mSeenGoodFix=true;
		  } else if (mSeenGoodFix) {
			  // toss lousy fixes after we've seen a good fix.
			  return;
		  } 
		  
		  // error out any good fix until it has a certain number of satellites.
		  if (mSeenGoodFix && newLocation.hasSatellites()) {
			  // Good fixes with fewer than the minimum satellites are reported no better than the
			  // floor.
			  if (newLocation.getSatelliteCount()<mSettings.getMinSatellites() &&
					  newLocation.getAccuracy()<mSettings.getAccuracyFloor()) {
				  newLocation.setAccuracy(mSettings.getAccuracyFloor());
			  }
		  }

		  // While the HMM places us in a tunnel, limit accuracy.
		  if (mInTunnel && newLocation.getAccuracy()<mSettings.getAccuracyFloor())
			  newLocation.setAccuracy(mSettings.getAccuracyFloor());
		  
		  // cap speed to 100 m/s.
		  if (newLocation.hasSpeed() && newLocation.getSpeed()>100) {
		    newLocation.removeSpeed();
		  }
		  
		  // Only fixes at or below the floor move mLastFixTime. After a gap longer than the
		  // timeout, accuracy is held at floor + 1 for the next 5000 clock units.
		  if (newLocation.getAccuracy()<=mSettings.getAccuracyFloor()) {
		    long now=mClock.monotonicMillis();
		    // after a gap longer than the timeout, keep the accuracy just above
		    // the floor for the next 5000 clock units.
		    if (mLastFixTime>0) {
		      if ((now-mLastFixTime)>mSettings.getTimeoutMillis()) {
		        mNextAllowedFixTime=Math.max(now+5000, mNextAllowedFixTime);
		      }
		    }
		    mLastFixTime=now;
	        if (now<mNextAllowedFixTime) {
		      newLocation.setAccuracy(mSettings.getAccuracyFloor()+1);
	        }
		  }
		  
		  super.onLocationChanged(newLocation);
        }
	}

	private RouteSettings mSettings;
	private LocationService mBearingSource;
	private boolean mBearingFixed;
	private boolean mAccuracyFixed;
	private boolean mSeenGoodFix;
	private boolean mInTunnel;
	private volatile GpsStatusSnapshot mSatellites;
	private final Clock mClock;
	private long mLastFixTime;
	private long mNextAllowedFixTime;
}
