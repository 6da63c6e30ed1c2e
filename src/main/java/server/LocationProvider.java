package server;

import geo.E6Point;
import proto.ProtoMessage;

/**
 * One source of the device position, a member of a LocationProviderSet, which picks the
 * best of its providers by readiness, {@link #timestamp} and {@link #getAge}.
 */
public abstract class LocationProvider {

  /** Time of the last fix in milliseconds; a newer fix by more than 11 s wins in the set. */
  public long timestamp;

  /** @return the last fix, or null */
  public abstract E6Point getPoint();

  /**
   * @return the uncertainty of the last fix in meters (LocationProviderSet.isWithin takes it as a
   *     radius), 99999 without one; lower is better
   */
  public abstract int getAge();

  /** @return the raw message of the last fix, or null */
  public abstract ProtoMessage getRawData();

  /** @return a label for the position, or null */
  public abstract String getLabel();

  public abstract String getName();

  public abstract int getStatus();

  public abstract int getState();

  /** @return whether this provider can give a position at all */
  public abstract boolean isReady();

  /** @return whether the fix is settled */
  public abstract boolean isFixed();

  public abstract boolean isAvailable();

  public abstract boolean hasFix();

  /** @return whether the fix is current (not stale) */
  public abstract boolean hasFixNow();

  public abstract boolean isRunning();

  public abstract void pause();

  public abstract void resume();

  public abstract void refresh();

  /** The set this provider reports its fixes and status to, once attached. */
  protected LocationProviderSet set;

  /** Called by the set when it takes this provider. */
  public void attach(LocationProviderSet set) {
    this.set = set;
  }
}
