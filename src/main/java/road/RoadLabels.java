package road;

/**
 * The labels of the road a location was matched to, in order: each has its text and may have an
 * icon (a route shield) fetched from a URL.
 */
public interface RoadLabels {

  /** The number of labels. */
  int size();

  /** The text of the label at this index. */
  String getText(int index);

  /** Whether the label at this index has an icon. */
  boolean hasIcon(int index);

  /** Where the icon of the label at this index is fetched from. */
  String getIconUrl(int index);
}
