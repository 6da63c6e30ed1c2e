/*
 * Callback for a timeout carrying a timestamp, or for completion.
 */
package app.consent;

public interface TimedCallback {

    public void onTimeout(long timestamp);

    public void onCompleted();
}
