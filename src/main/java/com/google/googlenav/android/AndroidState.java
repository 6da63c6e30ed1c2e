package com.google.googlenav.android;

import com.google.googlenav.android.provider.QueryHistory;
import core.ServerSettings;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;

import com.google.android.maps.MapsActivity;
import com.google.googlenav.android.layer.LayerInfoSyncer;
import com.google.googlenav.android.login.LoginHelper;
import com.google.googlenav.android.login.NullLoginHelper;
import com.google.googlenav.ui.android.AndroidUi;
import com.google.googlenav.ui.android.AndroidViewHost;
import com.google.googlenav.ui.android.DialogUtil;
import com.google.googlenav.ui.android.ErrorReportingTask;

import task.Scheduler;
import cell.CellInfo;
import cell.TelephonyCellProvider;
import app.map.MapController;
import app.map.UIHelper;
import R.AppContext;
import R.ErrorLog;
import R.Flags;
import core.LocaleResolver;
import R.Log2;
import app.directions.AccountSession;
import app.directions.NavSettings;
import app.directions.TaskQueue;
import app.experiments.Experiment;
import app.experiments.ExperimentManager;
import app.experiments.VersionControlExperiment;
import app.labs.MyLocLab;
import app.labs.TrafficLab;
import graphics.MetricsLayoutFactory;
import labs.BubbleButtonsLab;
import labs.CategoryLab;
import labs.Lab;
import labs.LabManager;
import labs.LayerButtonLab;
import labs.MeasureLab;
import labs.ScaleLab;
import view.LayerManager;
import server.LocationProviderSet;
import app.session.StarringService;
import app.suggest.SuggestManager;
import map.MapView;
import app.orientation.OrientationProvider;
import app.orientation.SensorOrientationProvider;
import layers.PlatformLocationProvider;
import net.Listener;
import net.RequestQueue;
import util.StringUtil;
import view.LayerFactory;
import view.PlaceComponentFactory;
import view.PlaceScreenFactory;
import app.wifi.AccessPoint;
import app.wifi.WifiApProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Container for resources and settings that are preserved across
 * changes to the MapsActivity.
 */
public class AndroidState {
  /**
   * Weak references to every instance created, used only by warnOnLeaks. Entries are added and
   * never removed.
   */
  private static final ArrayList instances = new ArrayList();
  private Locale currentLocale;
  private Menu menu = null;
  /**
   * The only experiment passed to ExperimentManager.initialize, built from the client version.
   */
  private final Experiment defaultVersionInfo = new VersionControlExperiment(1300029,
      AppContext.getInstance().getClientVersion());
  private final Experiment[] versionInfos = new Experiment[] {
      defaultVersionInfo
  };
  final AndroidGmmApplication application;
  final ExternalIntentHandler externalIntentHandler;
  final MapView mapView;
  final AndroidViewHost viewHost;
  final LayerManager layerManager;
  private boolean localeChanged = false;
  private final MapController mapController;
  final RequestQueue serverSession;
  MapsActivity mapsActivity;
  boolean stringsLoadFailed;
  private QueryHistory queryHistory;

  /**
   * Order matters here. registerProviders must run before MapController is built from
   * LocationProviderSet.getInstance(). viewHost must exist before LoginHelper receives it.
   * OrientationProvider must be set before setMapsActivity casts it.
   */
  public AndroidState(AndroidGmmApplication application, Scheduler scheduler,
      RequestQueue requestQueue) {
    // Added before counting, so warnOnLeaks includes this instance.
    instances.add(new WeakReference(this));
    warnOnLeaks();

    this.application = application;
    
    AppContext appContext = AppContext.getInstance();
    NavSettings navSettings = NavSettings.getInstance();

    initUserAgent();
    
    // Server settings may be null here; the refresh then does not happen.
    final ServerSettings serverSettings = GmmAppState.getServerSettings();
    if (serverSettings != null) {
      serverSettings.refresh();
    }

    externalIntentHandler = new ExternalIntentHandler(this);

    this.serverSession = requestQueue;
    serverSession.start();

    Log2.configure(false, null);
    Log2.setLevel((short) 11);

    registerProviders();

    // 2 on large screens, 1 otherwise.
    final int resolution = UIHelper.isLargeScreen() ? 2 : 1;
    // The first argument is 2 * 1024 * 1024 = 2,097,152 on large screens and 1,048,576 otherwise.
    mapView = new MapView(resolution * 1024 * 1024, -1,
        1024 * 1024, navSettings.getDefaultLatLon(), navSettings.getDefaultZoom(), 400);
    appContext.setMapView(mapView);

    viewHost = new AndroidViewHost(application);
    mapView.addOverlay(viewHost);
    // A tile that arrives after its frame was drawn has the map view drawn again.
    mapView.addCacheListener(new map.CacheListener() {
      @Override
      public void onCacheChanged() {
        viewHost.advance();
      }
    });
    layerManager = new LayerManager(new LayerInfoSyncer(this));

    registerViewFactories();

    if (NavSettings.getInstance().isLocationEnabled()) {
      AccountSession.setInstance(new LoginHelper(application, this.viewHost));
    } else {
      AccountSession.setInstance(new NullLoginHelper());
    }
    AndroidEnvironment environ = new AndroidEnvironment(this, application, scheduler);
    PlaceScreenFactory factory = new PlaceScreenFactory();
    mapController = new MapController(environ, mapView, LocationProviderSet.getInstance(), factory);
    // The search intent logs its query with the suggestions (AndroidIntentHandler.handleIntent),
    // which read the starred places; the starred items provider makes their service at the start of
    // the process on a device, as here where it has not run yet. Their prompts (sign-in) show over
    // the map's screens, its WizardController.
    StarringService.getOrCreate(mapController.getMapModel(), null);
    SuggestManager.init(mapView, LocationProviderSet.getInstance(), mapController.getUserData(),
        mapController.getCallback(), mapController.getDisplayState());

    ExperimentManager.initialize(requestQueue, versionInfos);
    OrientationProvider.setInstance(new SensorOrientationProvider(
        new LocationSource(this), appContext.getClock()));
  }

  /**
   * Requires mapsActivity to be set; the dialog and its message come from it. The back key goes to
   * BackKeyListener along with the task.
   */
  private ProgressDialog createProgressDialog(final ErrorReportingTask httpTask) {
    // Just show a progress spinner, until we're done loading,
    // or the back key is pressed.
    final ProgressDialog dialog = new ProgressDialog(mapsActivity);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setIndeterminate(true);
    dialog.setMessage(mapsActivity.getResources().getText(2131296466));
    dialog.setOnKeyListener(new BackKeyListener(this, httpTask));
    return dialog;
  }

  /**
   * Posts a task to the handler that handles the progress dialog and the
   * given completable.
   */
  final void postOnHandler(final Handler handler, final Completable completable,
      final ProgressDialog progressDialog, final boolean hadTimeout, final Listener httpTask) {
    handler.post(new DismissDialogAndRunTask(this, progressDialog,
      hadTimeout, completable, httpTask));
  }

  /**
   * When a download is needed, the fetch runs on a separate thread. Its result is posted to a
   * Handler created here, so the calling thread must have a Looper.
   */
  private void loadRemoteStrings(final String language, final Completable completable) {
    final ErrorReportingTask httpTask = new ErrorReportingTask(language);
    final boolean needsDownload = httpTask.isStale();
    if (needsDownload) {
      // Show spinner dialog.
      final ProgressDialog dialog = createProgressDialog(httpTask);
      DialogUtil.showQuietly(dialog);

      // The timeout state is captured before the reset so the completion step knows a timeout had
      // occurred.
      final boolean hadTimeout = serverSession.isTimedOut();
      if (hadTimeout) {
        serverSession.resetTimeout();
      }
      serverSession.addRequest(httpTask);

      final Handler handler = new Handler();
      Thread thread = new RemoteStringsThread(this, "RemoteStrings",
          httpTask, handler, completable, dialog, hadTimeout);
      thread.start();
    } else {
      // Strings already present are applied at once, with no dialog or thread.
      AppContext.getInstance().setRemoteStrings(httpTask.load(needsDownload));
      // We already have remote strings from the cache - so refresh the UI.
      refreshView();
      stringsLoadFailed = false;
    }
  }


  /**
   * Creates the list of labs.
   * @return The lab list.
   */
  private static Lab[] createLabList() {
    final DeviceCapabilities dc = (DeviceCapabilities) NavSettings.getInstance();
    final ArrayList labs = new ArrayList(10);
    labs.add(ScaleLab.instance);
    labs.add(CategoryLab.instance);
    labs.add(LayerButtonLab.instance);
    labs.add(TrafficLab.INSTANCE);
    labs.add(MyLocLab.INSTANCE);

    labs.add(BubbleButtonsLab.instance);
    labs.add(MeasureLab.instance);

    return (Lab[]) labs.toArray(new Lab[labs.size()]);
  }

  /**
   * Restores the stored user agent, or schedules a task to determine it.
   */
  private void initUserAgent() {
    // A stored user agent is reused only when the version is unchanged. Otherwise, or when none
    // was stored, UserAgentTask is queued to run later.
    boolean versionChanged = NavSettings.getInstance().hasVersionChanged();
    String userAgentStored = !versionChanged ? ErrorLog.readString(
        "UserAgentPref") : null;

    if (userAgentStored == null) {
      TaskQueue.runLater(new UserAgentTask(this));
    } else {
      AppContext.getInstance().getPrefs().setUserAgent(userAgentStored);
    }
  }

  /**
   * Registers the standard view factories.
   */
  private void registerViewFactories() {
    // Must precede the next statement, which reads UIHelper.getInstance().
    UIHelper.setInstance(new AndroidUi());

    ((MetricsLayoutFactory) AppContext.getInstance().getLayoutFactory()).setMetrics(UIHelper
        .getInstance().getTopOverlay());

    final LayerFactory factory = new LayerFactory();

    PlaceComponentFactory.setInstance(factory);
  }

  private void registerProviders() {
    Vector providers = new Vector();
    providers.addElement(new PlatformLocationProvider());
    // Must be installed before the constructor builds MapController from this instance.
    LocationProviderSet.setInstance(new LocationProviderSet(true, providers));

    CellInfo.setProvider(new TelephonyCellProvider());

    AccessPoint.setProvider(new WifiApProvider());
  }

  /**
   * Logs a warning when more than one instance of this class is still alive.
   */
  private void warnOnLeaks() {
    // Counts instances still reachable. An instance that is unused but not yet garbage collected
    // also counts.
    int count = 0;
    for (Iterator it = instances.iterator(); it.hasNext();) {
      if (((WeakReference) it.next()).get() != null) {
        count++;
      }
    }
    if (count > 1) {
      // Called from the constructor, so the attached exception's stack trace shows where the extra
      // instance was created.
      Log.e("AndroidState", "******************** WARNING **** =====>  Memory leak detected: "
        + count + " AndroidState instances !!! <==== **** WARNING ********************",
          new Exception());
    }
  }

  /**
   * Tell the UI to reload with the new strings.
   */
  final void refreshView() {
    mapController.resetStyle();
    // Before setMapsActivity, only the style is reset.
    if (this.mapsActivity != null) {
      mapsActivity.refreshViews();
    }
  }

  /**
   * Show an error message to the user.
   */
  final void showLocaleError() {
    // Requires mapsActivity. Both the button and cancelling end in a finish listener.
    final AlertDialog.Builder builder = new AlertDialog.Builder(mapsActivity);
    builder.setTitle(2131296472);
    if (AndroidBuildChecks.isEmulator() || Flags.isDevBuild()) {
      builder.setMessage("Wrong remote strings version.  GMM Server must be hosting: "
          + NavSettings.getInstance().getStringsPath());
    } else {
      builder.setMessage(2131296471);
    }
    builder.setNegativeButton(2131296438, new FinishOnClickListener(this));
    builder.setOnCancelListener(new FinishOnCancelListener(this));
    builder.create().show();
  }

  /**
   * Initializes the labs if that has not been done yet.
   * It is safe to call this method multiple times, the second and further calls do nothing.
   */
  public void initLabsIfNeeded() {
    // LabManager is process-wide, so a later AndroidState reuses labs built with the first one's
    // mapController.
    if (LabManager.getInstance() == null) {
      LabManager.init(mapController, createLabList());
    }
  }

  public void onConfigurationChanged(final Configuration newConfig) {
    // setLocale must have run first; otherwise the change is only logged and ignored.
    if (currentLocale == null) {
      Log2.logError("Android onConfigurationChanged", new IllegalStateException(
          "currentLocale should not be null"));
    } else if (!currentLocale.equals(newConfig.locale)) {
      // Force a reload of remote strings
      AppContext.getInstance().setRemoteStrings((String[]) null);
      // Read through hasLocaleChanged and cleared by the next setLocale.
      localeChanged = true;
    }
  }

  public void setMapsActivity(MapsActivity mapsActivity) {
    // The casts below require the AndroidUi and SensorOrientationProvider instances set up in the
    // constructor; anything else throws ClassCastException.
    this.mapsActivity = mapsActivity;
    ((AndroidUi) AndroidUi.getInstance()).setMapsActivity(mapsActivity);
    // The screens' views (their dialogs) are made for this activity.
    model.LayoutFactory.setInstance(
        new com.google.googlenav.ui.view.android.ViewFactory(mapsActivity));
    ((SensorOrientationProvider) OrientationProvider.getInstance()).setContext(mapsActivity);
  }

  /**
   * Sets the locale and notifies application parts that need to know
   * of changes.
   */
  public void setLocale(final Locale locale, final Completable completable,
      final boolean loadRemoteStrings) {
    // Null means the device's default locale.
    final Locale newLocale = (locale == null) ? Locale.getDefault() : locale;
    this.currentLocale = newLocale;
    localeChanged = false;

    // The supported language codes are split from one space-separated string.
    final String language = LocaleResolver.resolve(this.currentLocale.toString(),
        StringUtil.split("en cs da de el es es_MX fr it ja ko nl no pl pt_BR pt_PT ru sv tr zh_TW zh_CN", " "));

    AppContext.getInstance().setLanguage(language);

    // Strings are fetched only when online and requested. Otherwise the views refresh with the
    // strings present and the load counts as failed.
    if (isNetworkAvailable() && loadRemoteStrings) {
      // Cleared before loading; the cached-strings path leaves it cleared.
      stringsLoadFailed = false;
      // Load strings for new locale.
      loadRemoteStrings(language, completable);
    } else {
      refreshView();
      stringsLoadFailed = true;
    }
  }

  public AndroidGmmApplication getApplication() {
    return application;
  }

  /**
   * The application as a Context: it outlives the MapsActivity, as this state does.
   */
  public Context getContext() {
    return application;
  }

  /**
   * The searched queries the search box suggests again, created on first use.
   */
  public QueryHistory getQueryHistory() {
    if (queryHistory == null) {
      queryHistory = new QueryHistory(application.getContentResolver());
    }
    return queryHistory;
  }

  public MapsActivity getMapsActivity() {
    return mapsActivity;
  }

  public MapView getMapView() {
    return mapView;
  }

  public MapController getMapController() {
    return mapController;
  }

  public RequestQueue getServerSession() {
    return serverSession;
  }
  
  public List getLayers() {
    // Layers are the view host's listeners.
    return getViewHost().getListeners();
  }

  public AndroidViewHost getViewHost() {
    return viewHost;
  }

  public boolean isNetworkAvailable() {
    return !AppContext.getInstance().isOffline();
  }

  public boolean hasStringsLoadFailed() {
    return stringsLoadFailed;
  }

  public boolean hasLocaleChanged() {
    return localeChanged;
  }
}
