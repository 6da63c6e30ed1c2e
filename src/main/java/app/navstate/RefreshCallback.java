package app.navstate;

import android.os.Handler;
import android.os.Looper;

import upload.RequestCallback;
import upload.UploadRequest;

/**
 * Told when the recorded voice message's upload ended: the current state redraws its display on
 * the main thread.
 */
class RefreshCallback implements RequestCallback, Runnable {
  final NavigationState owner;

  RefreshCallback(NavigationState owner) {
    this.owner = owner;
  }

  @Override
  public void onRequestComplete(UploadRequest request, boolean success) {
    new Handler(Looper.getMainLooper()).post(this);
  }

  @Override
  public void run() {
    owner.stateManager.getCurrentState().refreshAll();
  }
}
