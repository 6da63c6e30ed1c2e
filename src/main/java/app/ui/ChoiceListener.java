/*
 * Callback for a choice: cancel, completion, or the chosen index.
 */
package app.ui;

public interface ChoiceListener
{
	void onCancel();
	void onDone();
	void onSelect(int selection);
}
