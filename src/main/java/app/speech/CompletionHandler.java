package app.speech;

class CompletionHandler implements AlertListener {
  final AlertGenerator generator;

  CompletionHandler(AlertGenerator generator) {
    this.generator = generator;
  }

  /** Only the sound the generator still plays finishes it, not one that cancel() stopped. */
  @Override public void onAlertFinished(SoundAlert source) {
    synchronized (generator) {
      if (source == generator.currentSound) {
        generator.finish();
      }
    }
  }
}
