/*
 * A layout callback that decides whether an item action is valid.
 */
package model;

public interface Validator extends LayoutRunnable
{
	boolean isValid(ItemAction action);
}
