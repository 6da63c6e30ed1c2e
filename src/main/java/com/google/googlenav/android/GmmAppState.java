/*
 * Creates and owns the single AndroidState for the process and tears it down when the application
 * terminates. getOrCreate builds the instance once: the constructor sets up logging, the static
 * AppContext and NavSettings, and a server session, then builds AndroidState and, when the maps
 * feature is on, hooks sign-in and C2DM listeners to its map controller. The instance registers as
 * the application's ConfigurationListener, so configuration changes, low memory and termination
 * reach it; onTerminate clears the instance so a later getOrCreate starts over.
 */
package com.google.googlenav.android;

import core.ServerSettings;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import task.Scheduler;
import R.AppContext;
import R.ErrorLog;
import R.Log2;
import app.directions.AppHolder;
import app.directions.NavSettings;
import app.directions.TaskQueue;
import server.LocationProviderSet;
import platform.AndroidAppContext;
import net.RequestQueue;

import com.google.android.apps.maps.DrawableResourceIds;
import com.google.googlenav.android.networkinitiated.C2dmRegistrar;
import com.google.googlenav.friend.android.FriendServiceHelper;
import com.google.googlenav.friend.android.SignInStateBroadcaster;

import dalvik.system.VMRuntime;

/**
 * Life-cycle manager for {@link AndroidState}.
 */
public class GmmAppState implements ConfigurationListener {

  private static GmmAppState instance;
  private static ServerSettings serverSettings;
  private static boolean initialized;

  private final AndroidState androidState;

  private GmmAppState(final AndroidGmmApplication application) {
    final VMRuntime vm = VMRuntime.getRuntime();
    // Asks the Dalvik runtime for a 6 MiB minimum heap before AndroidState allocates its map
    // cache.
    vm.setMinimumHeapSize(6 * 1024 * 1024);

    Log2.setListener(new LogListener(this));

    Log.i("Maps", "Build: 4305");

    // The statics must exist before AndroidState is built, since its field initializers and
    // constructor read AppContext and NavSettings.
    resetStatics();
    initializeStatics(application);

    final RequestQueue session = createServerSession(application);

    final Scheduler scheduler = AppHolder.getInstance();
    androidState = new AndroidState(application, scheduler, session);
    if (NavSettings.getInstance().isMapsFeatureEnabled()) {
      SignInStateBroadcaster signInBroadcaster = new SignInStateBroadcaster(application);
      androidState.getMapController().getAccountListeners().addListener(signInBroadcaster);
      // On an upgrade the stored terms acceptance is cleared and then accepted again through the
      // map controller.
      if (NavSettings.getInstance().isUpgradeRequired()) {
        Log.i("Maps", "Upgrading Term Acceptance preference");
        FriendServiceHelper.clearTermsAccepted(application);
        androidState.getMapController().acceptTerms();
      }
      // Register for c2dm.
      C2dmRegistrar c2dmRegistrar = new C2dmRegistrar(application);
      androidState.getMapController().getAccountListeners().addListener(c2dmRegistrar);
      c2dmRegistrar.registerIfFirstLaunch();
    }
    NavSettings.getInstance().hasVersionChanged();
  }

  public static GmmAppState getInstance() {
    return instance;
  }

  /**
   * Creates {@link #instance} if necessary, and returns it.
   */
  public static GmmAppState getOrCreate(Application application) {
    // The cast requires the application to be an AndroidGmmApplication; the listener is set only
    // on first creation.
    if (instance == null) {
      AndroidGmmApplication gmmApplication = (AndroidGmmApplication) application;
      instance = new GmmAppState(gmmApplication);
      gmmApplication.setConfigurationListener(instance);
    }
    return instance;
  }

  public static boolean isCreated() {
    return instance != null;
  }

  private static void resetStatics() {
    // Only the first call clears serverSettings; the flag makes the later calls from the
    // constructor and createServerSession do nothing.
    if (!initialized) {
      serverSettings = null;
      initialized = true;
    }
  }

  public static void initializeStatics(Context context) {
    // Each singleton is created only when missing, so calling this from both the application's
    // onCreate and the constructor creates each at most once.
    if (AppContext.getInstance() == null) {
      AndroidAppContext appContext = new AndroidAppContext(context);
      appContext.initialize(context);
      appContext.registerDrawables(new DrawableResourceIds());

      AppContext.setInstance(appContext);
    }
    if (NavSettings.getInstance() == null) {
      NavSettings.setInstance(new DeviceCapabilities());
    }
  }

  /**
   * Creates the default server session and requests the server settings.
   *
   * @return the new server session
   */
  public static RequestQueue createServerSession(final Context context) {
    resetStatics();
    // Recorded before the new session is created: 1 when no request queue instance existed yet,
    // else 0.
    int flags = RequestQueue.getInstance() == null ? 1 : 0;

    final RequestQueue session = new TaskQueue(AppContext.getInstance())
        .createSession(AndroidAppContext.getServerAddress());
    session.setLoggingId(Settings.Secure.getString(context.getContentResolver(), "logging_id2"));
    session.setPlatform("SYSTEM");
    final String osVersion = Build.VERSION.SDK;
    session.setOsVersion(osVersion);
    session.setStartupMode(1);

    // Attach the listener only when no request queue existed before.
    if (flags != 0) {
      session.setListener(new HandlerListener());
    }

    ServerSettings.initialize(context, session);
    return session;
  }

  /**
   * The configuration has changed.
   */
  @Override
  public void handleConfigurationChange(Configuration newConfig) {
    ((AndroidAppContext) AppContext.getInstance()).onConfigurationChanged(newConfig);
    // The app context sees the new configuration first; AndroidState then compares the locale and,
    // if it changed, clears the remote strings.
    androidState.onConfigurationChanged(newConfig);
  }

  public AndroidState getAndroidState() {
    return androidState;
  }

  /**
   * The application's state and the services it holds: getAndroidState.
   */
  public AndroidState getServices() {
    return androidState;
  }

  @Override
  public void onTerminate() {
    // Reached from AndroidGmmApplication.onTerminate. It stops the map controller, then closes and
    // clears the global queue and location providers. The null checks make repeated calls
    // harmless.
    if (androidState.getMapController() != null) {
      androidState.getMapController().setRunning(false);
    }
    if (RequestQueue.getInstance() != null) {
      final RequestQueue connection = RequestQueue.getInstance();
      connection.close();
      RequestQueue.clearInstance();
    }
    if (LocationProviderSet.getInstance() != null) {
      LocationProviderSet.clearInstance();
    }
    // The state ends with the application: a later start (getOrCreate) builds a new one.
    instance = null;
  }

  @Override
  public void onLowMemory() {
    // Low memory only flushes the error log; nothing else is released here.
    ErrorLog.flush();
  }

  public static ServerSettings getServerSettings() {
    return serverSettings;
  }
}
