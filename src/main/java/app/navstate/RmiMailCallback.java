package app.navstate;

import android.content.SharedPreferences;

import app.directions.AccountSession;

import com.google.android.maps.driveabout.app.RecordingCallback;
import com.google.android.maps.driveabout.app.RouteRequest;

/**
 * Callback passed to the recording controller when a voice message is recorded.
 */
class RmiMailCallback implements RecordingCallback {

  /**
   * Its context and navigation view are used from the callback.
   */
  final NavigationState owner;
  private final RouteRequest request;

  public RmiMailCallback(NavigationState owner, RouteRequest request) {
    this.owner = owner;
    this.request = request;
  }

  private boolean isRmiMailEnabled() {
    SharedPreferences sharedPrefs = owner.context.getSharedPreferences("DriveAbout", 0);
    // Mode 0 is the private preference mode. A missing "RmiMail" entry counts as enabled.
    return sharedPrefs.getBoolean("RmiMail", true);
  }

  @Override
  public void onRecordingDone(boolean failed) {
    // The request is sent only when failed is false. The recording flag is cleared in both
    // cases.
    if (!failed) {
      AccountSession session = AccountSession.getInstance();
      // Both an authenticated session and the preference are needed.
      boolean isRmiMailRequest = session.isAuthenticated() && isRmiMailEnabled();
      request.sendRequest(isRmiMailRequest, new RefreshCallback(owner));
    }
    owner.navigationView.setRecording(false);
  }
}
