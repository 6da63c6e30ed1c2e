package app.directions;

/**
 * A place's status as its place message carries it (Panorama fields 170 and 171): a kind, never 0
 * (no status), and the text shown for it.
 */
public class StatusInfo {
  private final int kind;
  private final String text;

  public StatusInfo(final int kind, final String text) {
    this.kind = kind;
    this.text = text;
  }

  public int getKind() {
    return kind;
  }

  public String getText() {
    return text;
  }
}
