package app.speech;

import android.content.Context;
import android.os.Vibrator;

import app.navigation.RouteStep;

/** Plays vibration-based {@link SoundAlert}s.  */
public class VibrationAlerts implements AlertProvider {
  private final Vibrator vibrator;

  public VibrationAlerts(Context context) {
    vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
  }

  public static long[] patternFor(int soundId, RouteStep step) {
    if (soundId == 4) {
      return PATTERN_DOUBLE_LONG;
    } else if (step != null && RouteStep.isRoundabout(step.getType())) {
      switch (step.getSide()) {
        case 1:   return PATTERN_ALT_A;
        case 2:   return PATTERN_ALT_B;
        default:  return PATTERN_ALT_C;
      }
    } else {
      return PATTERN_SINGLE;
    }
  }

  @Override public SoundAlert createAlert(
      InstructionText text, int soundId, RouteStep step) {
    long[] pattern = patternFor(soundId, step);
    return (pattern != null) ? new VibrationAlert(vibrator, pattern) : null;
  }

  @Override public void stop() {
    // Nothing to do.
  }

  @Override public void release() {
    // Nothing to do.
  }

  public static final long[] PATTERN_DOUBLE_LONG = new long[] {
    0, 1500, 500, 1500, // on 1.5s, off 0.5s, on 1.5s
  };

  public static final long[] PATTERN_ALT_A = new long[] {
    0, 200, 300, 200, 300, 500, // (on 0.2s, off 0.3s) x2, on 0.5s
  };

  public static final long[] PATTERN_ALT_B = new long[] {
    0, 500, 300, 200, 300, 200, // on 0.5s, (off .3s, on .2s) x2
  };

  public static final long[] PATTERN_ALT_C = new long[] {
    0, 200, 300, 200, 300, 200, // on 0.2s, (off .3s, on .2s) x2
  };

  public static final long[] PATTERN_SINGLE = new long[] {
    0, 500,  // on 0.5s,
  };
}
