package app.directions;

import geo.E6Point;

/**
 * Node in a ByteStream tree.
 */
public interface TreeNode {
    E6Point getLatLng();

    byte getKind();

    int getCategory();

    boolean isVisible();

    /** The node's status (2 ready; Panorama: its status kind, 0 none). */
    int getStatus();

    /** The number of nodes under this one. */
    int getChildCount();
}
