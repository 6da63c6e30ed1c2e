package com.google.android.googlelogin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the platform's sign-in service helper, which is not part of this build. There is
 * no sign-in service here: every request is answered at once, through the activity's own
 * onActivityResult, with RESULT_CANCELED ("not signed in").
 */
public class GoogleLoginServiceHelper {

  private GoogleLoginServiceHelper() {
  }

  /**
   * Asks for credentials for service; answers requestCode with RESULT_CANCELED and no token.
   */
  public static void getCredentials(Activity activity, int requestCode, Bundle extras,
      boolean requireGoogle, String service, boolean promptUser) {
    refuse(activity, requestCode);
  }

  /**
   * Asks to invalidate authToken; answers requestCode with RESULT_CANCELED.
   */
  public static void invalidateAuthToken(Activity activity, int requestCode, String authToken) {
    refuse(activity, requestCode);
  }

  private static void refuse(Activity activity, int requestCode) {
    PendingIntent result = activity.createPendingResult(requestCode, new Intent(),
        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    if (result == null) {
      // A host that makes no activity results (a test host) has nobody to answer.
      return;
    }
    try {
      result.send(Activity.RESULT_CANCELED);
    } catch (PendingIntent.CanceledException e) {
      // The activity is gone: nobody waits for the answer.
    }
  }
}
