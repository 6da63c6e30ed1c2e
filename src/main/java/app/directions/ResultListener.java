/*
 * One-method callback taking a success flag, a ContentInfo and a text string.
 */
package app.directions;

public interface ResultListener {
    void onResult(boolean success, ContentInfo info, String text);
}
