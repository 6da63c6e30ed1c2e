package geometry;

/**
 * One feature of a decoded map tile that a layer can place on the map: a road, an area, a label,
 * an image. Layers take them in order from a {@link FeatureIterator}.
 */
public interface Placeable {
  /** Drawing priority: lower values are more important. */
  int getPriority();

  /** Rank among features drawn together; higher ranks sort first. */
  int getRank();

  /** Key that orders features by distance; smaller keys sort first. */
  int getSortKey();

  /** The style the feature is drawn with, or null for a feature without one (an image). */
  Style getStyle();
}
