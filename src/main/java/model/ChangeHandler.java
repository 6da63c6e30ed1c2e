/*
 * A layout callback that an item action triggers when it changes or clears the item, with a
 * boolean result.
 */
package model;

public interface ChangeHandler extends LayoutRunnable
{
	boolean onChange(ItemAction action);

	boolean onClear(ItemAction action);
}
