/*
 * Tests the manager's move threshold and how fixes go to its delegate. Recorder acts as the
 * delegate: it counts onSessionResult calls and keeps the last location and accuracy it was given,
 * so each assertion reads what the manager delivered. The delegate test depends on call order:
 * set, update, refresh, remove, update, then set again.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import geo.E6Point;
import proto.ProtoMessage;

import org.junit.Test;

public class LocationSharingManagerTest {

  /** Records the last session result it was given. */
  static class Recorder implements ResponseListener {
    E6Point location;
    Long accuracy;
    int calls;

    @Override public void onLoginResult(boolean accepted, RmiConfirmRequest callback) {}

    @Override public void onSessionResult(E6Point location, Long accuracy, ProtoMessage entry,
        boolean success, RmiConfirmRequest callback) {
      this.location = location;
      this.accuracy = accuracy;
      calls++;
    }

    @Override public void onStatusResult(boolean verified, RmiConfirmRequest callback) {}
  }

  @Test
  public void thresholdIsTheAccuracyRadiusWithAFloor() {
    E6Point here = new E6Point(37000000, -122000000);
    // About 111 m north.
    E6Point north = new E6Point(37001000, -122000000);
    // With no earlier point, the fix counts as beyond the threshold whatever its accuracy.
    assertTrue(LocationSharingManager.isBeyondThreshold(here, 20, null));
    // A move of about 111 m is more than a 20 m accuracy radius, so it counts, while the same move
    // within a 200 m radius does not.
    assertTrue(LocationSharingManager.isBeyondThreshold(here, 20, north));
    assertFalse(LocationSharingManager.isBeyondThreshold(here, 200, north));
    // A tiny accuracy does not make a 30 m move count.
    assertFalse(LocationSharingManager.isBeyondThreshold(here, 1, new E6Point(37000270, -122000000)));
  }

  @Test
  public void fixesReachTheCurrentDelegateOnly() {
    LocationSharingManager manager = new LocationSharingManager();
    Recorder first = new Recorder();
    Recorder second = new Recorder();
    E6Point here = new E6Point(1000000, 2000000);

    manager.setDelegate(first);
    // The update reaches the delegate unchanged. getLastFix keeps it, with id holding the accuracy
    // 30.
    manager.update(here, Long.valueOf(30), null, true, null);
    assertSame(here, first.location);
    assertEquals(30, manager.getLastFix().id);

    // Removing a listener that is not the delegate keeps the delegate.
    manager.removeListener(second);
    // refreshLocation(false, false) sends the kept fix to the delegate again: the call count rises
    // to 2 and the accuracy is still 30.
    manager.refreshLocation(false, false);
    assertEquals(2, first.calls);
    assertEquals(Long.valueOf(30), first.accuracy);

    manager.removeListener(first);
    // Once the delegate itself is removed, an update reaches no one, so first.calls stays at 2.
    manager.update(here, null, null, true, null);
    assertEquals(2, first.calls);

    manager.setDelegate(second);
    // After this refresh there is no last fix, and the new delegate has not been called.
    manager.refreshLocation(false, true);
    assertNull(manager.getLastFix());
    assertEquals(0, second.calls);
  }
}
