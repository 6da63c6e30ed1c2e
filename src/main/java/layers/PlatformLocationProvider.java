package layers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import R.AppContext;
import geo.E6Point;
import platform.AndroidAppContext;
import proto.ProtoMessage;
import server.LocationProvider;

/**
 * The position from the platform's location service, the GPS and network providers together:
 * each fix that arrives replaces the last one and goes to the LocationProviderSet this provider is
 * attached to. The wallpaper disables it (setEnabled(false)) to save power: it then listens to the
 * network provider alone, without the GPS.
 * The static helpers name the source of an android Location as the server is told it.
 */
public class PlatformLocationProvider extends LocationProvider implements LocationListener {
  /** A fix older than this (one minute) no longer counts as current. */
  static final long STALE_MILLIS = 60000;

  /** The age (uncertainty in meters) reported while there is no fix. */
  static final int NO_FIX = 99999;

  private Location location;
  private boolean enabled = true;
  private boolean listening;
  private int status = -1;

  /** The name of the platform provider that gave this fix, or null for no fix. */
  public static String getProviderName(Location location) {
    return location == null ? null : location.getProvider();
  }

  public static boolean isGpsProvider(String provider) {
    return LocationManager.GPS_PROVIDER.equals(provider);
  }

  public static boolean isNetworkProvider(String provider) {
    return LocationManager.NETWORK_PROVIDER.equals(provider);
  }

  /**
   * The source a location report names: the platform provider ("gps", "network", ...), or
   * "unknown" where the fix names none.
   */
  public static String format(Location location) {
    String provider = getProviderName(location);
    return provider == null || provider.length() == 0 ? "unknown" : provider;
  }

  /** While disabled, the provider listens to the network provider alone (see pause). */
  public synchronized void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (!enabled) {
      stopListening();
      // The last fix stays, or the platform's last known one, which costs no power: the wallpaper
      // draws the map around it.
      if (location == null) {
        location = lastKnownLocation();
      }
    }
  }

  // ---- LocationProvider

  @Override
  public synchronized E6Point getPoint() {
    return location == null ? null : new E6Point((int) (location.getLatitude() * 1E6),
        (int) (location.getLongitude() * 1E6));
  }

  /** The uncertainty of the last fix in meters, NO_FIX without one. */
  @Override
  public synchronized int getAge() {
    return location == null || !location.hasAccuracy() ? NO_FIX
        : Math.round(location.getAccuracy());
  }

  @Override
  public ProtoMessage getRawData() {
    return null;
  }

  @Override
  public String getLabel() {
    return null;
  }

  @Override
  public synchronized String getName() {
    return location == null ? "android" : format(location);
  }

  /** The platform status of the provider of the last fix (LocationProvider.AVAILABLE, ...), -1 before any. */
  @Override
  public synchronized int getStatus() {
    return status;
  }

  /** 1 for a fix from the GPS, 0 for any other fix, -1 without a fix. */
  @Override
  public synchronized int getState() {
    if (location == null) {
      return -1;
    }
    return isGpsProvider(location.getProvider()) ? 1 : 0;
  }

  /**
   * Whether the provider may listen (it is enabled), or, disabled, still has a last fix to give;
   * either needs the platform's location service.
   */
  @Override
  public synchronized boolean isReady() {
    return (enabled || location != null) && getLocationManager() != null;
  }

  /**
   * Whether the platform has both its location providers switched off, so that no fix can come
   * (LocationProviderSet.allProvidersReady: the callers then show that the location is off).
   */
  @Override
  public synchronized boolean isFixed() {
    LocationManager manager = getLocationManager();
    return manager == null || !isProviderOn(manager, LocationManager.GPS_PROVIDER)
        && !isProviderOn(manager, LocationManager.NETWORK_PROVIDER);
  }

  @Override
  public synchronized boolean isAvailable() {
    return enabled && hasFixNow();
  }

  @Override
  public synchronized boolean hasFix() {
    return location != null;
  }

  @Override
  public synchronized boolean hasFixNow() {
    return location != null && now() - timestamp < STALE_MILLIS;
  }

  @Override
  public synchronized boolean isRunning() {
    return listening;
  }

  /**
   * Starts listening. The LocationProviderSet calls pause from requestUpdates, when it wants
   * positions, and resume from resumeAll, when it stops.
   */
  @Override
  public synchronized void pause() {
    if (listening) {
      return;
    }
    LocationManager manager = getLocationManager();
    if (manager == null) {
      return;
    }
    String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    // Disabled, the GPS stays off: the network's fixes cost little power.
    for (int i = enabled ? 0 : 1; i < providers.length; i++) {
      try {
        if (manager.getProvider(providers[i]) != null) {
          manager.requestLocationUpdates(providers[i], 0, 0, this, Looper.getMainLooper());
          listening = true;
        }
      } catch (SecurityException e) {
        // Without the location permission this provider gives nothing.
      }
    }
  }

  /** Stops listening; see pause. */
  @Override
  public synchronized void resume() {
    stopListening();
  }

  /** Sends the last fix to the set again. */
  @Override
  public void refresh() {
    E6Point point = getPoint();
    if (point != null && set != null) {
      set.notifyLocation(point, this);
    }
  }

  // ---- LocationListener

  @Override
  public void onLocationChanged(Location fix) {
    synchronized (this) {
      location = fix;
      timestamp = now();
    }
    refresh();
  }

  @Override
  public void onStatusChanged(String provider, int newStatus, Bundle extras) {
    synchronized (this) {
      if (location == null || provider.equals(location.getProvider())) {
        status = newStatus;
      }
    }
    if (set != null) {
      set.notifyStatus(newStatus, this);
    }
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  private void stopListening() {
    if (listening) {
      LocationManager manager = getLocationManager();
      if (manager != null) {
        manager.removeUpdates(this);
      }
      listening = false;
    }
  }

  /** The platform's last known fix, GPS before network, or null. */
  private static Location lastKnownLocation() {
    LocationManager manager = getLocationManager();
    String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    for (int i = 0; manager != null && i < providers.length; i++) {
      try {
        Location last = manager.getLastKnownLocation(providers[i]);
        if (last != null) {
          return last;
        }
      } catch (SecurityException | IllegalArgumentException e) {
        // No permission, or no such provider: it gives nothing.
      }
    }
    return null;
  }

  private static boolean isProviderOn(LocationManager manager, String provider) {
    try {
      return manager.isProviderEnabled(provider);
    } catch (IllegalArgumentException e) {
      // The device has no such provider.
      return false;
    }
  }

  private static LocationManager getLocationManager() {
    Context context = AndroidAppContext.getAndroidContext();
    return context == null ? null
        : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  private static long now() {
    return AppContext.getInstance().getClock().currentTimeMillis();
  }
}
