package app.consent;

/**
 * Told the outcome of a TimeRangePacket: onProgress with the start time the server answered (the
 * new track's id), or onFinished on a failure.
 */
public interface ProgressListener {
    void onProgress(long percent);
    void onFinished();
}
