/*
 * Tracks progress along a trip, a ChannelPacket of RouteNode stops, from location callbacks. When
 * not idle, onLocation logs the distance to the stop at index, moves index forward once the
 * following stop is within 20 of the locator, and then steps a state machine: 0 inactive, 1
 * walking, 2 transit_stop, 3 in_transit. Reaching the trip end point ends the ride, which clears
 * the trip and returns to state 0. updateState, advanceStop, isIdle and endRide synchronize on
 * this object, because state, trip and index are shared between them.
 */
package app.directions;

import app.map.MapController;
import geo.E6Point;
import server.LocationListener2;
import server.LocationProviderSet;
import view.EditorView;

public class RideTracker implements LocationListener2{
  MapController logger;
  private UiEventQueue eventBus;
  private LocationProviderSet locator;
  private String lastSource;
  private int state;
  private ChannelPacket trip;
  private E6Point lastLocation;
  private E6Point transitLocation;
  private int index;

/**
 * Looks at the stop after index; returns false without an active ride or when index already points
 * at the last stop.
 */
private boolean isNextStopNear() {
      if (!hasActiveRide()) {
          return false;
      }

      int count = trip.getTotal();
      int next = index + 1;
      
      if (next < count) {
          RouteNode stop = (RouteNode) trip.getItem(next);
          E6Point stopPt = stop.getLatLng();
          
          return locator.isWithin(stopPt, 20);
      }

      return false;
  }

  /**
   * A ride counts as active only when the map panel has an editor that is both active and showing
   * its dialog.
   */
  private boolean hasActiveRide() {
      EditorView stop = logger.getMapPanel().getEditor();
      
      return stop != null && stop.isActive() && stop.isDialogOpen();
  }


  /**
   * Arrival at the trip end point takes precedence over every state transition.
   */
  private synchronized void updateState() {
      if (isTripDone()) {
          onTripCompleted();
      } else {
          switch (state) {
              case 1:

                  enterTransit();
                  break;
              case 2:

                  // From transit_stop, a true pollTransit moves to in_transit; otherwise, leaving
                  // the 20-radius around transitLocation drops back to walking.
                  if (pollTransit()) {
                      state = 3;
                  } else if (!locator.isWithin(transitLocation, 20)) {
                      state = 1;
                  }

                  break;
              case 3:
                  enterTransit();
                  break;
          }

          logger.log("Current state: " + stateName());
      }
  }

  /**
   * Switches to transit_stop and remembers the stop point only when the next start or end stop is
   * within 20.
   */
  private void enterTransit() {
      E6Point near = findNextStop();
      if (locator.isWithin(near, 20)) {
          state = 2;
          transitLocation = near;
      }
  }

  /**
   * Scans forward from index and returns the first stop that isArrived accepts (a start or an
   * end), or null if none is left.
   */
  private E6Point findNextStop() {
      int count = trip.getTotal();

      for (int i = index; i < count; i++) {
          RouteNode item = (RouteNode) trip.getItem(i);
          if (isArrived(item)) {
              return item.getLatLng();
          }
      }

      return null;
  }

  private boolean pollTransit() {
      locator.getBestProviderState();
      locator.getBestStatus();
      return false;
  }

  private String stateName() {
      switch (state) {
          case 0:
              return "inactive";
          case 1:
              return "walking";
          case 2:
              return "transit_stop";
          case 3:
              return "in_transit";
          default:
              return "no_state";
      }
  }

  private void onTripCompleted() {
      logger.log("You completed the trip!");
      endRide();
  }

  private boolean isTripDone() {
      return trip != null && locator.isWithin(trip.getEndPoint(), 20);
  }

  

  private void noOp() {
  }

  /**
   * Increments index, then posts a TICK with a DeferredRunner on the event bus instead of updating
   * inline.
   */
  private synchronized void advanceStop() {
      ++index;
      scheduleUpdate();
  }

  /**
   * Logs only when the best provider name differs from the last one seen.
   */
  private void checkLocationSource() {
      String name = locator.getBestProviderName();
      
      if (!lastSource.equals(name)) {
          logger.log("Location source changed to: " + name);
          lastSource = name;
      }
  }

  private void scheduleUpdate() {
      eventBus.postWith(RequestKind.TICK, new DeferredRunner(this));
  }

@Override
public void onStatus(int status, LocationProviderSet set) {
}

@Override
public boolean isDead() {
    return false;
}

@Override
public void onLocation(E6Point location, LocationProviderSet set) {
	// State 0 means idle, so location updates are ignored until a ride starts.
	if (!isIdle()) {
        checkProgress();
        updateState();
    }
}

public synchronized boolean isIdle() {
    return state == 0;
}

/**
 * End stops use the owner's sender, start stops the owner's title, ready stops a fixed label, and
 * anything else "No known location".
 */
private String describeStop(RouteNode stop) {
    String st;
    if (stop.isEnd()) {
        st = stop.getOwner().getSender();
    } else if (stop.isStart()) {
        st = stop.getOwner().getTitle();
    } else if (stop.isReady()) {
        st = "walking destination";
    } else {
        st = "No known location";
    }

    return st;
}

/**
 * Order per update: check the location source, log the distance to the stop at index, advance if
 * the next stop is near, then store the current point.
 */
private void checkProgress() {
    int count = this.trip.getTotal();
    if (this.index < count) {
        this.checkLocationSource();
        String address;
        RouteNode item = (RouteNode) this.trip.getItem(this.index);
        E6Point currentLocation = this.locator.getBestPoint();
        E6Point stopLocation = item.getLatLng();
        address = this.describeStop(item);
        this.logDistance(currentLocation, stopLocation, address);
        this.noOp();
        if (this.isNextStopNear()) {
            this.logger.log("At: " + address);
            this.advanceStop();
        }
        this.lastLocation = currentLocation;
    }

}

private boolean isArrived(RouteNode stop) {
    return stop.isStart() || stop.isEnd();
}

private void logDistance(E6Point from, E6Point to, String label) {
    StringBuilder message = new StringBuilder();
    message.append("Distance to \"");
    message.append(label);
    message.append("\": ");
    // The distance is the square root of the squared distance, truncated to long: a squared
    // distance of 2500 logs 50.
    message.append((long)Math.sqrt(from.squaredDistanceTo(to)));
    message.append("m");
    this.logger.log(message.toString());
}

/**
 * Clears the trip and transit point and returns to state 0; the logger session is ended only while
 * the ride view is still active.
 */
public synchronized void endRide() {
	this.trip = null;
    this.transitLocation = null;
    this.logger.log("RideAbout ended");
    this.state = 0;
    if (this.hasActiveRide()) {
        this.logger.endSession();
    }
}
}
