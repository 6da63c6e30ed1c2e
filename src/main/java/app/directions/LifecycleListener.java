/*
 * Five lifecycle callbacks; AccountSession sends them to its global listener.
 */
package app.directions;

public interface LifecycleListener {

  void onStart();

  void onStop();

  void onPause();

  void onResume();

  void onReset();
}
