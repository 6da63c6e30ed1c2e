/*
 * Holds one shared ScaleBarOverlay, created at class initialization; not instantiable.
 */
package app.map;

class ConfigHolder {

	public static ScaleBarOverlay config = new ScaleBarOverlay();

	private ConfigHolder() {
		return;
	}
}
