/*
 * UI event carrying two string parameters, read from or written to the param1 and param2
 * attributes. getParam exposes the first and getParam2 the second.
 */
package app.eventlog;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * UI event with two params.
 *
 */
public class ParamPairEvent extends UiEvent {
  private final String param1;
  private final String param2;

  public ParamPairEvent(String action, String param1, String param2) {
    super(action);
    this.param1 = param1;
    this.param2 = param2;
  }

  public ParamPairEvent(String action, String param, boolean param2) {
    // Stores the boolean as the string "true" or "false", matching how it is written to the log.
    this(action, param, param2 ? "true" : "false");
  }

  public ParamPairEvent(Node n) {
    super(n);
    this.param1 = getAttribute(n, "param1");
    this.param2 = getAttribute(n, "param2");
  }

  @Override
  public String getParam() {
    return param1;
  }
  
  @Override
  protected void writeExtra(Writer w) throws IOException {
    // Both values are escaped and followed by a trailing space so further attributes can follow.
    w.write("param1='" + NavigationEventLog.escapeAttribute(param1) + "' param2='"
        + NavigationEventLog.escapeAttribute(param2) + "' ");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getParam2() {
    // getParam2 returns the second parameter, and getParam returns the first.
    return param2;
  }
}
