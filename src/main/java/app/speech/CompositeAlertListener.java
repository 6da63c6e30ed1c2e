package app.speech;

/**
 * Listener that advances a {@link SequenceAlert} when one of its alerts is over.
 */
class CompositeAlertListener implements AlertListener {
  final SequenceAlert composite;

  CompositeAlertListener(SequenceAlert composer) {
    composite = composer;
  }

  @Override
  public void onAlertFinished(SoundAlert alert) {
    // Which alert finished is ignored; any completion moves the sequence on.
    composite.advance();
  }
}
