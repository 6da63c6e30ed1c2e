package app.directions;

/**
 * Immutable holder. All five values are fixed by the constructor.
 */
public class RouteNotice {
  private final String text;
  private final int priority;
  private final int level;
  private final String title;
  private final String detail;

  public RouteNotice(String text, int priority, int level, String title, String detail) {
    this.text = text;
    this.priority = priority;
    this.level = level;
    this.title = title;
    this.detail = detail;
  }

  public String getText() {
    return text;
  }

  /** The address the notice's image is fetched from (its text, as ActivityDecoder fetches it). */
  public String getUrl() {
    return getText();
  }

  public String getTitle() {
    return title;
  }
}
