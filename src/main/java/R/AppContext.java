package R;

import android.content.res.Configuration;

import java.util.Base64;
import java.util.Locale;

import startup.FeatureFlags;
import store.ByteCache;

/**
 * The process-wide holder of what the program asks its platform for: the clock, resource
 * strings, the language and screen, persisted settings and the application's identity. The
 * program's start creates the platform's context (AndroidAppContext) and installs it with
 * setInstance; every accessor below (getInstance, get, current, services, ...) returns that one
 * instance, or null before it is installed.
 *
 * <p>Settings persist in the platform's storage, so a value written is read back by a later
 * instance. getProperty and getBoolean read them; load, save and delete keep byte blocks among
 * them. Switches without a platform source (simple mode, verbose, ...) are such settings, off
 * until set.
 *
 * <p>The block store (getStore, also called getByteCache, getCache, getStorage and storage) is
 * the one persistent ByteCache of the application, made once by the platform's context; what
 * callers put or write there is read back after a restart.
 */
public abstract class AppContext {
  private static AppContext instance;

  /** True when the language is written right to left. */
  public static boolean rightToLeft;
  /** True when the device has no keyboard, so key glyphs are left off labels. */
  public static boolean hideKeyGlyphs;
  /** True on touch screens, where soft keys are not drawn. */
  public static boolean hideSoftKeys;
  /** Shows the command menu in the overlay's soft keys (a debugging aid); off by default. */
  public static boolean commandMenu;
  /** Turns the text layout of map labels off; off by default. */
  public static boolean layoutDisabled;

  private final Clock clock;
  private final long startTime;

  protected String language = "en";
  protected String country = "";
  protected boolean touch;
  protected boolean keyboard;
  protected boolean tablet;
  protected boolean compact;
  protected boolean lowEnd;
  protected int dpi = 160;
  protected float density = 1f;
  protected int screenWidth;
  protected boolean paused;
  protected boolean firstRun;
  protected String versionName;
  protected String appName = "";
  protected String packageName = "";
  private String[] remoteStrings;

  protected AppContext(Clock clock) {
    this.clock = clock;
    this.startTime = clock.monotonicMillis();
  }

  // ---- the installed instance

  public static AppContext getInstance() {
    return instance;
  }

  /** Installs context as the process's instance and applies its screen and language flags. */
  public static void setInstance(AppContext context) {
    instance = context;
    if (context != null) {
      context.applyStaticFlags();
    }
  }

  public static void setContext(AppContext context) {
    setInstance(context);
  }

  public static AppContext get() {
    return instance;
  }

  public static AppContext current() {
    return instance;
  }

  public static AppContext instance() {
    return instance;
  }

  public static AppContext getServices() {
    return instance;
  }

  public static AppContext services() {
    return instance;
  }

  public static AppContext getPlatform() {
    return instance;
  }

  public static AppContext getPrefs() {
    return instance;
  }

  public static AppContext getSession() {
    return instance;
  }

  public static AppContext getApp() {
    return instance;
  }

  /** The context that request queues are created with. */
  public static AppContext getRequestFactory() {
    return instance;
  }

  /** Sets the static flags from this context's language, keyboard and screen. */
  protected void applyStaticFlags() {
    rightToLeft = isRightToLeft(language);
    hideKeyGlyphs = !keyboard;
    hideSoftKeys = touch;
  }

  static boolean isRightToLeft(String language) {
    return "ar".equals(language) || "fa".equals(language) || "iw".equals(language)
        || "he".equals(language) || "ur".equals(language);
  }

  // ---- strings, language and identity

  /** The resource string with this id from the installed context. */
  public static String getString(int id) {
    return instance.getResourceString(id);
  }

  protected abstract String getResourceString(int id);

  /** The language code in use ("en", "fr", ...). */
  public static String getLanguage() {
    return instance == null ? Locale.getDefault().getLanguage() : instance.language;
  }

  public void setLanguage(String language) {
    this.language = language;
    if (instance == this) {
      applyStaticFlags();
    }
  }

  public static boolean isRtl() {
    return rightToLeft;
  }

  public static boolean isChina() {
    return instance != null && "CN".equals(instance.country);
  }

  /** Strings sent by the server for the current language; null until they arrive. */
  public void setRemoteStrings(String[] strings) {
    remoteStrings = strings;
  }

  public String[] getRemoteStrings() {
    return remoteStrings;
  }

  /** The application's version name, null where the platform gives none. */
  public static String getVersion() {
    return instance == null ? null : instance.versionName;
  }

  public String getVersionName() {
    return versionName;
  }

  public String getClientVersion() {
    return versionName;
  }

  public static String getAppName() {
    return instance.appName;
  }

  /** The "ClientId" setting, else the application's package name. */
  public static String getClientId() {
    String id = instance.getProperty("ClientId");
    return id != null ? id : instance.packageName;
  }

  /** Prefix of cached text layouts, which differ by language and screen density. */
  public static String getCacheKeyPrefix() {
    return instance.language + "_" + instance.dpi;
  }

  // ---- time

  public Clock getClock() {
    return clock;
  }

  public Clock clock() {
    return clock;
  }

  /** Milliseconds since this context was created. */
  public long getElapsedTime() {
    return clock.monotonicMillis() - startTime;
  }

  // ---- state

  /** True once this context is the installed one. */
  public boolean isReady() {
    return instance == this;
  }

  /** The application's feature flags are on (startup.FeatureFlags). */
  public boolean isFeatureOn() {
    return FeatureFlags.isEnabled();
  }

  /** True while no activity of the application is in the foreground. */
  public boolean isPaused() {
    return paused;
  }

  /** True when this process found no settings from an earlier run. */
  public boolean isFirstRun() {
    return firstRun;
  }

  public abstract boolean isOnline();

  /** Takes a new platform configuration (language, screen). */
  public abstract void handleConfigurationChange(Configuration config);

  public boolean isOffline() {
    return !isOnline();
  }

  /** No purchase is known to this client, so it never counts as premium. */
  public boolean isPremium() {
    return false;
  }

  // ---- screen and input

  public boolean isTouch() {
    return touch;
  }

  public boolean isTouchUi() {
    return touch;
  }

  public boolean isTouchMode() {
    return touch;
  }

  /** Items can be dragged on a touch screen (the list screens lay out their buttons by it). */
  public boolean isDragEnabled() {
    return touch;
  }

  /** The language code in use, as getLanguage gives it ("en", "fr", ...). */
  public String getLocale() {
    return language;
  }

  /** True when a block of that name is in the store (MenuBuilder checks a stored item's key). */
  public boolean contains(String name) {
    return getStore().read(name) != null;
  }

  /** A large screen, laid out in two panes. */
  public boolean isTablet() {
    return tablet;
  }

  public boolean isTwoPane() {
    return tablet;
  }

  public static boolean isTabletLayout() {
    return instance != null && instance.tablet;
  }

  /** A small screen, with the compact layout. */
  public boolean isCompact() {
    return compact;
  }

  public static boolean isLowEnd() {
    return instance != null && instance.lowEnd;
  }

  public int getDpi() {
    return dpi;
  }

  /** Pixels for a size given at 160 dpi. */
  public int scale(int size) {
    return Math.round(size * density);
  }

  public int dp(int size) {
    return scale(size);
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  /** Map tiles are 256 pixels square. */
  public int getTileSize() {
    return 256;
  }

  // ---- the block store

  /** The application's persistent store: preferences by key and blocks by name. */
  public abstract ByteCache getStore();

  public ByteCache getByteCache() {
    return getStore();
  }

  public ByteCache getCache() {
    return getStore();
  }

  public ByteCache getStorage() {
    return getStore();
  }

  public ByteCache storage() {
    return getStore();
  }

  /** The store that saved screens' results are written to (save) and dropped from (delete). */
  public ByteCache getImageCache() {
    return getStore();
  }

  // ---- settings

  /** The stored setting, or null. */
  public abstract String getProperty(String key);

  /** Stores a setting; null removes it. */
  public abstract void setProperty(String key, String value);

  /** The setting read as "true" or "false"; fallback where it is absent. */
  public boolean getBoolean(String key, boolean fallback) {
    String value = getProperty(key);
    return value == null ? fallback : "true".equals(value);
  }

  /** The setting read as a decimal int; fallback where it is absent or not a number. */
  public int getInt(String key, int fallback) {
    String value = getProperty(key);
    if (value == null) {
      return fallback;
    }
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /** A key code setting (a decimal code); fallback where none is set. */
  public int getKeyCode(String key, char fallback) {
    return getInt(key, fallback);
  }

  /** The settings store, which is this context. */
  public AppContext getSettings() {
    return this;
  }

  /** The byte block stored under key, or null. */
  public byte[] load(String key) {
    String value = getProperty(key);
    return value == null ? null : Base64.getDecoder().decode(value);
  }

  public void save(String key, byte[] data) {
    setProperty(key, data == null ? null : Base64.getEncoder().encodeToString(data));
  }

  public void delete(String key) {
    setProperty(key, null);
  }

  public boolean isSimpleMode() {
    return getBoolean("SimpleMode", false);
  }

  public boolean isVerbose() {
    return getBoolean("Verbose", false);
  }

  /** A point is picked by a tap on the map (the picker's prompt): a touch screen's way. */
  public boolean isMapMode() {
    return getBoolean("MapMode", touch);
  }

  public boolean isLimited() {
    return getBoolean("Limited", false);
  }

  public boolean isReadOnly() {
    return getBoolean("ReadOnly", false);
  }

  public boolean isEmbedded() {
    return getBoolean("Embedded", false);
  }

  public boolean hidesHints() {
    return getBoolean("HideHints", false);
  }

  public boolean isLoggedOut() {
    return getBoolean("LoggedOut", false);
  }

  public boolean isAlternateMenuLayout() {
    return getBoolean("AlternateMenuLayout", false);
  }

  public boolean isAlternateLayout() {
    return getBoolean("AlternateLayout", false);
  }

  public static boolean isRestrictedBuild() {
    return instance != null && instance.getBoolean("RestrictedBuild", false);
  }

  public static boolean usesPlainLocation() {
    return instance != null && instance.getBoolean("PlainLocation", false);
  }

  public static boolean shouldReportQuery() {
    return instance == null || instance.getBoolean("ReportQuery", true);
  }

  public static boolean isInlineEditEnabled() {
    return instance != null && instance.getBoolean("InlineEdit", false);
  }

  // ---- the browser's user agent

  private String userAgent;

  /** The user agent of the platform's web view, which AndroidState finds or restores at start. */
  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public String getUserAgent() {
    return userAgent;
  }

  // ---- fonts and images (UIHelper)

  /**
   * Index of the language in the server's language list; -1 while the client knows none, which
   * leaves language-specific soft-key prefixes off.
   */
  public static int languageCode = -1;

  private graphics.LayoutFactory layoutFactory;
  private graphics.ImageFactory imageFactory;

  /** The platform's text layouts; null until the platform sets one. */
  public graphics.LayoutFactory getLayoutFactory() {
    return layoutFactory;
  }

  public void setLayoutFactory(graphics.LayoutFactory factory) {
    layoutFactory = factory;
  }

  /** The platform's image loader; null until the platform sets one. */
  public graphics.ImageFactory getImageFactory() {
    return imageFactory;
  }

  public void setImageFactory(graphics.ImageFactory factory) {
    imageFactory = factory;
  }

  /** The platform's image decoder, which is its image factory (Panorama decodes its images). */
  public graphics.ImageFactory getImageCodecs() {
    return imageFactory;
  }

  /** The platform's image factory, which loads named images and makes blank ones. */
  public graphics.ImageFactory getImages() {
    return imageFactory;
  }

  public graphics.ImageFactory getImageLoader() {
    return imageFactory;
  }

  /**
   * The factory of line styles, which are text layouts in a colour (the layout factory: its
   * createLayout takes the style's size class, boldness and colour).
   */
  public graphics.LayoutFactory getStyleFactory() {
    return layoutFactory;
  }

  /** Pixels for a size given at 160 dpi, as scale gives them. */
  public int getDimension(int size) {
    return scale(size);
  }

  // ---- times, text entry

  /** The source of the device's start time, which is this context. */
  public AppContext getTimeSource() {
    return this;
  }

  /**
   * The wall-clock time the device started, in milliseconds; Long.MIN_VALUE where the platform
   * doesn't tell.
   */
  public long getStartTime() {
    return Long.MIN_VALUE;
  }

  /** The clock, whose getTotal is the current time (PlacemarkDialogFactory's ages). */
  public Clock getState() {
    return clock;
  }

  /** Writes times relative to now ("5 minutes ago"), in the platform's language. */
  public abstract TimeFormatter getTimeFormatter();

  private app.input.TextInputFactory inputFactory;

  /** The platform's text entries; null until the platform sets one. */
  public app.input.TextInputFactory getInputFactory() {
    return inputFactory;
  }

  public void setInputFactory(app.input.TextInputFactory factory) {
    inputFactory = factory;
  }

  private map.MapView mapView;

  /**
   * The map's 2D view and tile cache, whose zoom code tile layers key their state by; null until
   * the program's start (AndroidState) makes it.
   */
  public map.MapView settings() {
    return mapView;
  }

  public void setMapView(map.MapView view) {
    mapView = view;
  }

  private final startup.ServiceInitializer serviceInitializer = new startup.ServiceInitializer();

  /** Run by the friend services at their start. */
  public startup.ServiceInitializer getServiceInitializer() {
    return serviceInitializer;
  }

  /**
   * Reads a string table: an int count, then that many strings, each as writeUTF writes it. The
   * table's name only labels a read error; the flag is the caller's, and this format has no part
   * that it changes.
   */
  public static String[] readStrings(String name, java.io.DataInput in, boolean flag)
      throws java.io.IOException {
    int count = in.readInt();
    if (count < 0) {
      throw new java.io.IOException(name + ": bad string count " + count);
    }
    String[] strings = new String[count];
    for (int i = 0; i < count; i++) {
      strings[i] = in.readUTF();
    }
    return strings;
  }
}
