/*
 * Receives Item's change notices: onChanged for label or content changes, onRefresh for replaced
 * options.
 */
package model;

public interface Listener
{
	void onChanged();

	void onRefresh();
}
