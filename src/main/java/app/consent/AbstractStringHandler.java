/*
 * Base listener whose onText rejects every call with IllegalStateException.
 */
package app.consent;

public abstract class AbstractStringHandler implements Listener {
    @Override
    public void onText(String s) {
        throw new IllegalStateException();
    }
}
