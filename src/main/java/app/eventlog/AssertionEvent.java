/*
 * Builds an assertion step from a log node. The "type" attribute picks an EventCommand from
 * EventActionRegistry, and the remaining attributes become that command's parameters.
 * AssertionRunner later executes the command repeatedly within the timeout. Parsing rejects
 * unknown types, and it rejects any parameter named by the command's getCommandNames that the node
 * lacks.
 */
package app.eventlog;

import app.event.Event;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An assertion that retries validation up to timeout (default = 2000) before failing.
 */
public class AssertionEvent extends Event {
  private final EventCommand validator;
  private final int timeout;
  private final boolean negated;
  private final HashMap params;
  
  @SuppressWarnings("unchecked")
  public AssertionEvent(Node n) {
    super(n);
    final String type = getAttribute(n, "type");
    
    this.validator = EventActionRegistry.getHandler(type);
    if (validator == null) {
      throw new IllegalArgumentException("Unknown Assertion:" + type);
    }

    // Timeout is in milliseconds and is 2000 when the attribute is absent; a non-numeric value
    // throws NumberFormatException.
    this.timeout =
        hasAttribute(n, "timeout") ? Integer.parseInt(getAttribute(n, "timeout")) : 2000;
    final String wrapperType = n.getFirstChild().getNodeName();
    // Negation comes from the name of the node's first child, so an "assertNot" wrapper makes
    // AssertionRunner invert the command's result.
    this.negated = wrapperType.equals("assertNot");
  
    // Decode params
    this.params = new HashMap();
    final NamedNodeMap nnm = getAttributes(n);
    for (int i=0; i < nnm.getLength(); i++) {
      final String key = nnm.item(i).getNodeName();
      // type and timeout are read above, so they are kept out of the parameter map handed to the
      // validator.
      if (key.equals("type") || key.equals("timeout")) continue;
      params.put(key, nnm.item(i).getNodeValue());
    }
    
    // Make sure all parameters are provided
    for (String p : validator.getCommandNames()) {
      if (!params.containsKey(p))
        throw new IllegalArgumentException("Missing argument: " + p);
    }
  }
  
  public EventCommand getValidator() {
    return validator;
  }
  
  @Override
  protected void writeContents(Writer w) throws IOException {
    // The type is written as the validator's simple class name rather than the parsed attribute,
    // followed by the timeout and each escaped parameter.
    w.write("<" + (negated ? "assertNot" : "assert") 
        + " type='" + validator.getClass().getSimpleName()
        + "' timeout='" + timeout + "' ");
    for (Object k : params.keySet()) {
      w.write(k + "='" + NavigationEventLog.escapeAttribute((String)params.get(k)) + "' ");
    }
    
    w.write("/>");
  }
  
  public int getTimeout() {
    return timeout;
  }
  
  public boolean isNegated() {
    return negated;
  }
  
  public HashMap getParams() {
    return params;
  }
}
