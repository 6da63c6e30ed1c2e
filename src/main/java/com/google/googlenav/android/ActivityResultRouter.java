package com.google.googlenav.android;

import android.app.Activity;
import android.content.Intent;

import java.util.Hashtable;

/**
 * Router for {@code Intent}s started for result.
 *
 * To start an {@code Intent} for result, pass an {@code ActivityResultListener} to
 * {@link #startRequest(Intent, ActivityResultListener)}, which uses the listener's request code.
 *
 * {@link #getInstance()}.{@code onActivityResult(...)} must be called from the
 * {@code Activity}'s {@link android.app.Activity#onActivityResult(int, int, Intent)} method with
 * the passed result data.
 *
 * A result for which no listener is registered is kept, and
 * {@link #deliverResult(ActivityResultListener)} hands it to a listener with the matching
 * request code.
 */
public class ActivityResultRouter {
  /**
   * A single instance, replaced when initialize gets a different activity. The replacement starts
   * with no pending listeners and no stored result.
   */
  private static ActivityResultRouter instance;

  private Activity activity;
  /**
   * Maps each boxed request code to its listener. An entry leaves when its result arrives or the
   * request is cancelled.
   */
  private final Hashtable pendingRequests = new Hashtable(1);
  private int requestCode;
  private int resultCode;
  private Intent resultIntent;
  private Object resultLock = new Object();

  private ActivityResultRouter(Activity activity) {
    this.activity = activity;
  }

  public static ActivityResultRouter getInstance() {
    return instance;
  }
  
  /**
   * Initializes the static instance of {@link ActivityResultRouter}, unless one
   * already exists for {@code activity}.
   */
  public static void initialize(Activity activity) {
    // An equal activity keeps the existing instance and its registered listeners.
    if (instance == null || !instance.getActivity().equals(activity)) {
      instance = new ActivityResultRouter(activity);
    }
  }

  /**
   * Cancels the {@code Intent} started with the {@code requestCode}.
   */
  public void cancelRequest(int requestCode) {
    pendingRequests.remove(new Integer(requestCode));
  }

  /**
   * Handles the activity result from a started activity.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Integer rc = new Integer(requestCode);
    if (pendingRequests.containsKey(rc)) {
      // The listener is removed before it is called, so each registration gets at most one result.
      ActivityResultListener listener = (ActivityResultListener) pendingRequests.remove(rc);
      listener.handleActivityResult(requestCode, resultCode, data);
    } else {
      // An unclaimed result keeps its request code in requestCode and its result code in
      // resultCode. A newer unclaimed result overwrites the older one.
      synchronized (resultLock) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultIntent = data;
      }
    }
  }

  /**
   * Registers the {@code activityResultListener} for the given {@code requestCode}.
   */
  public void registerRequest(int requestCode,
      ActivityResultListener activityResultListener) {
    pendingRequests.put(new Integer(requestCode), activityResultListener);
  }

  /**
   * Starts the {@code Intent} and listens for the result in
   * {@code activityResultListener}.
   */
  public void startRequest(Intent intent, ActivityResultListener activityResultListener) {
    // The request code comes from the listener. Two listeners with the same code replace each
    // other in pendingRequests.
    int requestCode = activityResultListener.getRequestCode();
    activity.startActivityForResult(intent, requestCode);
    registerRequest(requestCode, activityResultListener);
  }

  public void deliverResult(ActivityResultListener activityResultListener) {
    synchronized (resultLock) {
      // Matches on the request code only. The stored result is cleared after delivery, so it is
      // delivered at most once.
      if (requestCode == activityResultListener.getRequestCode()) {
        // The listener runs while resultLock is held.
        activityResultListener.handleActivityResult(requestCode, resultCode, resultIntent);
        requestCode = 0;
        resultCode = 0;
        resultIntent = null;
      }
    }
  }

  public Activity getActivity() {
    return activity;
  }

  /**
   * Returns the request code of the stored result, or 0 once it has been delivered or if none
   * arrived.
   */
  public int getRequestCode() {
    synchronized (resultLock) {
      return requestCode;
    }
  }
}
