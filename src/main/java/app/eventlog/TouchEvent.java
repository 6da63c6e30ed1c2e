/*
 * Records a touch either on a view identified by "id" or at x/y coordinates, together with an
 * action name and an optional dialog. During playback the event is passed to listeners.
 */
package app.eventlog;

import app.event.Event;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * Touch event.
 */
public class TouchEvent extends Event {
  private final String action;
  private final int x, y;
  private final String id;
  private final String dialog;
  
  public TouchEvent(Node n) {
    super(n);
    this.action = getAttribute(n, "action");
    if (action == null) {
      throw new IllegalArgumentException("action missing");
    }
    
    this.id = getAttribute(n, "id");
    // With an id, the coordinates are not read and stay 0. Without one, x and y must parse as
    // integers or NumberFormatException is thrown.
    if (id == null) {
      this.x = Integer.parseInt(getAttribute(n, "x"));
      this.y = Integer.parseInt(getAttribute(n, "y"));
    } else {
      this.x = 0;
      this.y = 0;
    }
    
    // Optional attribute
    this.dialog = getAttribute(n, "dialog");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void writeContents(Writer w) throws IOException {
    w.write("<touch action='" + action + "' ");
    // Writes either the id or the coordinates, never both.
    if (id != null) {
      w.write("id='" + id + "' />");
    } else {
      w.write("x='" + x + "' y='" + y + "'/>");
    }
  }
}
