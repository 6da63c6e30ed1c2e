package brut.gmm;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Debug;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.maps.driveabout.app.MenuVisibility;

import java.util.Locale;

import proto.ProtoMessage;

/**
 * The hooks the navigation code calls at its extension points: the screens hand over their
 * context, location requests and last known fixes pass through here, the navigation requests and
 * answers are shown here before they are sent or read, and the speech language can be forced to
 * English (see {@link Preferences}). A hook that has nothing to add leaves its argument as it is.
 */
public final class Entry {
  private static final String TAG = "brut.gmm.Entry";

  private static Context context;

  private Entry() {
  }

  public static void setContext(Context c) {
    context = c;
  }

  public static Context getContext() {
    return context;
  }

  /**
   * With the debug switch on, stops until a debugger attaches.
   */
  public static void waitForDebugger() {
    if (Preferences.isDebugEnabled()) {
      Debug.waitForDebugger();
    }
  }

  /**
   * Returns true when the hook handled the item; the screen then does nothing more with it.
   */
  public static boolean onMainMenuItemSelected(MenuItem item) {
    return false;
  }

  public static void postCreateNavigationOptionsMenu(MenuVisibility menu) {
  }

  public static void postCreateNavigationService() {
    if (Preferences.isDebugEnabled()) {
      Log.d(TAG, "Navigation service created");
    }
  }

  /**
   * Returns the listener to register for location updates in place of the given one.
   */
  public static LocationListener preRequestLocationUpdates(LocationListener listener) {
    return listener;
  }

  /**
   * Sees each last known fix (null where the provider has none) before it is used.
   */
  public static void onGetLastKnownLocation(Location location) {
    if (location != null && Preferences.isDebugEnabled()) {
      Log.d(TAG, "Last known location: " + location);
    }
  }

  public static void onNaviCommRequest(ProtoMessage request) {
    if (Preferences.isDebugEnabled()) {
      Log.d(TAG, "Navigation request: " + request);
    }
  }

  public static void onNaviResponse(ProtoMessage response) {
    if (Preferences.isDebugEnabled()) {
      Log.d(TAG, "Navigation response: " + response);
    }
  }

  /**
   * Returns the language to speak in: English when the forced navigation locale is on (the
   * directions are then English, see {@link TurnUtil}), else the given locale.
   */
  public static Locale onSetTtsLanguage(Locale locale) {
    if (Preferences.isForceNaviLocaleEnabled()) {
      return Locale.US;
    }
    return locale;
  }
}
