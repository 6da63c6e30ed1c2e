package app.speech;

import app.core.CrashSafeThread;

/**
 * Waits for the media player to finish playing, and then notifies the
 * listeners of the {@link MediaSoundAlert} owner.
 */
class AlertTimer extends CrashSafeThread {
  final MediaSoundAlert owner;
  private int initialDelay;

  AlertTimer(MediaSoundAlert owner, int initialDelay) {
    super("MediaAlert.Timer");
    this.owner = owner;
    this.initialDelay = initialDelay;
  }

  @Override public void execute() {
    try {
      while (this.owner.player.isPlaying()) {
        Thread.sleep(this.initialDelay);
        this.initialDelay = 100;
      }
    } catch(InterruptedException e) {
      // Stop waiting when interrupted.
    }
    AlertListener[] listeners = this.owner.releasePlayer();
    this.owner.handler.post(new AlertDispatch(this, listeners));
  }
}
