package app.directions;

/**
 * The owner's page of a place that the tab key opens (the place message's AD_INFO: the owner's
 * name, the page address and whether the page is available).
 */
public class TabInfo {
  private final String title;
  private final String url;
  private final boolean available;

  public TabInfo(final String title, final String url, final boolean available) {
    this.title = title;
    this.url = url;
    this.available = available;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  /** Whether the page may be opened: the flag is set and there is an address. */
  public boolean isAvailable() {
    return available && url != null && url.length() > 0;
  }
}
