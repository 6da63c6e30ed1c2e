/*
 * Relays Handler messages to a TilePrefetcher according to their what code, so each call runs on
 * the handler's thread in the order the messages arrive.
 */
package com.google.android.maps.driveabout.app;

import android.os.Handler;
import android.os.Message;

import app.navigation.RouteStep;
import app.navigation.Trip;

/**
 * Handler that forwards incoming messages to the owning {@link TilePrefetcher}.
 */
class BarMessageHandler extends Handler {
  final TilePrefetcher owner;

  BarMessageHandler(TilePrefetcher owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    // Codes 1 to 7 each map to one prefetcher call. Code 3 carries a Trip in obj, code 4 a
    // RouteStep in obj plus an int in arg1, and code 6 an int in arg1. Any other code falls
    // through and does nothing.
    switch (msg.what) {
      case 1: {
        owner.runSafely();
        break;
      }

      case 2: {
        owner.pause();
        break;
      }

      case 3: {
        owner.onRouteChanged((Trip) msg.obj);
        break;
      }

      case 4: {
        owner.onStepChanged((RouteStep) msg.obj, msg.arg1);
        break;
      }

      case 5: {
        owner.onDelayExpired();
        break;
      }
      
      case 6: {
        owner.onTileLoaded(msg.arg1);
        break;
      }
      
      case 7: {
        owner.setIdle();
        break;
      }
    }
  }
}
