package app.debug;

/**
 * Checks of states the program must never reach.
 */
public class Assertions {

  /** Reports a state that must not happen by failing with an AssertionError. */
  public static void fail() {
    throw new AssertionError("Assertion failed");
  }
}
