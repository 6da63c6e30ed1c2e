package cell;

import R.AppContext;

import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * Immutable snapshot of the current serving base station.
 * To get the most up-to-date cell information on the device, call {@link #current()}.
 */
public class CellInfo {

  private static boolean enabled = true;
  private static CellProvider provider;
  /**
   * Built on the first unknownCell() call and reused after that; its timestamp is the time of that
   * first call.
   */
  private static CellInfo unknown;

  private final String operatorName;
  private final int typeCode;
  private final int mcc;
  private final int mnc;
  private final int simMcc;
  private final int simMnc;
  private final int cid;
  private final int lac;
  private final int networkType;
  private final int radioType;
  private final long timestamp;

  private CellInfo(
      String operatorName, int typeCode, int mcc, int mnc, int simMcc, int simMnc,
      int cid, int lac, int networkType, int radioType, long timestamp) {
    this.operatorName = operatorName;
    this.mcc = mcc;
    this.mnc = mnc;
    this.simMcc = simMcc;
    this.cid = cid;
    this.lac = lac;
    this.networkType = networkType;
    this.radioType = radioType;
    this.typeCode = typeCode;
    this.simMnc = simMnc;
    this.timestamp = timestamp;
  }

  /**
   * Creates a {@code CellInfo} object with the contents given.
   * The device's timestamp is applied to the new {@code CellInfo} object.
   */
  public static CellInfo create(
      String operatorName, int typeCode, int mcc, int mnc, int simMcc, int simMnc,
      int cid, int lac, int networkType, int radioType) {
    long currentTime = AppContext.getInstance().getClock().now();
    return new CellInfo(
        operatorName, typeCode, mcc, mnc, simMcc, simMnc, cid, lac, networkType, radioType, currentTime);
  }

  /**
   * Disables the reporting of cell info.
   */
  static void disable() {
    enabled = false;
  }

  /**
   * Implicitly enables the reporting of cell info.
   */
  public static void setProvider(CellProvider p) {
    // A null provider switches reporting off again right after it is enabled.
    enabled = true;
    if (p == null) disable();
    provider = p;
    // The result is discarded; with no provider this also creates the cached unknown cell.
    current();
  }

  /**
   * Returns a snapshot of the currently-connected base station's ID info.
   */
  public static CellInfo current() {
    // Without a provider, every caller gets the same unknownCell instance.
    return provider == null ? unknownCell() : provider.current();
  }

  /**
   * Returns a cached CellInfo object containing <i>invalid</i> values for all fields.
   */
  public static CellInfo unknownCell() {
    if (unknown == null) {
      long currentTime = AppContext.getInstance().getClock().now();
      unknown = new CellInfo(null, -1, -1, -1, -1, -1, -1, -1, -1, -1, currentTime);
    }
    return unknown;
  }

  /**
   * Only mcc is tested; every field of unknownCell is -1.
   */
  public boolean isKnown() {
    return mcc != -1;
  }

  public int getMcc() {
    return mcc;
  }

  public int getMnc() {
    return mnc;
  }

  public int getCid() {
    return simMnc;
  }

  public int getLac() {
    return cid;
  }

  /**
   * Equality looks at mcc and mnc only; all other fields are ignored.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CellInfo e = (CellInfo) o;
    return mcc == e.mcc && mnc == e.mnc;
  }

  /**
   * Consistent with equals; the unknown cell hashes to -1*29 + -1 = -30.
   */
  @Override public int hashCode() {
    return mcc * 29 + mnc;
  }

  public ProtoMessage toCellProto() {
    ProtoMessage d = new ProtoMessage(MessageDescriptors.CELL_INFO);
    d.setInt(4, networkType);
    d.setInt(5, lac);
    d.setInt(1, typeCode);
    d.setString(2, operatorName);
    return d;
  }

  /**
   * The cell fields are nested as a sub-message under field 1, next to the timestamp in field 2.
   */
  public ProtoMessage toLocationProto() {
    ProtoMessage m = new ProtoMessage(MessageDescriptors.LOCATION);
    m.setLong(2, timestamp);

    ProtoMessage cellMessage = new ProtoMessage(MessageDescriptors.CELL);
    cellMessage.setInt(2, mcc);
    cellMessage.setInt(1, mnc);
    cellMessage.setInt(3, cid);
    cellMessage.setInt(4, simMnc);
    cellMessage.setInt(5, radioType);

    m.setMessage(1, cellMessage);
    return m;
  }

}
