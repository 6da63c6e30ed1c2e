package model;

/**
 * Abstract handler with no-op defaults.
 */
public abstract class NoOpHandler implements ChangeHandler
{
	/**
	 * Clear actions are ignored and report false; subclasses still provide onChange.
	 */
	public boolean onClear(ItemAction action) {
		return false;
	}
}
