/*
 * Downloads remote strings off the UI thread, stores them in AppContext, then posts the
 * dismiss-and-complete step back through the handler AndroidState created on its calling thread,
 * carrying the progress dialog, timeout flag and request.
 */
package com.google.googlenav.android;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.googlenav.ui.android.ErrorReportingTask;

import R.AppContext;

/**
 * Thread for getting remote strings and passing the result back to the
 * handler.
 */
class RemoteStringsThread extends Thread {
  final AndroidState state;
  final ErrorReportingTask request;
  final Handler handler;
  final Completable listener;
  final ProgressDialog dialog;
  final boolean hadTimeout;

  RemoteStringsThread(final AndroidState state, final String name,
      final ErrorReportingTask request, final Handler handler, final Completable listener,
      final ProgressDialog dialog, final boolean hadTimeout) {
    super(name);
    this.state = state;
    this.request = request;
    this.handler = handler;
    this.listener = listener;
    this.dialog = dialog;
    this.hadTimeout = hadTimeout;
  }

  @Override
  public void run() {
    // Passes true as the needsDownload value AndroidState computed for this path; its cached path
    // passes false.
    AppContext.getInstance().setRemoteStrings(request.load(true));
    state.postOnHandler(handler, this.listener, dialog, hadTimeout, request);
  }
}
