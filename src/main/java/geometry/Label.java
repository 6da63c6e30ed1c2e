/*
 * Keeps the values shared by every text-carrying feature, fixed at construction, and returns them
 * unchanged through the Placeable getters and the three text getters.
 */
package geometry;

/**
 * A feature that carries text: a title, and for points of interest a subtitle and details.
 */
public abstract class Label implements Placeable {
  /**
   * May be null: RouteSegment passes null here.
   */
  private final Style style;
  private final int priority;
  private final int rank;
  private final int sortKey;
  private final String title;
  /**
   * Null when absent: Road and TextLabel pass null here and for details, and RouteSegment passes
   * its first exit name, or null when it has none.
   */
  private final String subtitle;
  private final String details;

  protected Label(Style style, int priority, int rank, int sortKey, String title,
      String subtitle, String details) {
    this.style = style;
    this.priority = priority;
    this.rank = rank;
    this.sortKey = sortKey;
    this.title = title;
    this.subtitle = subtitle;
    this.details = details;
  }

  @Override
  public Style getStyle() {
    return style;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  @Override
  public int getRank() {
    return rank;
  }

  @Override
  public int getSortKey() {
    return sortKey;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getDetails() {
    return details;
  }
}
