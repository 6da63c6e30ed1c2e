/*
 * Replays a recorded event list in real time on its own thread, which the constructor starts.
 * setEvents resets an iterator and schedules the first event. The playback loop waits under the
 * object lock until the scheduled time and dispatches the event outside the lock; advance then
 * schedules the next event using timestamp gaps scaled by speed. dispatchEvent offers each event
 * to the simulated location provider, the network mock, the listeners, the assertion runner and
 * the sleep handler in that order. At the end of the list playback restarts when looping is
 * enabled; otherwise the thread stops and notifies the callback.
 */
package app.eventlog;

import app.core.CrashSafeThread;
import app.diagnostics.MapsLog;
import app.event.Event;
import app.event.EventLog;

import location.SimulatedLocationProvider;

import net.RequestQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Thread that plays back event log events.
 *
 */
public class EventLogPlayerThread extends CrashSafeThread {
  private final List listeners = new ArrayList();
  private List events;
  /**
   * Wall-clock time at which current is due. A negative value means nothing is loaded yet, so the
   * loop waits until setEvents calls notifyAll.
   */
  private long nextTime = -1L;  // in ms
  /**
   * Log timestamp of the last scheduled event, used to compute the delay to the next one.
   */
  private long lastEventTime = -1L; // in ms
  private volatile float speed = 1.0f;
  private volatile boolean loopEnabled = true;
  private volatile boolean paused = false;
  
  private Event current;
  private Iterator iterator;
  private boolean stopped = false;
  private AssertionRunner assertionRunner;
  private EventCallback callback;
  private final SimulatedLocationProvider locationProvider = new SimulatedLocationProvider();
  
  /**
   * Dispatches the event to the appropriate handler.
   */
  private boolean dispatchEvent(Event e) {
    // Short-circuit order matters: an event taken by an earlier handler never reaches the later
    // ones.
    return locationProvider.handleEvent(e) || locationProvider.handleGpsStatus(e) || mockNetwork(e)
        || notifyListeners(e) || handleAssertion(e) || handleSleep(e);
  }
  
  private boolean mockNetwork(Event e) {
    boolean networkEnabled;
    if (e instanceof NetworkDisabledEvent) {
      networkEnabled = false;
      MapsLog.logDebug("EventLogPlayer", "MOCKING NETWORK LOST");
    } else if (e instanceof NetworksEnabledEvent) {
      networkEnabled = true;
      MapsLog.logDebug("EventLogPlayer", "MOCKING NETWORK REGAINED");
    } else {
      return false;
    }
    RequestQueue.getInstance().setNetworkDisabled(!networkEnabled);
    
    return true;
  }

  /**
   * Notifies listeners of the current event.
   */
  private boolean notifyListeners(Event e) {
    boolean handled = false;
    final List snapshot;
    synchronized (this) {
      // Copied under the lock so listener callbacks run without holding it and concurrent
      // addListener calls cannot disturb iteration.
      snapshot = new ArrayList(listeners);
    }
    if (e instanceof UiEvent) {
      final UiEvent e1 = (UiEvent) e;
      for (Iterator li = snapshot.iterator(); li.hasNext(); ) {
        ((EventLogListener) li.next()).onEvent(e1);
      }
      handled = true;
    } else if (e instanceof KeyPressEvent) {
      final KeyPressEvent e1 = (KeyPressEvent) e;
      for (Iterator li = snapshot.iterator(); li.hasNext(); ) {
        ((EventLogListener) li.next()).onEvent(e1);
      }
      handled = true;
    } else if (e instanceof TouchEvent) {
      final TouchEvent e1 = (TouchEvent) e;
      for (Iterator li = snapshot.iterator(); li.hasNext(); ) {
        ((EventLogListener) li.next()).onEvent(e1);
      }
      handled = true;
    }
    return handled;
  }

  public EventLogPlayerThread() {
    super("EventLogPlayerThread");
    
    start();
  }
  
  private synchronized void resetIterator() {
    iterator = events.iterator();
    lastEventTime = -1L;
    nextTime = -1L;
    current = null;
    // Schedules the first event for immediate playback, since lastEventTime was just reset.
    advance();
    
    notifyAll();
  }
  
  /**
   * Handles assertion events and returns true if the event was an assertion.
   */
  private boolean handleAssertion(Event e) {
    boolean handled = false;
    if (e instanceof AssertionEvent) {
      if (assertionRunner != null) {
        // With no runner set, assertion events are consumed without being checked.
        assertionRunner.run((AssertionEvent) e);
      }
      handled = true;
    }
    return handled;
  }
  
  /**
   * Sets the current event to the next event and returns it.
   */
  private synchronized Event advance() {
    final Event next = iterator.hasNext() ? (Event) iterator.next() : null;
    if (next != null) {
      current = next;
      
      final long dt;
      // Example: events 1000 ms apart at speed 2.0 give a 500 ms delay. A timestamp earlier than
      // the previous one is clamped to zero delay. This runs after the previous event was
      // dispatched, so dispatch time such as sleeps or assertions comes before the gap.
      if (lastEventTime > -1L) {
        final float scaledDt =
            ((current.getTimestamp() - lastEventTime < 0L) ? 0L : current.getTimestamp()
                - lastEventTime)
                / speed;
        dt = (long) (scaledDt + 0.5f);
      } else {
        dt = 0L;
      }
      
      nextTime = dt + System.currentTimeMillis();
      lastEventTime = current.getTimestamp();
    } else {
      current = null;
      // With no next event, nextTime 0 lets the loop run on immediately to the end-of-list
      // handling.
      nextTime = 0;
    }
    
    return current;
  }

  /**
   * Blocks the playback thread for the duration of a sleep event.
   */
  private boolean handleSleep(Event e) {
    boolean handled = false;
    if (e instanceof SleepEvent) {
      try {
        // Blocks playback for the event's duration; an interrupt only cuts the sleep short, and
        // playback continues.
        Thread.sleep(((SleepEvent) e).getDuration());
      } catch (InterruptedException ex) {
        // Ignored
      }
      handled = true;
    }
    return handled;
  }

  @Override
  public void execute() {
    try {
      while (!stopped) {
        final Event current;
        synchronized (this) {
          // Paused or unloaded playback waits for notifyAll. Otherwise the loop waits until
          // nextTime and rechecks, because a wait can end early.
          while (!stopped && (paused || nextTime < 0L || System.currentTimeMillis() < nextTime)) {
            if (paused || nextTime < 0L) {
              wait();
            } else {
              final long dt = nextTime - System.currentTimeMillis();
              if (dt > 0L) {
                wait(dt);
              }
            }
          }
          
          // Captured while locked because setEvents on another thread can replace this.current.
          current = this.current;
        }
        
        if (current != null) {
          dispatchEvent(current);
        }
        
        // A null result marks the end of the list.
        if (advance() == null) {
          MapsLog.logDebug("EventLogPlayer", "EVENT LOG REPLAY COMPLETED");
          if (loopEnabled) {
            resetIterator();
          } else {
            break;
          }
        }
      }
    } catch (InterruptedException e) {
      // Silently exit if interrupted
    }
    // Reached after a non-looping end, after shutdown, or after an interrupt during a wait; the
    // callback is invoked on this thread.
    stopped = true;
    if (callback != null) {
      callback.onChanged();
    }
  }

  /**
   * Adds the listener to the list of listeners.
   */
  public synchronized void addListener(EventLogListener l) {
    // Duplicate listeners are ignored, so each listener is notified once per event.
    if (!listeners.contains(l)) {
      listeners.add(l);
    }
  }

  public synchronized void setEvents(List newEvents) {
    this.events = newEvents;
    // Restarts playback from the first event of the new list and wakes the waiting loop.
    resetIterator();
  }
  
  public void loadBatch(EventLog log) {
    setEvents(log.getEvents());
  }

  public SimulatedLocationProvider getLocationProvider() {
    return locationProvider;
  }

  public synchronized void shutdown() {
    // Takes effect only at the loop's next check; notifyAll wakes a waiting loop so it can exit.
    this.stopped = true;
    notifyAll();
  }

}
