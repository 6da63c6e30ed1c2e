package app.core;

import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * The tuning values of location matching, guidance and tile prefetching that the server sends as
 * one ROUTE_SETTINGS message (field 3 of a parameter set, see ParameterSyncMessage). A value the
 * message leaves out has the default given here. Units: times in ms unless named in seconds,
 * distances in m unless named in km, speeds in m/s.
 */
public class RouteSettings {
  private final ProtoMessage proto;

  /**
   * @param proto a ROUTE_SETTINGS message
   */
  public RouteSettings(ProtoMessage proto) {
    this.proto = proto;
  }

  /** Settings with every default, for before any parameters have arrived. */
  static RouteSettings createDefault() {
    return new RouteSettings(new ProtoMessage(MessageDescriptors.ROUTE_SETTINGS));
  }

  private float getFloat(int tag, float fallback) {
    return proto.has(tag) ? Float.intBitsToFloat(proto.getInt(tag)) : fallback;
  }

  private int getInt(int tag, int fallback) {
    return proto.has(tag) ? proto.getInt(tag) : fallback;
  }

  // ---- location filters

  /** The fastest plausible speed of a fix. */
  public float getMaxSpeed() {
    return getFloat(1, 30f);
  }

  /** The accuracy given to a fix made up along the route in a tunnel. */
  public float getGpsAccuracy() {
    return getFloat(2, 50f);
  }

  /** The best accuracy a GPS fix is trusted with until it has enough satellites. */
  public float getAccuracyFloor() {
    return getFloat(3, 40f);
  }

  /** The factor on the accuracy that GPS reports. */
  public float getAccuracyScale() {
    return getFloat(4, 1f);
  }

  /** The time over which old bearings fade, in ms. */
  public float getTimeConstant() {
    return getFloat(5, 5000f);
  }

  /** The GPS fixes a new location source starts from are at most this old. */
  public int getGpsMaxAge() {
    return getInt(18, 30000);
  }

  /** The time between location updates asked of the providers. */
  public int getMinTime() {
    return getInt(19, 1000);
  }

  /** A gap between fixes longer than this starts the filters afresh. */
  public int getTimeoutMillis() {
    return getInt(20, 10000);
  }

  /** A fix older than this counts as lost, so the tunnel provider steps in. */
  public int getStaleMillis() {
    return getInt(21, 1500);
  }

  /** A GPS fix from fewer satellites is trusted no better than the accuracy floor. */
  public int getMinSatellites() {
    return getInt(22, 5);
  }

  /** The speed above which bearings are taken as they come, in hundredths of m/s. */
  public int getSpeedThreshold() {
    return getInt(23, 250);
  }

  // ---- matching fixes to roads

  /** The spread of a fix's position added to its accuracy. */
  public double getBaseAccuracy() {
    return getFloat(6, 5f);
  }

  /** The spread of a fix's bearing, in degrees. */
  public double getBearingSigma() {
    return getFloat(7, 30f);
  }

  /** How fast the assumed noise grows per second since the last fix. */
  public double getGrowthRate() {
    return getFloat(8, 0.1f);
  }

  /** The distance within which road candidates are linked. */
  public double getTransitionRadius() {
    return getFloat(9, 50f);
  }

  /** The score below which a candidate is dropped. */
  public double getMinScore() {
    return getFloat(10, 0.001f);
  }

  /** Above this confidence a fix keeps its position; below it, it is moved onto the road. */
  public double getConfidenceThreshold() {
    return getFloat(11, 0.5f);
  }

  /** The distance around a fix searched for roads. */
  public double getSearchRadius() {
    return getFloat(12, 200f);
  }

  /** A fix this close to the route is drawn on it. */
  public double getMatchThreshold() {
    return getFloat(13, 30f);
  }

  /** The route confidence from which a fix counts as on the route. */
  public double getMinRouteConfidence() {
    return getFloat(14, 0.5f);
  }

  /** The most candidates kept from one fix to the next. */
  public int getMaxCandidates() {
    return getInt(24, 5);
  }

  // ---- guidance

  /** How far ahead traffic is summed up, in km. */
  public double getSearchRadiusKm() {
    return getFloat(15, 5f);
  }

  /** How far ahead the next steps are announced and prefetched, in km. */
  public double getAdvanceDistanceKm() {
    return getFloat(16, 2f);
  }

  /** An alternate route longer than this times the route's duration is dropped. */
  public double getMaxAlternateDurationRatio() {
    return getFloat(17, 1.5f);
  }

  /** The route's traffic is asked for again after this, in seconds. */
  public int getTrafficRefreshSeconds() {
    return getInt(25, 300);
  }

  /** The route's traffic is dropped after this, in seconds. */
  public int getTrafficExpirySeconds() {
    return getInt(26, 1800);
  }

  // ---- tile prefetching

  /** The wait between two batches of tiles. */
  public int getIdleDelayMs() {
    return getInt(27, 1000);
  }

  /** The wait after a batch that failed, or while guidance is busy. */
  public int getBusyDelayMs() {
    return getInt(28, 5000);
  }

  /** The tiles asked for in one batch. */
  public int getBatchSize() {
    return getInt(29, 10);
  }

  // ---- map and features

  /** The largest zoom change that is animated. */
  public int getMaxAnimatedZoomChange() {
    return getInt(30, 4);
  }

  /** The share of devices, in percent, that have the feature rolled out to them. */
  public int getRolloutPercent() {
    return getInt(31, 0);
  }

  /** Whether map moves are animated. */
  public boolean isAnimationEnabled() {
    return proto.has(32) ? proto.getBool(32) : true;
  }
}
