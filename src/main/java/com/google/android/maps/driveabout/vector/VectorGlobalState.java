/*
 * Sets up and tears down process-wide map services behind one static initialized flag, with every
 * public method synchronized on the class. initialize installs logging and the app context, starts
 * a RequestQueue and registers tile stores under the keys map, satellite, traffic and layers;
 * destroy stops and unregisters them, shuts the request layer down and clears the flag so
 * initialize can run again. setLocale and trimMemory pass their request to each store found in
 * TileStoreRegistry, including one under beltetor, a key that initialize never registers.
 */
package com.google.android.maps.driveabout.vector;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import R.AppContext;
import R.Log2;
import brut.googlemaps.R;
import map.MapsLogListener;
import app.core.StatsListener;
import dalvik.system.VMRuntime;
import app.diagnostics.MapsLog;
import platform.AndroidAppContext;
import net.RequestQueue;
import tiles.LayerTileStore;
import tiles.MapTileStore;
import tiles.RequestManager;
import tiles.SatelliteTileStore;
import tiles.StyleLoader;
import tiles.TileStore;
import tiles.TileStoreRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class VectorGlobalState
{
  private static boolean initialized = false;

  /**
   * Created once and kept across destroy, so repeated initialize calls never add a second log
   * listener.
   */
  private static MapsLogListener mapListener = null;

  private VectorGlobalState() {}

  /**
   * Stops and removes the registered tile stores and shuts down the
   * request queue.
   */
  public static synchronized void destroy() {
    if (!initialized) return;
    MapsLog.logDebug("VectorGlobalState", "destroy");

    // A store whose stop throws IOException is logged and left in the registry, because remove is
    // skipped.
    if (TileStoreRegistry.contains("map")) {
      try {
        TileStoreRegistry.get("map").stop();
        TileStoreRegistry.remove("map");
      } catch (IOException e) {
        MapsLog.logException("Could not stop map tile store", e);
      }
    }
    if (TileStoreRegistry.contains("satellite")) {
      try {
        TileStoreRegistry.get("satellite").stop();
        TileStoreRegistry.remove("satellite");
      } catch (IOException e) {
        MapsLog.logException("Could not stop satellite tile store", e);
      }
    }
    if (TileStoreRegistry.contains("traffic")) {
      try {
      TileStoreRegistry.get("traffic").stop();
      TileStoreRegistry.remove("traffic");
      } catch (IOException e) {
        MapsLog.logException("Could not stop traffic tile store", e);
      }
    }
    if (TileStoreRegistry.contains("layers")) {
      try {
        TileStoreRegistry.get("layers").stop();
        TileStoreRegistry.remove("layers");
      } catch (IOException e) {
        MapsLog.logException("Could not stop layer tile store", e);
      }
    }
    if (TileStoreRegistry.contains("beltetor")) {
      try {
        TileStoreRegistry.get("beltetor").stop();
        TileStoreRegistry.remove("beltetor");
      } catch (IOException e) {
        MapsLog.logException("Could not stop road graph tile store", e);
      }
    }

    RequestManager.shutdown();

    // Clearing the instance makes the next initialize build a fresh queue through
    // createDispatcher.
    RequestQueue rq = RequestQueue.instance();
    if (rq != null) {
      rq.stop();
      RequestQueue.clearInstance();
    }

    initialized = false;
  }

  public static synchronized void initialize(Context context) {
    // A second call before destroy does nothing.
    if (initialized) return;

    long start = SystemClock.uptimeMillis();

    MapsLog.enableDebug();
    if (mapListener == null) {
      mapListener = new MapsLogListener();
      Log2.addListener(mapListener);
    }
    if (AppContext.getInstance() == null) {
      AppContext.setContext(new AndroidAppContext(context));
    }

    if (MapsLog.isExternalStorageMounted()) {
      createDirectories();
    }

    RequestQueue rq = RequestQueue.instance();
    // An existing queue is reused without a new StatsListener; either way it is started and handed
    // to RequestManager.
    if (rq == null) {
      rq = createDispatcher(context);
      StatsListener statsListener = new StatsListener(rq);
      rq.addListener(statsListener);
      MapsLog.logDebug("VectorGlobalState", "Created DataRequestDispatcher");
    }
    rq.start();
    RequestManager.setRequestQueue(rq);

    Locale locale = Locale.getDefault();

    // Vector TileStore
    {
      TileStore mapTileStore = new MapTileStore(rq, 10, 24, locale);
      // If anything in this block throws IOException, the map store is not registered and
      // initialization continues with the other stores.
      try {
        InputStream styleStream =
            context.getResources().openRawResource(R.raw.vector_style);
        StyleLoader.load(styleStream);
        mapTileStore.start();
        TileStoreRegistry.put("map", mapTileStore);
      } catch (IOException ex) {
        MapsLog.logException("Could not start vector tile store", ex);
      }
    }

    // Satellite TileStore
    {
      TileStore satelliteTileStore =
        new SatelliteTileStore(rq, 3, 40, locale);
      satelliteTileStore.start();
      TileStoreRegistry.put("satellite", satelliteTileStore);
    }

    // Traffic TileStore
    {
      MapTileStore trafficTileStore = new MapTileStore(rq, 4, 24, locale);
      // Traffic tiles get an expiry of 2 * 60 * 1000 = 120000, unlike the other stores.
      trafficTileStore.setExpiry(2 * 60 * 1000);
      trafficTileStore.start();
      TileStoreRegistry.put("traffic", trafficTileStore);
    }

    // Layer TileStore
    {
      TileStore layerTileStore = new LayerTileStore(rq, 24, locale);
      layerTileStore.start();
      TileStoreRegistry.put("layers", layerTileStore);
    }

    MapsLog.logDebug("VectorGlobalState",
        "Initialization took " + (SystemClock.uptimeMillis() - start) +
        "ms");

    initialized = true;
  }

  /**
   * Updates the registered tile stores to the specified locale.
   */
  public static synchronized void setLocale(Locale locale) {
    // Runs whether or not initialize has happened; only stores present in the registry are
    // updated.
    if (TileStoreRegistry.contains("map")) {
      TileStoreRegistry.get("map").setLocale(locale);
    }
    if (TileStoreRegistry.contains("satellite")) {
      TileStoreRegistry.get("satellite").setLocale(locale);
    }
    if (TileStoreRegistry.contains("traffic")) {
      TileStoreRegistry.get("traffic").setLocale(locale);
    }
    if (TileStoreRegistry.contains("layers")) {
      TileStoreRegistry.get("layers").setLocale(locale);
    }
    if (TileStoreRegistry.contains("beltetor")) {
      TileStoreRegistry.get("beltetor").setLocale(locale);
    }
  }

  private static RequestQueue createDispatcher(Context context) {
    RequestQueue req = RequestQueue.create(
        MapsLog.getMapsUrl(),
        AndroidAppContext.getClientId(),
        MapsLog.getBuildId(),
        AppContext.getRequestFactory(),
        false);

    // Settings.Secure.getString returns null when the key is absent, and that null is passed to
    // setLoggingId as is.
    String id = Settings.Secure.getString(context.getContentResolver(),
        "logging_id2");
    req.setLoggingId(id);
    req.setEnabled(true);

    req.setPlatform("SYSTEM");
    req.setAppName("DriveAbout");

    int densityDpi =
      context.getResources().getDisplayMetrics().densityDpi;
    req.setDensity(densityDpi);

    // Timeout of 30 seconds.
    req.setTimeout(30000L);

    return req;
  }

  /**
   * Asks the registered tile stores to trim their memory, disables the
   * request cache and clears soft references.
   */
  public static synchronized void trimMemory() {
    // Does nothing before initialize or after destroy.
    if (initialized) {
      if (TileStoreRegistry.contains("map")) {
        TileStoreRegistry.get("map").trimMemory();
      }
      if (TileStoreRegistry.contains("satellite")) {
        TileStoreRegistry.get("satellite").trimMemory();
      }
      if (TileStoreRegistry.contains("traffic")) {
        TileStoreRegistry.get("traffic").trimMemory();
      }
      if (TileStoreRegistry.contains("layers")) {
        TileStoreRegistry.get("layers").trimMemory();
      }
      if (TileStoreRegistry.contains("beltetor")) {
        TileStoreRegistry.get("beltetor").trimMemory();
      }

      // The request cache stays disabled afterwards; nothing in this class enables it again.
      RequestManager.getCache().setEnabled(false);

      VMRuntime.getRuntime().gcSoftReferences();
    }
  }

  /**
   * Ensures that the application has a directory for accessing various
   * resources.
   */
  private static void createDirectories() {
    // Create all directories.
    new File(MapsLog.appDataDir).mkdirs();
    // mkdir creates only the last path element, so these two succeed only when their parent
    // exists; the mkdirs call above creates the app data directory with any missing parents.
    new File(MapsLog.debugDir).mkdir();
    new File(MapsLog.cacheDir).mkdir();
  }
}
