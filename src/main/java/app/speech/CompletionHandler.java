package app.speech;

class CompletionHandler implements AlertListener {
  final AlertGenerator generator;

  CompletionHandler(AlertGenerator generator) {
    this.generator = generator;
  }

  @Override public void onAlertFinished(SoundAlert source) {
    generator.finish();
  }
}
