package motion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The sprite animations stop when a fader's value equals its target, so it must land on it.
 */
public class FaderTest {

  @Test
  public void landsOnTargetAndRetargetsFromWhereItIs() {
    Fader f = new Fader(2f);
    f.setTarget(1f);
    f.setDuration(4);
    f.step();
    assertEquals(1.75f, f.getValue(), 1e-6);
    f.step();
    f.step();
    f.step();
    assertEquals(1f, f.getValue(), 0f);
    f.step();
    assertEquals(1f, f.getValue(), 0f);

    f.setValue(0f);
    f.setTarget(255f);
    f.setDuration(2);
    f.step();
    f.fadeTo(0f);
    f.step();
    assertEquals(63.75f, f.getValue(), 1e-4);
  }
}
