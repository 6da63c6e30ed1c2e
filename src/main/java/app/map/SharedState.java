/*
 * Holds one shared TrackRecorder, created at class initialization; not instantiable.
 */
package app.map;

class SharedState {

	public static TrackRecorder state = new TrackRecorder();

	private SharedState() {
		return;
	}
}
