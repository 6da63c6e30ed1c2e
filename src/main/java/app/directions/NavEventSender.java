package app.directions;

import net.RequestQueue;

/**
 * Each post method only enqueues a TaskMessage. The factory chosen decides the message kind, and
 * settingsBits is passed through unchanged. No result is returned here.
 */
public class NavEventSender {
  public void postNavigationEvent(
      Panorama panorama, int settingsBits, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    queue.enqueue(TaskMessage.createWithFlags(panorama, settingsBits, listener));
  }

  public void postNavigationEvent(Panorama panorama, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    queue.enqueue(TaskMessage.create(panorama, listener));
  }

  public void postAlertEvent(Panorama panorama, int settingsBits, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    queue.enqueue(TaskMessage.createWithIndex(panorama, settingsBits, listener));
  }

  public void postAlertEvent(Panorama panorama, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    queue.enqueue(TaskMessage.createDefault(panorama, listener));
  }

  public void postPlaceEvent(Panorama panorama, CompletionCallback listener) {
    RequestQueue queue = RequestQueue.getInstance();
    queue.enqueue(TaskMessage.createTyped(panorama, listener));
  }
}
