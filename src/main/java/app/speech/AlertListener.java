package app.speech;

/** Provides notifications when alerts complete. */
public interface AlertListener {
  public void onAlertFinished(SoundAlert source);
}
