package model;

/**
 * Reports per-index selectability and receives pause notifications.
 */
public interface Stateful
{
	boolean isSelectable(int index);

	void onPause();

	/**
	 * Moves any animation on by the elapsed clock ticks; true when a repaint is needed.
	 */
	boolean advance(int elapsed);
}
