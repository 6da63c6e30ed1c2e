/*
 * A network listener that logs every completed request and every network error. It sends a
 * snapshot of counters after each error and after every tenth completion. The counters are the
 * completions counted here plus the queue's request count, bytes sent, bytes received and error
 * count.
 */
package app.core;

import app.event.EventLog;
import app.event.NetworkErrorEvent;
import app.event.NetworkStatsEvent;
import app.event.RequestEvent;
import net.Event;
import net.Listener;
import net.Request;
import net.RequestQueue;

public class StatsListener
  implements Listener
{
  /**
   * Counts onComplete calls and is never reset.
   */
  private volatile int eventCount = 0;
  private final RequestQueue queue;

  public StatsListener(RequestQueue queue)
  {
    this.queue = queue;
  }

  private void sendSnapshot()
  {
    EventLog.logEvent(new NetworkStatsEvent(this.eventCount, this.queue.getRequestCount(), this.queue.getBytesSent(), this.queue.getBytesReceived(), this.queue.getErrorCount()));
  }

  @Override
  public void onNetworkError(int errorCode, boolean networkEverWorked, String message)
  {
    EventLog.logEvent(new NetworkErrorEvent(errorCode, networkEverWorked));
    sendSnapshot();
  }

  @Override
  public void onComplete(Event event)
  {
    // The cast expects every completed event to be a Request.
    EventLog.logEvent(new RequestEvent("onComplete", (Request) event));
    this.eventCount = (1 + this.eventCount);
    // Snapshots go out at the 10th, 20th, 30th completion and so on.
    if (this.eventCount % 10 == 0)
      sendSnapshot();
  }

  @Override
  public void onStart(Event event)
  {
  }
}
