package R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import platform.AndroidAppContext;

/**
 * Build flags read from the installed application: a debuggable build is the debug (development)
 * build. Before the application context is installed every flag reads off.
 */
public final class Flags {

  private Flags() {
  }

  public static boolean isDebug() {
    Context context = AndroidAppContext.getAndroidContext();
    return context != null
        && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  public static boolean isDebugEnabled() {
    return isDebug();
  }

  public static boolean isDevBuild() {
    return isDebug();
  }

  /** The debug flag that a new request queue is created with. */
  public static boolean current() {
    return isDebug();
  }

  /** Whether an installed activity takes "google.navigation:" links. */
  public static boolean hasDriveAbout() {
    Context context = AndroidAppContext.getAndroidContext();
    if (context == null) {
      return false;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=0,0"));
    return intent.resolveActivity(context.getPackageManager()) != null;
  }
}
