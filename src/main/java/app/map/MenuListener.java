/*
 * Callback that CommandMenu.invalidate calls with the menu that changed.
 */
package app.map;

public interface MenuListener {

	void menuChanged(CommandMenu cm);
}
