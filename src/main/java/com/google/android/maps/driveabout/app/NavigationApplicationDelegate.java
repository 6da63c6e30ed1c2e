package com.google.android.maps.driveabout.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;

import app.core.CrashHandler;
import app.core.RouteSettings;
import core.ServerSettings;
import app.diagnostics.MapsLog;
import app.directions.AccountSession;
import app.directions.FeatureRestrictions;
import app.navigation.LocalizedOptions;
import app.navigation.Trip;
import com.google.android.maps.driveabout.vector.VectorGlobalState;
import com.google.googlenav.android.AndroidGmmApplication;
import com.google.googlenav.android.ConfigurationListener;
import com.google.googlenav.android.login.LoginHelper;
import dalvik.system.VMRuntime;
import geo.E6Point;
import java.io.File;
import location.DriveAboutLocation;
import net.RequestQueue;
import R.AppContext;

/**
 * Process-wide delegate that the application hosts. State is static, so one initialization and one
 * delegate instance serve every activity and service in the process.
 */
public class NavigationApplicationDelegate implements ConfigurationListener {

  final Handler handler = new Handler();

  private DriveAboutLocation location;
  private NavigationActivity activity;
  private NavigationService service;
  
  private static boolean initialized = false;
  private static final FeatureRestrictions featureRestrictions = new FeatureRestrictions();
  
  private static NavigationApplicationDelegate instance;

  /**
   * The listener is added only if a RequestQueue exists when the singleton is built. Building the
   * instance is deferred until install, which runs initialize first.
   */
  private NavigationApplicationDelegate() {
    if (RequestQueue.getInstance() != null) {
      RequestQueue.getInstance().addListener(new DriveAboutListener(this));
    }
  }

  public static NavigationApplicationDelegate getInstance() {
    return instance;
  }

  /**
   * initialize runs at most once per process. The shared instance is made once; the application
   * gets it as its listener only if it has none yet (the map's GmmAppState sets one), so repeated
   * calls from each activity start are harmless.
   */
  public static void install(Application app) {
    if (!initialized) {
      initialize(app);
    }

    // The application must be an AndroidGmmApplication, or this cast throws.
    AndroidGmmApplication gApp = (AndroidGmmApplication) app;
    if (instance == null) {
      instance = new NavigationApplicationDelegate();
    }
    if (gApp.getConfigurationListener() == null) {
      gApp.setConfigurationListener(instance);
    }
  }

  /**
   * Each block runs only when the stored build crosses its threshold. For example, 3300 to 4305
   * runs both blocks, while 4200 to 4305 runs neither.
   */
  private static void upgrade(Context context,
                              int lastVersion,
                              int currentVersion) {

    // start 4.0 code.
    if (lastVersion < 4000 && currentVersion >= 4000) {
      // delete the persistent cache directory
      File file = new File(Environment.getExternalStorageDirectory().getPath(),
                           "google_maps_navigation");
      MapsLog.deleteRecursively(file);
    }
    // end 4.0 code.


    // Delete old speech files left in the app files storage.
    if (lastVersion < 4200 && currentVersion >= 4200) {
      // Indices 6 down to 0 cover seven file names.
      final int NUM_OLD_CACHED_ROUTES = 6;
      // Stops at the first file that could not be deleted.
      for (int i = NUM_OLD_CACHED_ROUTES; i >= 0; --i) {
        String f = "._speech_nav_" + i + ".wav";
        if (!context.deleteFile(f)) {
          break;
        }
      }
    }
  }

  /**
   * The platform's allowed-providers setting is gone from Settings.System on current releases (it
   * reads null), so the location manager says whether the GPS provider is on.
   */
  public static boolean isGpsEnabled(Context context) {
    return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
        .isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /**
   * Whether the map screen, which the destination screen hands its results to, can be launched:
   * a launcher activity of this package.
   */
  public static boolean isMapsInstalled(Context context) {
    Intent intent = new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(context.getPackageName());
    return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
  }

  /**
   * initialized is set last, so if any step throws, the next install runs the whole sequence
   * again.
   */
  private static void initialize(Context context) {

    // 6 * 1024 * 1024 = 6291456 bytes.
    final long minHeapSize = 6 * 1024 * 1024; // 6 MBytes
    VMRuntime.getRuntime().setMinimumHeapSize(minHeapSize);

    // Only the thread calling install gets this handler.
    Thread.currentThread().setUncaughtExceptionHandler(new CrashHandler());

    // Upgrade cleanup runs before the vector state and server settings are set up.
    checkUpgrade(context);
    VectorGlobalState.initialize(context);
    
    RequestQueue requestQueue = RequestQueue.getInstance();
    
    ServerSettings.initialize(context, requestQueue);
    LocalizedOptions.initialize(requestQueue);
    DestinationFormatter.initialize(context);
    AccountSession.setInstance(new LoginHelper(context, null));

    requestFeatures();
    
    initialized = true;
  }

  /**
   * A missing key defaults to 3300, so a fresh install is treated as an upgrade from 3300 and runs
   * every upgrade block. The new build is stored only after upgrade returns; if upgrade throws, it
   * is retried on the next start.
   */
  private static void checkUpgrade(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE);
    int lastVersion = prefs.getInt("LastRunVersion", 3300);
    int buildNumber = Integer.parseInt("4305");
    if (lastVersion != buildNumber) {
      MapsLog.logDebug("NavigationApplicationDelegate",
          "Upgrading build " + lastVersion + " to build " + buildNumber);
      upgrade(context, lastVersion, buildNumber);
      prefs.edit().putInt("LastRunVersion", buildNumber).commit();
    }
  }

  /**
   * Feature 2 is the restriction that isRmiEnabled checks.
   */
  private static void requestFeatures() {
    // Request the restrictions for features 1 and 2.
    featureRestrictions.requestFeatures(new int[] {1, 2});
  }

  @Override
  public void handleConfigurationChange(Configuration config) {
    AppContext.getInstance().handleConfigurationChange(config);
    LocalizedOptions.refreshIfLocaleChanged();
    VectorGlobalState.setLocale(config.locale);
  }

  public void setActivity(NavigationActivity activity) {
    this.activity = activity;
  }

  public void setService(NavigationService service) {
    this.service = service;
  }

  /** The last location set, or null. */
  public DriveAboutLocation getLocation() {
    return location;
  }

  public void setLocation(DriveAboutLocation location) {
    this.location = location;
  }

  public NavigationActivity getActivity() {
    return activity;
  }

  public NavigationService getService() {
    return service;
  }

  /**
   * The trip the running navigation follows, or null with no service or no route.
   */
  public Trip getRoute() {
    return service == null ? null : service.driverState.getCurrentRoute();
  }

  /**
   * Checks run in fixed precedence: stored override, then known location, then the feature 2
   * restriction, then server rollout percent, then a per-device bucket. A null location or null
   * route settings yields false.
   */
  public boolean isRmiEnabled(Context ctx) {
    // If there is an RMI override, use the given value.
    SharedPreferences prefs = ctx.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE);
    if (prefs.contains("RmiOverride")) {
      boolean value = prefs.getBoolean("RmiOverride", false);
      MapsLog.logInfo("RMI Override: " + value);
      return value;
    }
    
    // If there is no location, turn RMI off.
    if (location == null) {
      return false;
    }
    E6Point latLng = location.toPoint();

    // If user can't do RMI in current location, turn RMI off.
    FeatureRestrictions restrictions = getFeatureRestrictions();
    if (!restrictions.applyRestriction(2, latLng, false)) {
      return false;
    }

    // Do deterministic rollout for RMI based upon the
    // device's unique id and the rollout percent.
    RouteSettings routeSettings = ServerSettings.getRouteSettings();
    if (routeSettings == null) {
      return false;
    }

    int percent = routeSettings.getRolloutPercent();
    if (percent <= 0) {
      return false;
    } else if (percent >= 100) {
      return true;
    }

    // The same id always hashes to the same bucket, so raising the percent only adds devices. For
    // example, with percent 30, buckets 0..29 are enabled.
    String androidId =
      Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    if (androidId != null && androidId.length() > 0) {
      int deviceHash = Math.abs(androidId.hashCode()) % 100;
      if (deviceHash < percent) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void onTerminate() {
    VectorGlobalState.destroy();
  }

  /**
   * Called when memory is low; trims the vector caches.
   */
  @Override
  public void onLowMemory() {
    MapsLog.logDebug("NavigationApplicationDelegate", "onLowMemory");
    VectorGlobalState.trimMemory();
  }

  public FeatureRestrictions getFeatureRestrictions() {
    return NavigationApplicationDelegate.featureRestrictions;
  }
}
