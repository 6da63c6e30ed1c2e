package platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import R.AppContext;
import R.ErrorLog;
import R.ErrorLogger;
import R.SystemClock2;
import store.ByteCache;
import store.FileByteCache;

/**
 * The Android side of AppContext: strings from the resources, text layouts over Android paints, settings in the "AppContext"
 * shared preferences, the block store in the app's files directory (FileByteCache), language and
 * screen from the configuration, the network from the connectivity service, and the foreground
 * activity from the application's activity callbacks.
 * The application creates it, calls initialize and installs it with AppContext.setInstance.
 */
public class AndroidAppContext extends AppContext {
  /** Name of the shared preferences file that holds the settings. */
  public static final String PREFS_NAME = "AppContext";
  private static final String FIRST_RUN_KEY = "FirstRunDone";

  private final Context context;
  private final SharedPreferences prefs;
  private final ByteCache store;
  private Activity activity;

  public AndroidAppContext(Context context) {
    super(new SystemClock2());
    Context app = context.getApplicationContext();
    this.context = app != null ? app : context;
    this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    this.store = new FileByteCache(this.context);
    readConfiguration(this.context.getResources().getConfiguration());
    setLayoutFactory(new AndroidLayoutFactory(this.context));
    setImageFactory(new AndroidImageFactory(this.context));
    setInputFactory(new widget.AndroidTextInputFactory(this));
  }

  /**
   * Reads the package's version and label, marks the first run, follows the activities and
   * sends error reports to the system log.
   */
  public void initialize(Context context) {
    packageName = this.context.getPackageName();
    try {
      PackageInfo info = this.context.getPackageManager().getPackageInfo(packageName, 0);
      versionName = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      versionName = null;
    }
    CharSequence label = this.context.getApplicationInfo()
        .loadLabel(this.context.getPackageManager());
    appName = label == null ? packageName : label.toString();

    firstRun = !prefs.getBoolean(FIRST_RUN_KEY, false);
    if (firstRun) {
      prefs.edit().putBoolean(FIRST_RUN_KEY, true).commit();
    }

    ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    lowEnd = am != null && am.isLowRamDevice();

    if (this.context instanceof Application) {
      ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityTracker());
    }
    ErrorLog.setLogger(new ErrorLogger() {
      @Override
      public void log(String type, Throwable error, boolean ignored) {
        Log.println(ignored ? Log.WARN : Log.ERROR, "Maps", type + "\n" + Log.getStackTraceString(error));
      }
    });
  }

  /** Takes the new language and screen. */
  public void onConfigurationChanged(Configuration config) {
    readConfiguration(config);
    if (getInstance() == this) {
      applyStaticFlags();
    }
  }

  @Override
  public void handleConfigurationChange(Configuration config) {
    onConfigurationChanged(config);
  }

  private void readConfiguration(Configuration config) {
    if (config.locale != null) {
      language = config.locale.getLanguage();
      country = config.locale.getCountry();
    }
    touch = config.touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
    keyboard = config.keyboard != Configuration.KEYBOARD_NOKEYS;
    int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    tablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    compact = size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    dpi = metrics.densityDpi;
    density = metrics.density;
    screenWidth = metrics.widthPixels;
  }

  /** The application's Android context. */
  public Context getContext() {
    return context;
  }

  /** The Android context of the installed AndroidAppContext, or null before one is installed. */
  public static Context getAndroidContext() {
    AppContext installed = getInstance();
    return installed instanceof AndroidAppContext ? ((AndroidAppContext) installed).context : null;
  }

  /** The activity in the foreground, else the last one that was. */
  public Activity getActivity() {
    return activity;
  }

  /**
   * The "ServerAddress" setting, the URL that requests are posted to (such as
   * "http://127.0.0.1:8080/"); else this machine ("http://localhost/").
   */
  public static String getServerAddress() {
    String address = getInstance() == null ? null : getInstance().getProperty("ServerAddress");
    return address != null ? address : "http://localhost/";
  }

  @Override
  public ByteCache getStore() {
    return store;
  }

  @Override
  protected String getResourceString(int id) {
    return context.getString(id);
  }

  @Override
  public boolean isOnline() {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
    return network != null && network.isConnected();
  }

  @Override
  public String getProperty(String key) {
    return prefs.getString(key, null);
  }

  @Override
  public void setProperty(String key, String value) {
    if (value == null) {
      prefs.edit().remove(key).commit();
    } else {
      prefs.edit().putString(key, value).commit();
    }
  }

  /** Follows which activity is in the foreground. */
  private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity a, Bundle state) {
      activity = a;
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
      activity = a;
      paused = false;
    }

    @Override
    public void onActivityPaused(Activity a) {
      paused = true;
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
      if (activity == a) {
        activity = null;
      }
    }
  }

  // ---- drawables by name

  private final java.util.Map drawableIds = new java.util.HashMap();

  /** Adds a table of drawable names to resource ids (GmmAppState adds DrawableResourceIds). */
  public void registerDrawables(java.util.Map ids) {
    drawableIds.putAll(ids);
  }

  /** The resource id of the drawable with this name, or 0 for a name not registered. */
  public int getDrawableId(String name) {
    Integer id = (Integer) drawableIds.get(name);
    return id == null ? 0 : id.intValue();
  }

  // ---- times

  /** The wall-clock time of the device's boot: now less the time since boot. */
  @Override
  public long getStartTime() {
    return System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime();
  }

  /** Relative times as the platform writes them, to the minute. */
  @Override
  public R.TimeFormatter getTimeFormatter() {
    return new R.TimeFormatter() {
      @Override
      public String formatRelative(long time, long now) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(
            time, now, android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
      }
    };
  }
}
