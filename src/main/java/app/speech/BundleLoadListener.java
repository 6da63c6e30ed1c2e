package app.speech;

/**
 * Receives the outcome of loading a speech bundle; onLoadFailed carries no cause.
 */
public interface BundleLoadListener {

  /**
   * Called when the speech bundle was loaded successfully
   *
   * @param bundle the bundle containing the speech files
   */
  void onBundleLoaded(CannedSpeechBundle bundle);

  /**
   * Called when loading the speech bundle did not finish successfully
   */
  void onLoadFailed();
}
