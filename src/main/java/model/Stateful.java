package model;

/**
 * Reports per-index selectability and receives pause notifications.
 */
public interface Stateful
{
	boolean isSelectable(int index);

	void onPause();
}
