/*
 * Callback that receives the list screen whenever the screen changes.
 */
package view;

public interface LayerListener {
    void onScreenChanged(BaseListScreen screen);
}
