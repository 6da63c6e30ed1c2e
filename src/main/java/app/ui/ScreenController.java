/*
 * Callbacks for a screen being shown, having an item selected, and being hidden.
 */
package app.ui;

public interface ScreenController {

    void onShow();

    void onSelect(int id);

    void onHide();
}
