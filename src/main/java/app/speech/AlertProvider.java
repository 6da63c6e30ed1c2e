package app.speech;

import app.navigation.RouteStep;

/** Creates {@link SoundAlert}s and manages their lifecycle.  */
public interface AlertProvider {
  SoundAlert createAlert(InstructionText text, int soundId, RouteStep step);
  void stop();
  void release();
}
