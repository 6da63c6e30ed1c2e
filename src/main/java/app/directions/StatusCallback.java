/*
 * One-method callback taking a success flag and an ActivityRecord.
 */
package app.directions;

public interface StatusCallback {
    void onStatus(boolean success, ActivityRecord record);
}
