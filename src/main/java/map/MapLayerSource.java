package map;

/**
 * A source of items that a layer of the map shows.
 */
public interface MapLayerSource {
}
