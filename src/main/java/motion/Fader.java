package motion;

/**
 * A value that moves in a straight line to a target over a number of steps, one per frame, for
 * fading and scaling sprites in and out. The value lands exactly on the target at the last step,
 * so callers may compare it with the target.
 */
public class Fader {
  /** Steps a change takes unless told otherwise. */
  private static final int DEFAULT_STEPS = 10;

  private float value;
  private float start;
  private float target;
  private int duration = DEFAULT_STEPS;
  private int done;

  public Fader() {
    this(0f);
  }

  /** A fader resting at the value. */
  public Fader(float value) {
    this.value = value;
    this.start = value;
    this.target = value;
  }

  /** Jumps to the value; a change under way goes on from there. */
  public void setValue(float value) {
    this.value = value;
    restart();
  }

  public void setStart(float value) {
    setValue(value);
  }

  /** Starts moving from the current value to the target. */
  public void setTarget(float target) {
    this.target = target;
    restart();
  }

  public void setEnd(float target) {
    setTarget(target);
  }

  public void fadeTo(float target) {
    setTarget(target);
  }

  /** Sets how many steps a change takes (at least one), counted from the current value. */
  public void setDuration(int steps) {
    this.duration = Math.max(1, steps);
    restart();
  }

  public void setSteps(int steps) {
    setDuration(steps);
  }

  public int getDuration() {
    return duration;
  }

  public float getValue() {
    return value;
  }

  public float getTarget() {
    return target;
  }

  public float getEnd() {
    return target;
  }

  /** Moves one step toward the target; at the target it stays. */
  public void step() {
    if (done < duration) {
      done++;
      value = done == duration ? target : start + (target - start) * done / duration;
    }
  }

  public void advance() {
    step();
  }

  public void update() {
    step();
  }

  private void restart() {
    start = value;
    done = value == target ? duration : 0;
  }
}
