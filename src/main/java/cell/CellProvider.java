package cell;

/**
 * A strategy for providing cell ID info on demand.
 */
public interface CellProvider {
  /**
   * CellInfo.current() delegates here on every call while a provider is set.
   */
  public CellInfo current();
}
