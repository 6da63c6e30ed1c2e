package xml;

/**
 * The last collaborator PlaceScreenFactory hands to the map screen's layer manager
 * (view.LayerManager). No caller reads a member of it yet, so it declares none.
 */
public interface Element {
}
