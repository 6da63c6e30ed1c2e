package view;

/**
 * Panel that a navigation screen puts in front of the map's views (message 404). It keeps the
 * screen it was made for.
 */
class OverlayPanel {
    final BaseNavigationScreen owner;

    OverlayPanel(BaseNavigationScreen owner) {
        this.owner = owner;
    }
}
