/*
 * Declares a single callback with no arguments, run when something changes.
 */
package app.eventlog;

public interface EventCallback {

    void onChanged();
}
