package app.map;

/**
 * Implementations receive a number of visits followed by a final notification.
 */
public interface Visitor {
  /**
   * Called for each visited spot.
   */
  public boolean visit(int x, int y, Object tag);

  /**
   * Called after all visits were completed. 
   */
  public void finish();
};
