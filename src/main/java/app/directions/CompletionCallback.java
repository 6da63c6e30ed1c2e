/*
 * One-method callback that TaskMessage.deliver calls after a reply has carried result code 0.
 */
package app.directions;

public interface CompletionCallback {
    void onDone();
}
