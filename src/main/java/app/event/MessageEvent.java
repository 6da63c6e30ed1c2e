/*
 * Logs a tagged message: the tag goes into an escaped attribute and the message into escaped
 * element text.
 */
package app.event;

import java.io.IOException;
import java.io.Writer;

/**
 * An event that contains an arbitrary message string.
 */
public class MessageEvent extends Event {
  private final String tag;
  private final String message;
  public MessageEvent(String tag, String message) {
    this.tag = tag;
    this.message = message;
  }
  public String getMessage() { return message; }
  
  @Override
  protected void writeContents(Writer w) throws IOException {
    w.write("<message " +
        "tag='" + EventLog.escapeAttribute(tag) + "'>");
    // A null message is written as the text null.
    w.write(EventLog.escapeText(message));
    w.write("</message>");
  }

  public String getTag() { return tag; }

}
