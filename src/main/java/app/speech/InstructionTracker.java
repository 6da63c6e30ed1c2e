/*
 * Receives voice bundle loading results, handing a loaded bundle to the player and ignoring
 * failures.
 */
package app.speech;

class InstructionTracker implements BundleLoadListener {
  final SpeechPlayer tracker;

  InstructionTracker(SpeechPlayer tracker) {
    this.tracker = tracker;
  }

  @Override public void onLoadFailed() {
  }

  @Override public void onBundleLoaded(CannedSpeechBundle bundle) {
    tracker.setBundle(bundle);
  }
}
