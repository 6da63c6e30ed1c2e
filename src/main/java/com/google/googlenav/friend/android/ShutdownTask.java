/*
 * Shuts down the location service in two stages. On a worker thread it saves the trend checker and
 * shuts down the step reporter when they exist. Then on the main thread it dismisses the running
 * notice and stops the service.
 */
package com.google.googlenav.friend.android;

import android.os.AsyncTask;

class ShutdownTask extends AsyncTask<Void, Void, Void> {

  final LocationFriendService service;

  ShutdownTask(LocationFriendService service) {
    this.service = service;
  }

  protected Void cleanupInBackground(Void... params) {
    if (service.trendChecker != null) {
      service.trendChecker.save();
    }
    if (service.stepReporter != null) {
      service.stepReporter.shutdown();
    }
    return null;
  }

  protected void finishCleanup(Void result) {
    LocationFriendService.runningNotice.dismiss();
    // Runs only after the background cleanup has finished.
    service.stopSelf();
  }

  @Override
  protected Void doInBackground(Void... params) {
    return cleanupInBackground(params);
  }

  @Override
  protected void onPostExecute(Void result) {
    finishCleanup(result);
  }
}
