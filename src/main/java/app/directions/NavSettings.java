/*
 * Holds app-wide navigation settings and feature switches behind a static instance that
 * setInstance installs and getInstance returns. Many switches are fixed answers that subclasses
 * can override; others read ServerControlledParametersManager, and the location-related ones also
 * need the location flag. Version tracking compares the LAST_VERSION preference with the running
 * version and then saves the running version, so an upgrade is reported along with whether it
 * crosses 3.4.0. It also builds language-tagged help URLs, picks a default map center and zoom,
 * and keeps the request queue's server URL current.
 */
package app.directions;

import app.voice.BooleanSetting;
import app.voice.VoiceSearchSetting;
import geo.E6Point;
import geo.ZoomLevel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import net.RequestQueue;
import R.AppContext;
import platform.AndroidAppContext;
import platform.LocaleInfo;
import R.Log2;
import serverconfig.ServerControlledParametersManager;
import store.ByteCache;
import util.StringUtil;

public abstract class NavSettings {
  private static final E6Point FALLBACK_POINT = new E6Point(40000000, -94000000);
  /**
   * Set once in the constructor from whether the T_AND_C_ACCEPT preference exists. It also decides
   * what loadStoredVersion assumes when no version is stored.
   */
  protected boolean needsTerms;
  /**
   * Makes hasVersionChanged run checkUpgrade at most once per instance.
   */
  private boolean initialized = false;
  /**
   * Set by checkUpgrade when the version differs, and cleared only by clearUpgradeFlag.
   */
  private boolean upgradeApplied = false;
  /**
   * True only when the previous version is known and is older than 3.4.0.
   */
  private boolean upgradeRequired = false;
  private String lastVersion;
  /**
   * refreshMapsUrl writes this field without the lock that getMapsUrl holds; volatile makes that
   * write visible to other threads.
   */
  private volatile String mapsUrl;
  /**
   * Created lazily by getOptionsStore, and only when hasOptionsStore returns true.
   */
  private BooleanSetting optionsStore;

  private final String stringsVersion = "3903145215";
  private final String stringsPath = "/strings_remote_3903145215.dat";
  /**
   * Stays null until setInstance is called, because getInstance never creates one.
   */
  private static NavSettings instance;

  public static boolean isOnlineOnly() {
    // isOnlineOnly and isOfflineCapable share the same test, so both are true exactly when the
    // build is not restricted.
    return !AppContext.isRestrictedBuild();
  }
  
  public static boolean isOfflineCapable() {
    return !AppContext.isRestrictedBuild();
  }

  static String getCurrentVersion() {
    String ret = AppContext.getInstance().getVersion();
    // A null version is reported as test, so version comparisons and saved versions never hold
    // null.
    return ret == null ? "test" : ret;
  }

  public static boolean isKorean() {
    return "ko".equals(AppContext.getLanguage());
  }

  public static String getPrivacyUrl() {
    String lang = AppContext.getLanguage();
    StringBuilder ret = new StringBuilder();
    // Each URL helper appends the current language code as the hl parameter; for language fr the
    // result ends in hl=fr.
    ret.append("http://m.google.com/privacy?hl=").append(lang);
    return ret.toString();
  }

  public static String getLegalNoticesUrl() {
    StringBuilder ret = new StringBuilder();
    String lang = AppContext.getLanguage();
    ret.append("http://m.google.com/legalnotices?hl=").append(lang);
    return ret.toString();
  }

  public static String getTermsUrl() {
    StringBuilder ret = new StringBuilder();
    String lang = AppContext.getLanguage();
    ret.append("http://m.google.com/tospage?hl=").append(lang);
    return ret.toString();
  }

  public static String getHistoryUrl() {
    StringBuilder ret = new StringBuilder();
    String lang = AppContext.getLanguage();
    ret.append("http://www.google.com/history?hl=").append(lang);
    return ret.toString();
  }

  public static String getSupportUrl() {
    StringBuilder ret = new StringBuilder();
    String lang = AppContext.getLanguage();
    ret.append("http://www.google.com/support/mobile/bin/topic.py?topic=14256&hl=")
      .append(lang);
    return ret.toString();
  }
  
  /**
   * Sample semantics:
   *    compareVersions("1.2.3", "1.3.2") < 0
   */
  private int compareVersions(String version1, String version2) {
    // Compares only the first three dot-separated numeric parts. For 1.2.3 against 1.3.2, the
    // first parts tie at 1 and the second parts give 2 < 3, so the result is -1. A missing or
    // non-numeric part, unless an earlier part already differs, throws inside the loop; the
    // exception is logged and the result is 0, as if the versions were equal.
    try {
      String parts1[] = StringUtil.split(version1, ".");
      String parts2[] = StringUtil.split(version2, ".");
      for (int p = 0; p < 3; p++) {
        int partS1 = Integer.parseInt(parts1[p]);
        int partS2 = Integer.parseInt(parts2[p]);
        if (partS1 > partS2) {
          return 1;
        } else if (partS1 < partS2) {
          return -1;
        }
      }
    } catch (Exception e) {
      Log2.logException("GoogleNav", e);
    }

    return 0;
  }

  public static NavSettings getInstance() {
    return instance;
  }

  public static String getCouponsUrl(long planId) {
    // The language fills {0} of the template and the plan id fills {1}.
    return StringUtil.format("http://maps.google.com/coupons/page?ui=gmm&hl={0}&did={1}",
        new String[] {AppContext.getLanguage(), Long.toString(planId)});
  }
  
  public static void setInstance(NavSettings inst) {
    instance = inst;
  }

  private static boolean hasAcceptedTerms() {
    // Acceptance is recorded only as the presence of the preference; its content is never read.
    return AppContext.getInstance().getByteCache().getPreference("T_AND_C_ACCEPT") != null;
  }

  public NavSettings() {
    needsTerms = !hasAcceptedTerms();
  }

  private void checkUpgrade() {
    // loadStoredVersion must run first, because isVersionDifferent reads the lastVersion it fills.
    boolean foundLastVersion = loadStoredVersion();
    boolean versionDifferent = isVersionDifferent();
    // Saving on a first run or after a change means a later check compares against the current
    // version and finds no difference.
    if (foundLastVersion == false || versionDifferent == true) {
      saveVersion(getCurrentVersion());
    }

    if (versionDifferent) {
      upgradeApplied = true;
      // An empty lastVersion never requires the upgrade. For example, 3.3.9 against 3.4.0 gives -1
      // and sets the flag, while 3.4.0 gives 0 and does not.
      upgradeRequired = !StringUtil.isNullOrEmpty(lastVersion) && compareVersions(lastVersion, "3.4.0") < 0;
      // Log the change from the stored version to the current one.
      Log2.logEvent((short) 12, getCurrentVersion(), lastVersion);
    }
  }

  private boolean isVersionDifferent() {
    // Requires lastVersion to be set, which checkUpgrade ensures before the first call through
    // hasVersionChanged.
    return lastVersion.equals(getCurrentVersion()) == false;
  }

  private boolean loadStoredVersion() {
    // See if there is a version already
    try {
      ByteCache b = AppContext.getInstance().getByteCache();
      byte[] dataread = b.getPreference("LAST_VERSION");
      if (dataread != null && dataread.length > 0) {
        ByteArrayInputStream bais = new ByteArrayInputStream(dataread);
        DataInputStream dis = new DataInputStream(bais);
        // The preference holds the version as saveVersion wrote it with writeUTF. A read failure
        // is logged and leaves lastVersion as it was.
        lastVersion = dis.readUTF();
      }
    } catch (IOException e) {
      Log2.logException("Upgrade", e);
    }

    boolean success = (lastVersion != null);

    // With no stored version, a user who has not accepted the terms counts as a fresh install at
    // the current version, so no upgrade is reported. A user who has accepted gets an empty
    // version; it differs from the current one, so checkUpgrade reports an upgrade but not a
    // required one.
    if (!success) {
      // No version was stored yet.
      // So check if the terms and condition is accepted or not.
      if (needsTerms) {
        lastVersion = getCurrentVersion();
      } else {
        // terms were accepted by an install that stored no version
        lastVersion = "";
      }
    } 

    // Reports whether a stored version was found; lastVersion itself is non-null on every path out
    // of this method.
    return success;
  }

  private static String getDefaultMapsUrl() {
    String url = AndroidAppContext.getServerAddress();
    if (StringUtil.isNullOrEmpty(url)) {
    }
    return url;
  }

  public static boolean hasAnyFeature() {
    // isEnabledByDefault returns true, so short-circuit evaluation returns true here without
    // reaching the later checks.
    return isEnabledByDefault() || isNonKorean() || isNonKoreanRegion() || isFeatureEnabled();
  }

  public static boolean isEnabledByDefault() {
    return true;
  }

  public static boolean isNonKorean() {
    return !isKorean();
  }

  public static boolean isNonKoreanRegion() {
    return !isKorean();
  }

  public static boolean isFeatureEnabled() {
    return ServerControlledParametersManager.getParameters().isFeatureEnabled();
  }

  public boolean isSupported() {
    return true;
  }

  public synchronized boolean hasVersionChanged() {
    // The upgrade check runs on the first call only. Later calls compare the lastVersion found
    // then with the current version.
    if (!initialized) {
      checkUpgrade();
      initialized = true;
    }
    return isVersionDifferent();
  }

  public boolean isEnabled() {
    return true;
  }

  public synchronized boolean needsUpgrade() {
    // Unlike hasVersionChanged, this reruns checkUpgrade and rereads the stored version on every
    // call. upgradeApplied stays true until clearUpgradeFlag, even after the new version has been
    // saved.
    checkUpgrade();
    return upgradeApplied;
  }

  public void clearUpgradeFlag() {
    upgradeApplied = false;
  }

  public synchronized boolean isUpgradeRequired() {
    return upgradeRequired;
  }

  public boolean needsTermsAcceptance() {
    return needsTerms;
  }

  public boolean usesLegacyUi() {
    return false;
  }

  public boolean isLegacy() {
    return false;
  }

  public boolean isDefaultUi() {
    return true;
  }

  public boolean hasOptionsStore() {
    return false;
  }

  public BooleanSetting getOptionsStore() {
    if (optionsStore == null && hasOptionsStore()) {
      ByteCache cache = AppContext.getInstance().getByteCache();
      optionsStore = new VoiceSearchSetting(cache);
    }
    return optionsStore;
  }

  public synchronized String getMapsUrl() {
    // Falls back to the default server address only while nothing is set; once refreshMapsUrl or
    // this method sets a value, the default is not read again here.
    if (mapsUrl == null) {
      mapsUrl = getDefaultMapsUrl();
    }
    return mapsUrl;
  }

  public void refreshMapsUrl() {
    String voiceCommandsUrl = ServerControlledParametersManager.getVoiceSettings().getValue();
    // A non-empty voice settings value from the server overrides the default address.
    String newUrl = StringUtil.isNullOrEmpty(voiceCommandsUrl) ? getDefaultMapsUrl() : voiceCommandsUrl;
    // The queue's server URL is updated only when the URL actually changes, and only if a request
    // queue exists.
    if (mapsUrl == null || !mapsUrl.equals(newUrl)) {
      mapsUrl = newUrl;
    
      if (RequestQueue.getInstance() != null) {
        RequestQueue.getInstance().setServerUrl(newUrl);
      }
    }
  }

  public int getDefaultVersionCode() {
    return -1;
  }

  public boolean isNotTracking() {
    return false;
  }

  public boolean isNotPremium() {
    return !AppContext.getInstance().isPremium();
  }
  
  /**
   * Sends the int as four big-endian bytes in a request of type 16; for example, 1 becomes 00 00
   * 00 01. An IOException is logged, not thrown.
   */
  public void sendInt(int n) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(n);
      RequestQueue.getInstance().sendRequest(16, bytes.toByteArray(), false, false);
    } catch (IOException e) {
      Log2.logError("GoogleNav", e);
    }
  }
  
  void saveVersion(String version) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      // Written with writeUTF so that loadStoredVersion can read it back with readUTF. A failure
      // is only logged.
      dos.writeUTF(version);
      AppContext.getInstance().getByteCache().setPreference("LAST_VERSION", baos.toByteArray());
    } catch (IOException e) {
      Log2.logException("Upgrade", e);
    }
  }
  
  public String getStringsPath() {
    return stringsPath;
  }

  public boolean isValidLocale(String locale) {
    return true;
  }

  public E6Point getDefaultLatLon() {
    // A DefaultLatLon property of exactly two comma-separated integers, such as 51500208,-126729,
    // takes precedence. Anything else, or numbers that fail to parse, falls through to the locale
    // table.
    String saved = AppContext.getInstance().getProperty("DefaultLatLon");
    if (saved != null) {
      String parts[] = StringUtil.splitOnChar(saved, ',');
      if (parts.length == 2) {
        try {
          return new E6Point(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (NumberFormatException nfe) {
          Log2.logException("GN", nfe);
        }
      }
    }

    E6Point latlon = null;
    String lang = AppContext.getLanguage();
    String fullLang = LocaleInfo.forLanguage(lang).getFullName(); // Includes country

    // Order matters because some tests use the full locale and some only the language. For
    // example, fr_CA ends with CA and gets the Canada point before the fr test is reached, and
    // es_MX is tested before es. A pt or zh locale not listed, like any unmatched locale, gets the
    // final default.
    if (fullLang.equals("en_GB")) {
      // UK
      latlon = new E6Point(51500208, -126729);
    } else if (fullLang.equals("en_AU")) {
      // Australia
      latlon = new E6Point(-26037042, 137197266);
    } else if (fullLang.equals("en_NZ")) {
      // New Zealand
      latlon = new E6Point(-41286480, 174776217);
    } else if (fullLang.equals("de_AT")) {
      // Austria
      latlon = new E6Point(48209206, 16372778);
    } else if (fullLang.equals("de_LI")) {
      // Liechtenstein
      latlon = new E6Point(47141076, 9521482);
    } else if (fullLang.endsWith("CA")) {
      // Canada
      latlon = new E6Point(49875832, -97150726);
    } else if (fullLang.endsWith("BE")) {
      // Belgium
      latlon = new E6Point(50854509, 4376678);
    } else if (fullLang.endsWith("CH")) {
      // Switzerland
      latlon = new E6Point(46948020, 7448206);
    } else if (lang.equals("ar")) {
      // Egypt
      latlon = new E6Point(26820553, 30802498);
    } else if (lang.equals("bg")) {
      // Bulgaria
      latlon = new E6Point(42733883, 25485830);
    } else if (lang.equals("ca")) {
      // Spain
      latlon = new E6Point(40463667, -3749220);
    } else if (lang.equals("cs")) {
      // Prague
      latlon = new E6Point(50087811, 14420460);
    } else if (lang.equals("da")) {
      // Copenhagen
      latlon = new E6Point(55679423, 12577114);
    } else if (lang.equals("de")) {
      // Germany
      latlon = new E6Point(52372026, 9735672);
    } else if (lang.equals("el")) {
      // Greece
      latlon = new E6Point(39074208, 21824312);
    } else if (fullLang.equals("es_MX")) {
      latlon = new E6Point(19427050, -99127571);
    } else if (lang.equals("es")) {
      // Madrid
      latlon = new E6Point(40420006, -3709924);
    } else if (lang.equals("fi")) {
      // Helsinki
      latlon = new E6Point(60169653, 24939480);
    } else if (lang.equals("fil") || lang.equals("tl")) {
      // Philippines
      latlon = new E6Point(12879721, 121774017);
    } else if (lang.equals("fr")) {
      // Paris
      latlon = new E6Point(48859972, 2340260);
    } else if (lang.equals("he")) {
      // Israel
      latlon = new E6Point(31046051, 34851612);
    } else if (lang.equals("hi")) {
      // India
      latlon = new E6Point(20593684, 78962880);
    } else if (lang.equals("hu")) {
      // Hungary
      latlon = new E6Point(47162494, 19503304);
    } else if (lang.equals("id")) {
      // Indonesia
      latlon = new E6Point(-789275, 113921327);
    } else if (lang.equals("it")) {
      // Rome
      latlon = new E6Point(41889998, 12500162);
    } else if (lang.equals("ja")) {
      // Tokyo
      latlon = new E6Point(35670267, 139769955);
    } else if (lang.equals("ko")) {
      // Seoul
      latlon = new E6Point(37560908, 126987705);
    } else if (lang.equals("lt")) {
      // Lithuania
      latlon = new E6Point(55169438, 23881275);
    } else if (lang.equals("lv")) {
      latlon = new E6Point(55879635, 24603189);
    } else if (lang.equals("nl")) {
      // Netherlands
      latlon = new E6Point(51589256, 4774396);
    } else if (lang.equals("no")) {
      // Oslo
      latlon = new E6Point(59910761, 10749092);
    } else if (lang.equals("pl")) {
      // Warsaw 
      latlon = new E6Point(52235474, 21004057);
    } else if (fullLang.equals("pt_BR")) {
      // Rio de Janeiro
      latlon = new E6Point(-22863878, -43244097);
    } else if (fullLang.equals("pt_PT")) {
      // Lisbon
      latlon = new E6Point(38707163, -9135517);
    } else if (lang.equals("ro")) {
      // Romania
      latlon = new E6Point(45943161, 24966760);
    } else if (lang.equals("ru")) {
      // Moscow
      latlon = new E6Point(55750449, 37621136);
    } else if (lang.equals("sk")) {
      // Slovakia
      latlon = new E6Point(48669026, 19699024);
    } else if (lang.equals("sl")) {
      // Slovenia
      latlon = new E6Point(46151241, 14995463);
    } else if (lang.equals("sr")) {
      // Serbia
      latlon = new E6Point(44016521, 21005859);
    } else if (lang.equals("sv")) {
      // Stockholm
      latlon = new E6Point(59330650, 18067360);
    } else if (lang.equals("th")) {
      // Thailand
      latlon = new E6Point(15870032, 100992541);
    } else if (lang.equals("tr")) {
      // Istanbul
      latlon = new E6Point(41034435, 28977556);
    } else if (lang.equals("uk")) {
      // Ukraine
      latlon = new E6Point(48379433, 31165580);
    } else if (lang.equals("vi")) {
      // Vietnam
      latlon = new E6Point(14058324, 108277199);
    } else if (fullLang.equals("zh_CN")) {
      // Beijing
      latlon = new E6Point(39937795, 116387224);
    } else if (fullLang.equals("zh_TW")) {
      // Taipei
      latlon = new E6Point(25022112, 121478019);
    } else {
      // USA
      latlon = new E6Point(36149777, -95993398);
    }

    return latlon;
  }
  
  public boolean isTablet() {
    return false;
  }

  public ZoomLevel getDefaultZoom() {
    // A DefaultZoom property that parses as an integer takes precedence. Otherwise English and
    // fr_CA get level 3, and every other locale gets level 5.
    String zoom = AppContext.getInstance().getProperty("DefaultZoom");
    if (zoom != null) {
      try {
        return ZoomLevel.forLevel(Integer.parseInt(zoom));
      } catch (NumberFormatException nfe) {
        Log2.logException("GN", nfe);
      }
    }

    String lang = AppContext.getLanguage();
    int z = 5;
    if (lang.equals("en") || LocaleInfo.forLanguage(lang).getFullName().equals("fr_CA")) {
      z = 3;
    }

    return ZoomLevel.forLevel(z);
  }
  
  public boolean isMapsFeatureEnabled() {
    // The maps feature, location history, sharing and reporting each need the location flag as
    // well as their own server flag.
    return isLocationEnabled() && 
        ServerControlledParametersManager.getParameters().isMapsFeatureEnabled();
  }

  public boolean isNavEnabled() {
    return ServerControlledParametersManager.getParameters().isNavEnabled();
  }

  public boolean isAutoRecalc() {
    return false;
  }

  public boolean isLocationEnabled() {
    return ServerControlledParametersManager.getParameters().isLocationEnabled();
  }

  public boolean isTransitEnabled() {
    return false;
  }

  public boolean isStreetViewEnabled() {
    return false;
  }

  public boolean isDefaultLayout() {
    return true;
  }

  public boolean isLocationHistoryEnabled() {
    return isLocationEnabled() && ServerControlledParametersManager.getParameters().isLocationHistoryEnabled();
  }
  
  public boolean isLocationSharingEnabled() {
    return isLocationEnabled() && ServerControlledParametersManager.getParameters().isLocationSharingEnabled();
  }

  public boolean isLocationReportingEnabled() {
    return isLocationEnabled() && ServerControlledParametersManager.getParameters().isLocationReportingEnabled();
  }
  
  public boolean isAlwaysOn() {
    return true;
  }
  
  public boolean isAlwaysAllowed() {
    return true;
  }
  
  public boolean isAvailable() {
    return true;
  }
  
  public boolean isAllowed() {
    return true;
  }

  public boolean isRestricted() {
    return false;
  }

  public boolean isBlocked() {
    return false;
  }

  /** Auto update of layers in simple mode: the server's flag (feature flags field 17). */
  public boolean isAutoUpdate() {
    return ServerControlledParametersManager.getParameters().isAutoUpdateEnabled();
  }

  /** Whether the device can show traffic; a capability, as isSupported. */
  public boolean isTrafficSupported() {
    return true;
  }

  /** Whether traffic is offered: the server's flag (feature flags field 18). */
  public boolean isTrafficAvailable() {
    return ServerControlledParametersManager.getParameters().isTrafficAvailable();
  }

  /** Whether the underground layer is offered: the server's flag (feature flags field 19). */
  public static boolean hasUndergroundLayer() {
    return ServerControlledParametersManager.getParameters().isUndergroundLayerEnabled();
  }

  /** Automatic sign-in when the account is not authenticated (feature flags field 20). */
  public boolean isAutoSignInEnabled() {
    return ServerControlledParametersManager.getParameters().isAutoSignInEnabled();
  }

  /** Whether automatic sync may run (feature flags field 21). */
  public boolean isSyncAllowed() {
    return ServerControlledParametersManager.getParameters().isSyncAllowed();
  }

  /** Whether the starred items are refreshed from the server (feature flags field 22). */
  public boolean isStarredRefreshEnabled() {
    return ServerControlledParametersManager.getParameters().isStarredRefreshEnabled();
  }

  /** Whether a place offers its call row (action 704) (feature flags field 23). */
  public boolean isPlaceCallEnabled() {
    return ServerControlledParametersManager.getParameters().isPlaceCallEnabled();
  }
}
