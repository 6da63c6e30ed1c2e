/*
 * UI event with one parameter, held either as a string or as an int that is converted to text on
 * first request.
 */
package app.eventlog;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * Event with a param.
 */
public class ValueEvent extends UiEvent {
  private String value;
  private final int intValue;
  
  public ValueEvent(String action, int param) {
    this(action, null, param);
  }

  public ValueEvent(String action, String param) {
    this(action, param, 0);
  }
  
  private ValueEvent(String action, String param, int intValue) {
    super(action);
    this.value = param;
    this.intValue = intValue;
  }
  
  public ValueEvent(String action, boolean param) {
    this(action, param ? "true" : "false");
  }

  public ValueEvent(Node n) {
    super(n);
    this.value = getAttribute(n, "param");
    // Events loaded from a node always take their value from the string attribute.
    this.intValue = 0;
  }
  
  @Override
  public String getParam() {
    // Caches the decimal form: ValueEvent("zoom", 5) returns "5" and stores it in value. A null
    // string param likewise yields "0".
    return value != null ? value : (value = Integer.toString(intValue));
  }

  @Override
  protected void writeExtra(Writer w) throws IOException {
    w.write("param='" + NavigationEventLog.escapeAttribute(getParam()) + "' ");
  }
}
