/*
 * Contract for objects that react to being shown, hidden and reset.
 */
package app.ui;

public interface StateListener {

	public void show();

    public void hide();

    public void reset();

}
