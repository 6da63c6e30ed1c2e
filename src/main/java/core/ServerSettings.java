package core;

import android.content.Context;
import android.provider.Settings;

import app.core.RouteSettings;
import app.core.Settings2;
import net.RequestQueue;

/**
 * The route settings the server sends (app.core.Settings2 holds them). initialize installs those
 * an earlier run saved and asks the server for new ones; refresh asks again.
 */
public class ServerSettings {
  /** The file of the application's files that keeps the last parameter set. */
  static final String STORAGE_KEY = "ServerSettings.parameters";

  private final Context context;
  private final RequestQueue queue;

  private ServerSettings(Context context, RequestQueue queue) {
    this.context = context;
    this.queue = queue;
  }

  /**
   * Installs the saved route settings and, with a queue, asks the server for new ones.
   *
   * @param queue the queue the request goes on; null loads the saved settings only
   */
  public static synchronized void initialize(Context context, RequestQueue queue) {
    Settings2.loadParameters(context, STORAGE_KEY);
    new ServerSettings(context, queue).refresh();
  }

  /** The server's route settings, or null while none have been saved or received. */
  public static RouteSettings getRouteSettings() {
    return Settings2.routeSettings;
  }

  /** Asks the server for the route settings again. */
  public void refresh() {
    if (queue != null) {
      Settings2.requestParameters(context, queue, getDeviceId(context), STORAGE_KEY);
    }
  }

  /**
   * The device's id (the secure setting ANDROID_ID, 64 bits in hex), or null where it is missing
   * or not a number.
   */
  static Long getDeviceId(Context context) {
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    if (id == null || id.length() == 0) {
      return null;
    }
    try {
      return Long.valueOf(Long.parseUnsignedLong(id, 16));
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
