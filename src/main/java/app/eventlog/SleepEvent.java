/*
 * Pause step for playback: the player passes the duration attribute to Thread.sleep in
 * milliseconds, which blocks the playback thread before the next event.
 */
package app.eventlog;

import app.event.Event;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * Represents a sleep event.
 */
public class SleepEvent extends Event {  
  private final int duration;

  public SleepEvent(Node n) {
    super(n);
    this.duration = Integer.parseInt(getAttribute(n, "duration"));
  }

  public int getDuration() {
    return duration;
  }
  
  @Override
  protected void writeContents(Writer w) throws IOException {
    w.write("<sleep duration='" + duration + "'/>");
  }
}
