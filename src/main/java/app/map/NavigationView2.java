/*
 * Callbacks for a navigation view: title, message, viewport, refresh and state queries.
 */
package app.map;

public interface NavigationView2 {

    void showTitle(String descr);
    boolean isVisible();
    void showMessage(String m);
    void showViewport(MapViewport viewport);
    void refresh();
    boolean isActive();
}
