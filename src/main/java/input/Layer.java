package input;

/**
 * A command offered on a soft key or in the options menu: its label, its type (which key or menu
 * it goes to), its priority, an optional place in the menu and an optional value (the message id
 * it sends). Commands are compared by identity.
 */
public class Layer {
  private String label;
  private final int type;
  private final int priority;
  /** The place in the menu, or null to place the command by its priority. */
  private final Integer order;
  /** The message id sent when the command is picked, or null. */
  private final Integer value;

  private Layer(String label, int type, int priority, Integer order, Integer value) {
    this.label = label;
    this.type = type;
    this.priority = priority;
    this.order = order;
    this.value = value;
  }

  public static Layer create(String label, int type, int priority) {
    return new Layer(label, type, priority, null, null);
  }

  public static Layer create(String label, int type, int priority, Integer order, Integer value) {
    return new Layer(label, type, priority, order, value);
  }

  /** True when both are null, or both hold the same commands in the same order. */
  public static boolean equalArrays(Layer[] a, Layer[] b) {
    if (a == b) {
      return true;
    }
    if (a == null || b == null || a.length != b.length) {
      return false;
    }
    for (int i = 0; i < a.length; i++) {
      if (a[i] != b[i]) {
        return false;
      }
    }
    return true;
  }

  public String getTitle() {
    return label;
  }

  /** Labels are set again when the language changes. */
  public void setLabel(String label) {
    this.label = label;
  }

  public int getType() {
    return type;
  }

  /** The place in the menu: the given order, else the priority. */
  public int getOrder() {
    return order != null ? order.intValue() : priority;
  }

  public Object getValue() {
    return value;
  }

  /** The value the menu dispatches when the command is picked. */
  public Object getTag() {
    return value;
  }
}
