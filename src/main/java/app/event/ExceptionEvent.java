/*
 * Writes a throwable into the event log as an exception element holding its escaped message
 * attribute and stack trace text.
 */
package app.event;

import android.util.Log;

import java.io.IOException;
import java.io.Writer;

/**
 * A throwable.
 */
public class ExceptionEvent extends Event {
  private final Throwable throwable;
  public ExceptionEvent(Throwable throwable) {
    this.throwable = throwable;
  }
  
  @Override
  protected void writeContents(Writer w) throws IOException {
    // A null message is written as the text null by escapeAttribute.
    w.write("<exception " +
        "message='" + EventLog.escapeAttribute(throwable.getMessage()) + "'" +
        "><stack_trace>");
    w.write(EventLog.escapeText(Log.getStackTraceString(throwable)));
    w.write("</stack_trace></exception>");
    }
}
