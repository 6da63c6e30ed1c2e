package com.google.googlenav.android;

import android.app.ProgressDialog;

import com.google.googlenav.ui.android.DialogUtil;

import net.Listener;

/**
 * Handles dismissing the progress dialog once loading has completed, and
 * checks the state of the owner to see whether the application should
 * continue or display an error.
 */
class DismissDialogAndRunTask
    implements Runnable {
  private final AndroidState owner;
  private final Completable callback;
  private final ProgressDialog dialog;
  private final boolean hadTimeout;
  private final Listener listener;

  DismissDialogAndRunTask(AndroidState owner,
                          ProgressDialog dialog,
                          boolean hadTimeout,
                          Completable callback,
                          Listener listener) {
    this.owner = owner;
    this.dialog = dialog;
    this.hadTimeout = hadTimeout;
    this.callback = callback;
    this.listener = listener;
  }

  @Override
  public void run() {
    // Dismisses the dialog first, so it is gone on both branches below.
    DialogUtil.dismissQuietly(this.dialog);

    if (this.owner.isNetworkAvailable()) {
      this.owner.showLocaleError();
    } else {
      try {
        // When hadTimeout is set, the server session is reset before the view is refreshed.
        if (this.hadTimeout) {
          this.owner.serverSession.reset();
        }

        this.owner.refreshView();

        this.callback.onComplete();

        this.owner.stringsLoadFailed = true;
      } finally {
        owner.serverSession.removeListener(this.listener);
      }
    }
  }
}
