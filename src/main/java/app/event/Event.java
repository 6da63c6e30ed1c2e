package app.event;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An event includes a time and short string describing a significant modification to the
 * application's state.
 */
public abstract class Event {
  private long timestamp;

  /**
   * Wall-clock milliseconds since the epoch at construction.
   */
  public Event() {
    this.timestamp = System.currentTimeMillis();
  }

  public Event(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * @param node Node that has attributes, for example an Event.
   */
  public Event(Node node) {
    // The timestamp is 0 if the node has no time attribute.
    Node timeNode = node.getAttributes().getNamedItem("time");
    // A time attribute that is not a number throws NumberFormatException.
    this.timestamp = (timeNode == null) ? 0 : Long.parseLong(timeNode.getNodeValue());
  }

  /**
   * Get the attribute of the Event represented by Node that is name (or null if nonexistent).
   *
   * @param node Node of event.
   * @param name Name of attribute being looked for.
   * @return Value of attribute if it exists, or null otherwise.
   */
  public static String getAttribute(Node node, String name) {
    Node attributeNode = getAttributes(node).getNamedItem(name);
    return attributeNode == null ? null : attributeNode.getNodeValue();
  }

  /**
   * Get the attributes of an Event represented by Node.
   *
   * @param node The node of the event.
   * @return The NamedNodeMap of attributes.
   */
  public static NamedNodeMap getAttributes(Node node) {
    // Attributes come from the node's first child, not from the node itself as in the Node
    // constructor. A node with no children throws NullPointerException.
    return node.getFirstChild().getAttributes();
  }

  /**
   * Returns whether node has an attribute named 'name'.
   *
   * @param node Node of the event.
   * @param name Name of attribute being looked for.
   * @return Whether node contains an attribute with name 'name'.
   */
  public static boolean hasAttribute(Node node, String name) {
    return getAttributes(node).getNamedItem(name) != null;
  }

  /**
   * Sets the timestamp of the event.
   *
   * @param time The time to set.
   */
  public void setTimestamp(long time) {
    this.timestamp = time;
  }

  protected abstract void writeContents(Writer w) throws IOException;

  public void write(Writer w) throws IOException {
    // Each event is wrapped in an <event> element carrying its millisecond time. Subclasses write
    // only the inner element.
    w.write("<event time='" + timestamp + "'>");
    writeContents(w);
    w.write("</event>\n");
  }

  public long getTimestamp() {
    return timestamp;
  }
}
