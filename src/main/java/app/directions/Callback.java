/*
 * Declares one listener method taking an id and a success flag.
 */
package app.directions;

public interface Callback {

	public void onUpdate(long id, boolean success);
}
