/*
 * Supplies media alerts built from packaged resources, choosing the resource by sound id alone;
 * the instruction text and step are not used. stop and release have nothing to free.
 */
package app.speech;

import android.content.Context;
import android.os.Handler;

import app.navigation.RouteStep;

/** {@link AlertProvider} backed by resource {@link MediaSoundAlert}s.  */
public class ResourceAlertFactory implements AlertProvider {
  private final Context context;
  private final Handler handler;

  public ResourceAlertFactory(Context context) {
    this.context = context;
    // A Handler built this way binds to the constructing thread's looper, so the factory must be
    // created on a thread that has one.
    this.handler = new Handler();
  }

  public static SoundAlert createFor(
      Context context, int soundId, Handler handler) {
    switch (soundId) {
      case 0:  return MediaSoundAlert.createFromResource(
          context, 2131099650, handler);
      case 1:  return MediaSoundAlert.createFromResource(
          context, 2131099648, handler);
      case 4:  return MediaSoundAlert.createFromResource(
          context, 2131099649, handler);
      // Sound ids other than 0, 1 and 4 yield null, so callers must handle having no alert.
      default: return null;
    }
  }

  @Override public SoundAlert createAlert(
      InstructionText text, int soundId, RouteStep step) {
    return createFor(context, soundId, this.handler);
  }

  @Override public void stop() {
    // Nothing to do.
  }

  @Override public void release() {
    // Nothing to do.
  }
}
