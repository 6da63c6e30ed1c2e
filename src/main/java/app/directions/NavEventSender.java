/*
 * Turns navigation, target, alert, default and place events into TaskMessage requests on the
 * shared RequestQueue, each through a different TaskMessage factory. Results are reported through
 * the CompletionCallback given with each event.
 */
package app.directions;

import net.RequestQueue;

public class NavEventSender {
  public void postNavigationEvent(
      Panorama panorama, int settingsBits, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    // settingsBits goes unchanged to createWithFlags; postAlertEvent passes the same kind of value
    // to createWithIndex instead.
    queue.enqueue(TaskMessage.createWithFlags(panorama, settingsBits, listener));
  }

  /** Type 0 (TaskMessage.create): the target chosen, as ActionMenuWizard.clearPending sends it. */
  public void selectTarget(Panorama panorama, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    queue.enqueue(TaskMessage.create(panorama, listener));
  }

  public void postAlertEvent(Panorama panorama, int settingsBits, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    queue.enqueue(TaskMessage.createWithIndex(panorama, settingsBits, listener));
  }

  /** Type 4 (TaskMessage.createDefault): the menu's default action. */
  public void postDefaultEvent(Panorama panorama, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    queue.enqueue(TaskMessage.createDefault(panorama, listener));
  }

  public void postPlaceEvent(Panorama panorama, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    queue.enqueue(TaskMessage.createTyped(panorama, listener));
  }
}
