/*
 * Callback pair: one for completion and one carrying a label and a message.
 */
package app.ui;

public interface StatusListener {
	void onDone();

	void onMessage(String label, String message);
}
