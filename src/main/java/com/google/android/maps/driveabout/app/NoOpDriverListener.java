package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.location.Location;
import com.google.android.maps.driveabout.vector.LayerListener;
import com.google.android.maps.driveabout.vector.MapRenderer;
import com.google.android.maps.driveabout.vector.PickListener;
import com.google.android.maps.driveabout.vector.Snapshot;
import app.navigation.RouteStep;
import app.navigation.RouteOption;
import app.navigation.Trip;
import app.navigation.Waypoint;

/**
 * Base class for EventHandler implementations that want a no-op
 * implementation of all methods.
 */
public class NoOpDriverListener implements EventHandler {
  
  /**
   * Every callback ignores its arguments, so a subclass overrides only the ones it needs.
   */
  public void onHide() {}
  public void onPositionChanged(int position) {}
  public void onLocationLost(Location location) {}
  public void onDriverPaused(DriverState state) {}
  public void onStop() {}
  public void onPause() {}
  public void onResume() {}
  public void showTitle(CharSequence title) {}
  public void showMessage(CharSequence message) {}
  public void logMessage(String msg) {}
  public void logMessage(String classname, int code) {}
  public void logMessage(String classname, boolean whenLoaded) {}
  public void onLocationReady(Location location, boolean accurate) {}
  public void onRouteIndexChanged(int index) {}
  public void onFinish() {}
  /**
   * By default no trip is reported as handled.
   */
  public boolean isTripHandled(Trip activeTrip) { return false; }
  public void onTripPicked(Trip newTrip, RouteStep locationIndex, 
                           PickListener listener) {}
  public void onTripCleared(Trip oldTrip) {}
  public void onAlternatesChanged(Trip activeTrip, Trip[] routes) {}
  public void onAlternatesUpdated(Trip activeTrip, Trip[] routes, boolean degraded) {}
  public void onStepSelected(RouteStep activeRouteState) {}
  public void onStepCleared(RouteStep activeRouteState) {}
  public void onEnabledToggled(boolean enabled) {}
  public void onTrafficToggled(boolean trafficShown) {}
  public void onMuteToggled(boolean muted) {}
  public void onHighlightChanged(boolean vertical) {}
  public void onOverviewToggled(boolean overviewShown) {}
  public void onSilentChanged(boolean muted) {}
  public void onSuppressToggled(boolean state) {}
  public void onAttach() {}
  public void onDetach() {}
  public void onConnect() {}
  public void onDisconnect() {}
  public void onShow() {}
  public void onBlock() {}
  public void onUnblock() {}
  public void onRefresh() {}
  public void onWarn() {}
  public void onError() {}
  public void onNotice() {}
  public void onAbort() {}
  public void onRestart() {}
  public void onStart() {}
  public void onDone() {}
  public void onEnd() {}
  public void onUpdate() {}
  public void onClear() {}
  public void onChanged() {}
  public void onEmpty() {}
  public void onModeChanged(int oldMode) {}
  public void onScaleChanged(int pitch, float yaw) {}
  public void onRangeChanged(int zoom, int elementIndex) {}
  public void onRangeSet(int count, int timeoutSeconds, boolean changed) {}
  public void showDialog(int id, DialogInterface.OnClickListener listener, 
                         DialogInterface.OnCancelListener onCancel) {}
  public void onFlagChanged(int navFlags, boolean changed) {}

  public void onLocationChanged(Location l) {}

  public void onDriverStateChanged(DriverState newState) {}

  public void onDriverStateDetail(DriverState d, RouteStep h,
                                  boolean wasMoving, boolean wasSuspended) {}

  public void onCountChanged(int count) {}

  public void onLayerSwitched(LayerNode a, LayerNode b, int c, boolean d,
                              boolean e, StateListener alertState) {}
  public void onVisibilityChanged(boolean visible) {}
  public void onEnabledChanged(boolean enabled) {}
  /**
   * This default is the one that acts: the map's listener is set to null, so a subclass that keeps
   * it leaves the map without a listener.
   */
  public void onMapAttached(MapRenderer map) {
    map.setListener((LayerListener) null);
  }
  
  public void onSnapshot(Snapshot result) {}
  public void onStateFlagsChanged(boolean location, boolean traffic,
                                  boolean events) {}
  public void onRoutesReady(RouteOption[] options,
                            RouteListener listener) {}
  public void onWaypointsReady(
      Waypoint[] steps, boolean showLevels,
      boolean showStates, RouteEventListener listener) {}

}
