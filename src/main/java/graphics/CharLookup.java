package graphics;

/**
 * Given a character in Java code, finds a cached layout or font.
 */
public interface CharLookup {

  /**
   * Lets callers test a character before asking getLayout for it.
   */
  boolean canDisplay(char c);

  TextLayout getLayout(char c);
}
