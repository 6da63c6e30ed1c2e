package input;

/**
 * A soft-key command: a label, a command type and a priority, with an optional value (the
 * shortcut code that is logged and matched against keys) and an optional tag (the event id a menu
 * dispatches when the command is chosen).
 */
public class Layer {

  private String label;
  private final int type;
  private final int priority;
  private final Object value;
  private final Object tag;

  protected Layer(String label, int type, int priority, Integer value, Integer tag) {
    this.label = label;
    this.type = type;
    this.priority = priority;
    this.value = value;
    this.tag = tag;
  }

  /**
   * A command with neither value nor tag.
   */
  public static Layer create(String label, int type, int priority) {
    return new Layer(label, type, priority, null, null);
  }

  /**
   * Either the value or the tag may be null.
   */
  public static Layer create(String label, int type, int priority, Integer value, Integer tag) {
    return new Layer(label, type, priority, value, tag);
  }

  /**
   * Labels are looked up again when the language changes, so the label alone can be replaced.
   */
  public void setLabel(String label) {
    this.label = label;
  }

  public String getTitle() {
    return label;
  }

  public int getType() {
    return type;
  }

  /**
   * The priority orders the commands of one menu; lower comes first.
   */
  public int getOrder() {
    return priority;
  }

  public Object getValue() {
    return value;
  }

  public Object getTag() {
    return tag;
  }

  /**
   * True when both arrays are null, or hold the same commands in the same order. Commands are
   * compared by reference.
   */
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
}
