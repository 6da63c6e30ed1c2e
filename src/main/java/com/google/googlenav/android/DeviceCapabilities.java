/*
 * Answers the NavSettings capability queries from device and platform state: a Gservices flag, the
 * build type, the battery level, whether a GPS provider exists, the account controller, the
 * long-press tracker and a lab flag. Two lazily filled Boolean fields cache the Gservices flag and
 * the GPS answer after their first lookup, so later changes are not seen by this instance. The
 * constructor may call MapController.acceptTermsAndConditions, and in doing so triggers the first
 * Gservices read.
 */
package com.google.googlenav.android;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;

import com.google.android.gsf.Gservices;
import com.google.googlenav.android.gesture.LongPressTracker;
import com.google.googlenav.android.login.MultipleAccountsController;

import R.ErrorLog;
import app.directions.NavSettings;
import app.labs.UnreleasedLabRecent;
import app.map.MapController;
import platform.AndroidAppContext;

/**
 * Defines the capabilities of the device. Used to control which UI elements
 * may be shown or hidden.
 */
public class DeviceCapabilities extends NavSettings {
  /**
   * Null until first queried; after that it holds the cached answer for the life of this instance.
   */
  private Boolean gpsAvailable = null;
  private Boolean mapsUnbundled = null;

  // True on "userdebug" and "eng" builds.
  private final boolean debugBuild = "userdebug".equals(Build.TYPE)
      || "eng".equals(Build.TYPE);

  public DeviceCapabilities() {
    // isEnabled is only evaluated when acceptance is needed, so the maps_unbundled read happens
    // here only in that case; terms are accepted only if that flag reads false.
    if (needsTermsAcceptance() && !isEnabled()) {
      MapController.acceptTermsAndConditions();
    }
  }

  /**
   * On the emulator the given queryResult comes back untouched. Before Froyo it queries the
   * gservices settings provider, where a stored 1 means true and any other int means false. On
   * Froyo and later, or when that query yields no row, Gservices is asked with fallbackValue. Any
   * throw yields fallbackValue.
   */
  private boolean readGservicesBoolean(String queryName, boolean queryResult,
      boolean fallbackValue) {

    if (AndroidBuildChecks.isEmulator()) {
      return queryResult;
    }
    Cursor mCursor = null;
    boolean failed = false;
    try {
      Context context = ((AndroidAppContext) AndroidAppContext.getInstance()).getContext();
      if (!AndroidBuildChecks.isFroyoOrLater()) {
        try {
          mCursor =
              context.getContentResolver().query(Uri.parse("content://settings/gservices"),
                  new String[] {"name", "value"}, "name=?",
                  new String[] {queryName}, null);
        } catch (Throwable ex) {
          ErrorLog.error("Query of gservices failed.", ex);
          // mCursor stays null when the query fails.
        }
      }
      if (mCursor != null && mCursor.moveToFirst()) {
        int columnIndex = mCursor.getColumnIndexOrThrow("value");
        int intValue = mCursor.getInt(columnIndex);
        queryResult = (intValue == 1);
      } else {
        // Only records that the direct query gave no row, so the error log below shows which path
        // failed.
        failed = true;
        // Fall back to Gservices.
        queryResult =
            Gservices.getBoolean(context.getContentResolver(), queryName, fallbackValue);
      }
    } catch (Throwable e) {
      ErrorLog.error("getGservicesBoolean: " + failed, e);
      queryResult = fallbackValue;
    } finally {
      if (mCursor != null) {
        mCursor.close();
      }
    }
    return queryResult;
  }

  /**
   * Returns the battery charge in percent, or -1 if it is not available.
   */
  public static int getBatteryLevel() {
    Intent batteryStatus = null;
    try {
      batteryStatus = getBatteryStatus();
    } catch (ReceiverCallNotAllowedException ex) {
      // The battery level is then reported as not available.
    }
    if (batteryStatus == null) {
      return -1;
    }
    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
    // A missing level reads as 0 and a missing scale as 1. For example, level 45 of scale 50 gives
    // 45*100/50 = 90.
    return level * 100 / scale;
  }

  private static Intent getBatteryStatus() {
    final Context context = ((AndroidAppContext) AndroidAppContext.getInstance()).getContext();
    // With a null receiver nothing is registered; the call just returns the last sticky battery
    // broadcast, or null if none has been sent.
    return context.registerReceiver(null,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }

  private boolean isMapsUnbundled() {
    if (mapsUnbundled == null) {
      mapsUnbundled = readGservicesBoolean("maps_unbundled", false, false);
    }
    return mapsUnbundled.booleanValue();
  }

  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public boolean isEnabled() {
    return isMapsUnbundled();
  }

  @Override
  public boolean usesLegacyUi() {
    return true;
  }

  @Override
  public boolean isLegacy() {
    return true;
  }

  @Override
  public int getDefaultVersionCode() {
    // This is the battery percentage from getBatteryLevel(), or -1 when that is unavailable.
    return getBatteryLevel();
  }

  @Override
  public boolean isNotTracking() {
    return debugBuild;
  }

  @Override
  public boolean isLocationEnabled() {
    return super.isLocationEnabled()
        && MultipleAccountsController.getInstance().isSupported();
  }

  @Override
  public boolean isTransitEnabled() {
    return MultipleAccountsController.getInstance().canSwitchAccount();
  }

  @Override
  public boolean isStreetViewEnabled() {
    // True only when the account controller both can switch accounts and has multiple accounts.
    return isTransitEnabled()
        && MultipleAccountsController.getInstance().hasMultipleAccounts();
  }

  @Override
  public boolean isDefaultLayout() {
    return super.isDefaultLayout()
        && LongPressTracker.getInstance().isEnabled();
  }

  @Override
  public boolean isAlwaysOn() {
    // The GPS provider lookup runs once; a device without that provider keeps false for this
    // instance.
    if (gpsAvailable == null) {
      Context context = ((AndroidAppContext) AndroidAppContext.getInstance()).getContext();
      LocationManager mgr = (LocationManager) context
          .getSystemService(Context.LOCATION_SERVICE);
      gpsAvailable = mgr.getProvider(LocationManager.GPS_PROVIDER) != null;
    }
    return gpsAvailable;
  }

  @Override
  public boolean isAvailable() {
    return UnreleasedLabRecent.INSTANCE.isEnabled();
  }

  @Override
  public boolean isRestricted() {
    return false;
  }

  @Override
  public boolean isBlocked() {
    return false;
  }

}
