package sys;

/**
 * Figures about the running system for the diagnostics screen.
 */
public class SystemInfo {

  private SystemInfo() {
  }

  /**
   * Bytes free in the heap the runtime has taken so far.
   */
  public static long freeMemory() {
    return Runtime.getRuntime().freeMemory();
  }

  /**
   * Bytes of heap the runtime has taken so far.
   */
  public static long totalMemory() {
    return Runtime.getRuntime().totalMemory();
  }

  /**
   * A count or size as an int; values past the int range are held at its ends.
   */
  public static int toInt(long value) {
    if (value > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }
    if (value < Integer.MIN_VALUE) {
      return Integer.MIN_VALUE;
    }
    return (int) value;
  }
}
