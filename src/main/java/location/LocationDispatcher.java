/*
 * Runs a dedicated looper thread that serialises location, orientation, provider and status
 * callbacks and fans them out to registered listeners. Callers on other threads post messages to
 * the handler, while calls already on the dispatcher thread are handled directly. Requests pair a
 * provider name with a listener: locations and orientations go only to listeners whose request
 * names the reading's provider, while status and enable or disable events go to every registered
 * listener. Queued GPS fixes are counted so that stale ones can be dropped, and GPS-derived base
 * locations restart a timeout whose runnable is posted on the same handler.
 */
package location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import geo.E6Point;
import app.core.CoordinateConverter;
import app.core.CrashSafeThread;
import app.core.Settings2;
import app.diagnostics.MapsLog;
import server.ShiftCoefficientCache;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

class LocationDispatcher extends CrashSafeThread implements OrientationListener2 {

	public LocationDispatcher() {
		super("LocationDispatcher");
		mLooper = null;
		mRequests = new LinkedList<ProviderRequest>();
		mListeners = new HashSet<LocationListener>();
		mTimeoutMillis = -1;
		mGpsState = LocationProvider.TEMPORARILY_UNAVAILABLE;
		mPendingGpsUpdates = new AtomicInteger(0);
		mDropGpsWhenBusy = true;
		
		// The thread must be running before the wait below, because execute() creates the handler
		// and signals this monitor; methods that post messages need a non-null handler.
		start();

		// wait for the handler to have been created.
		synchronized(this) {
			try {
				while (mHandler==null) 
					wait();
			} catch (InterruptedException e) {
				/* ignore */
			}
		}
	}

	@Override
	public void execute() {
		Looper.prepare();
		mLooper = Looper.myLooper();
		// The handler is created after Looper.prepare() on this thread, so every message it
		// receives is handled here.
		mHandler = new MessageHandler(this);
		synchronized(this) {
			notifyAll();
		}

		Looper.loop();
	}

	/**
	 * Runs a message posted to the dispatcher thread.
	 */
	void handleMessage(Message msg) {
		// msg.obj carries the request, location, provider name or reading for each code, and arg1
		// carries the status for MSG_STATUS_CHANGED.
		switch (msg.what) {
		case MSG_QUIT:
			quitLooper();
			break;
		case MSG_ADD_REQUEST:
			addRequest((ProviderRequest) msg.obj);
			break;
		case MSG_REMOVE_REQUEST:
			removeRequest((ProviderRequest) msg.obj);
			break;
		case MSG_LOCATION:
			dispatchLocation((Location) msg.obj);
			break;
		case MSG_PROVIDER_DISABLED:
			dispatchProviderDisabled((String) msg.obj);
			break;
		case MSG_PROVIDER_ENABLED:
			dispatchProviderEnabled((String) msg.obj);
			break;
		case MSG_STATUS_CHANGED:
			dispatchStatusChanged((String) msg.obj, msg.arg1);
			break;
		case MSG_ORIENTATION:
			dispatchOrientation((OrientationReading) msg.obj);
			break;
		default:
			break;
		}
	}

	public void requestUpdates(String provider, OrientationListener2 listener) {
		// The request is added on the dispatcher thread, so mRequests and mListeners are only
		// changed by that thread.
		ProviderRequest request = new ProviderRequest(this, provider, listener); 
		mHandler.sendMessage(mHandler.obtainMessage(MSG_ADD_REQUEST, request));
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * The thread is joined only after the quit message stops the looper, so the join waits for any
	 * messages queued before it.
	 */
	public void quit() {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
		try {
			join();
		} catch (InterruptedException e) {
			/* ignore */
		}
	}

	public void onLocationChanged(Location location) {
		// count queued gps fixes, so that stale ones can be dropped.
		String provider = location.getProvider();
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			// The count is raised before posting. dispatchLocation lowers it again, so it always
			// counts GPS fixes that are still waiting.
			mPendingGpsUpdates.incrementAndGet();
		}

		if (provider.equals(LocationManager.GPS_PROVIDER) || 
				provider.equals(LocationManager.NETWORK_PROVIDER)) {
			// apply coordinate shift to GPS and network locations
			E6Point location_E6 = CoordinateConverter.toE6(location);
			// The shift is applied in place to the caller's Location object. For example, a
			// shifted latitude of 37123456 in E6 units becomes 37.123456 degrees.
			if (ShiftCoefficientCache.isInSupportedRegion(location_E6)) {
				location_E6 = ShiftCoefficientCache.getInstance().shiftLocation(location_E6);
				location.setLatitude(location_E6.getLatitudeE6()*1e-6);
				location.setLongitude(location_E6.getLongitudeE6()*1e-6);
			}
		}

		if (isDispatcherThread()) {
			dispatchLocation(location);
		} else {
			Message msg = mHandler.obtainMessage(MSG_LOCATION, location);
			mHandler.sendMessage(msg);
		}
	}	

	/**
	 * When dropping is enabled, only the newest pending base orientation
	 * is kept in the queue.
	 */
	@Override
	public void onOrientationChanged(OrientationReading reading) { 
		// removeMessages matches the reading object, so only the queued message for the previous
		// base reading is removed. If that reading was already delivered, the call removes
		// nothing.
		if (reading.getProvider().equals("driveabout_base_location") && mDropGpsWhenBusy) {
			if (mLastBaseReading != null) {
				mHandler.removeMessages(MSG_ORIENTATION, mLastBaseReading);
			}
			mLastBaseReading = reading;
		}

		if (isDispatcherThread()) {
			dispatchOrientation(reading);
		} else {
			Message msg = mHandler.obtainMessage(MSG_ORIENTATION, reading);
			mHandler.sendMessage(msg);
		}
	}
	
	public void onProviderDisabled(String provider) {
		if (isDispatcherThread()) {
			dispatchProviderDisabled(provider);
		} else {
			Message msg = mHandler.obtainMessage(MSG_PROVIDER_DISABLED, provider);
			mHandler.sendMessage(msg);
		}
	}

	public void onProviderEnabled(String provider) {
		if (isDispatcherThread()) {
			dispatchProviderEnabled(provider);
		} else {
			Message msg = mHandler.obtainMessage(MSG_PROVIDER_ENABLED, provider);
			mHandler.sendMessage(msg);
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// GPS status from the platform is ignored here. In this class GPS status only goes out
		// through dispatchGpsStatus, which dispatchLocation calls when the first fix after a
		// non-available state arrives.
		if (!provider.equals(LocationManager.GPS_PROVIDER)) {
			if (isDispatcherThread()) {
				dispatchStatusChanged(provider, status);
			} else {
				Message msg = mHandler.obtainMessage(MSG_STATUS_CHANGED, status, 0, provider);
				mHandler.sendMessage(msg);
			}
		}
	}

	public void dispatchGpsStatus(int status, Bundle extras) {
		if (isDispatcherThread()) {
			dispatchStatusChanged(LocationManager.GPS_PROVIDER, status);
		} else {
			Message msg = mHandler.obtainMessage(MSG_STATUS_CHANGED, status, 0, 
					LocationManager.GPS_PROVIDER);
			mHandler.sendMessage(msg);
		}
	}

	private void dispatchLocation(final Location location) {
		assertThread();
		if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			
			// Each queued GPS fix lowers the counter. For example, with three fixes queued, the
			// first two see 2 and 1 and are dropped, and only the third, seeing 0, is delivered,
			// provided dropping is enabled.
			if (mPendingGpsUpdates.decrementAndGet()>0 && mDropGpsWhenBusy) {
				// a newer gps fix is queued: drop this one.
				++mDroppedGpsUpdates;
				return;
			} else {
				if (mDroppedGpsUpdates>0) {
					MapsLog.logInfo("Dropped gps updates: "+mDroppedGpsUpdates);
					mDroppedGpsUpdates =0;
				}
				// Because this runs on the dispatcher thread, dispatchGpsStatus delivers the
				// AVAILABLE status at once, before the fix itself reaches listeners.
				if (mGpsState!=LocationProvider.AVAILABLE) {
					mGpsState =LocationProvider.AVAILABLE;
					dispatchGpsStatus(mGpsState, null);
				}
			} 
		} else if (location.getProvider().equals("driveabout_base_location") 
				|| location.getProvider().equals("da_tunnel_heartbeat")) {
			// The cast requires locations from these two providers to be DriveAboutLocation
			// instances. Only GPS-derived ones push the timeout back by cancelling and reposting
			// it.
			if (((DriveAboutLocation)location).isGps()) {
				cancelTimeout();
				scheduleTimeout();
			}
		}
		for (ProviderRequest request : mRequests) {
			if (request.getProvider().equals(location.getProvider())) {
				// notify this listener.
				request.getListener().onLocationChanged(location);
			}
		}
	}

	private void dispatchOrientation(final OrientationReading reading) {
		String provider=reading.getProvider();

		// Unlike the other dispatch methods this one has no assertThread call, though it is
		// reached the same way.
		for (ProviderRequest request : mRequests) {
			if (request.getProvider().equals(provider)) {
				// notify this listener.
				request.listener.onOrientationChanged(reading);
			}
		}
	}

	private void dispatchStatusChanged(final String provider, final int status) {
		assertThread();
		for (LocationListener listener : mListeners) {
			listener.onStatusChanged(provider, status, null);
		}
	}

	private void dispatchProviderEnabled(final String provider) {
		assertThread();
		for (LocationListener listener : mListeners) {
			listener.onProviderEnabled(provider);
		}
	}

	private void dispatchProviderDisabled(final String provider) {
		assertThread();
		for (LocationListener listener : mListeners) {
			listener.onProviderDisabled(provider);
		}
	}

	private void addRequest(ProviderRequest request) {
		assertThread();
		// ProviderRequest equality uses provider and listener, so a repeated request replaces the
		// earlier one and moves to the end of the list instead of being listed twice.
		mRequests.remove(request);
		mRequests.add(request);
		mListeners.add(request.getListener());
	}

	private void removeRequest(ProviderRequest request) {
		assertThread();
		mRequests.remove(request);
		// Listeners are compared by identity here, and a listener stays registered for status
		// events while any other request of it remains.
		for (ProviderRequest other : mRequests) {
			if (other.getListener()==request.getListener())
				return;
		}
		mListeners.remove(request.getListener());
	}

	private void quitLooper() {
		assertThread();
		// Nulling the looper makes a second quit message a no-op.
		if (mLooper != null) {
			mLooper.quit();
			mLooper = null;
		}
	}

	// thread checks are disabled in this build.
	private final void assertThread() {
	}

	private boolean isDispatcherThread() {
		return Thread.currentThread() == this;
	}
	
	public void cancelTimeout() {
		if (mTimeout!=null) {
			mHandler.removeCallbacks(mTimeout);
		}
	}
	
	private void scheduleTimeout() {
		if (mTimeout==null) 
			mTimeout=new ResetRunnable(this);
		// A negative mTimeoutMillis, as set by the constructor, falls back to the timeout from the
		// current settings.
		long timeout = mTimeoutMillis>=0 ? mTimeoutMillis : Settings2.current().getTimeoutMillis();
		mHandler.postDelayed(mTimeout,timeout);
	}

	/**
	 * Message codes read by handleMessage; unknown codes are ignored there.
	 */
	private static final int MSG_QUIT = 10;
	private static final int MSG_ADD_REQUEST = 11;
	private static final int MSG_REMOVE_REQUEST = 12;
	private static final int MSG_LOCATION = 13;
	private static final int MSG_PROVIDER_DISABLED = 14;
	private static final int MSG_PROVIDER_ENABLED = 15;
	private static final int MSG_STATUS_CHANGED = 16;
	private static final int MSG_ORIENTATION = 17;

	private Runnable mTimeout;
	
	private long mTimeoutMillis;
	/**
	 * Starts as TEMPORARILY_UNAVAILABLE and becomes AVAILABLE with the first delivered GPS fix.
	 */
	int mGpsState;
	
	private Looper mLooper;
	
	private Handler mHandler;
	
	/**
	 * Atomic because fixes are counted on caller threads and uncounted on the dispatcher thread.
	 */
	private final AtomicInteger mPendingGpsUpdates;
	private boolean mDropGpsWhenBusy;
	private int mDroppedGpsUpdates;
	private OrientationReading mLastBaseReading;
	
	private final LinkedList<ProviderRequest> mRequests;
	private final HashSet<LocationListener> mListeners;
}
