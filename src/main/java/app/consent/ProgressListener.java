package app.consent;

/**
 * Reports progress as a percent value, then signals completion.
 */
public interface ProgressListener {
    void onProgress(long percent);
    void onFinished();
}
