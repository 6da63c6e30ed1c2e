/*
 * Receives taps, and selections that carry a binary payload, from interface elements.
 */
package app.ui;

public interface ActionListener {

    public void onTap();

    public void onSelect(BinaryPayload payload);
}
