package app.ui;

/**
 * A result a screen leaves for the one that handles it next: a result code and an optional
 * payload (for code 6, the index to select as an Integer).
 */
public class ActionResult {
  private final int code;
  private final Object payload;

  public ActionResult(int code) {
    this(code, null);
  }

  public ActionResult(int code, Object payload) {
    this.code = code;
    this.payload = payload;
  }

  public int getCode() {
    return code;
  }

  public Object getPayload() {
    return payload;
  }
}
