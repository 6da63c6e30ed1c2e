package app.wifi;

import R.AppContext;
import cell.CellInfo;
import proto.descriptors.MessageDescriptors;
import proto.ProtoMessage;
import util.StringUtil;
import java.util.Objects;

/**
 * An access point object, representing the current WiFi connection or a scan
 * result.
 */
public class AccessPoint {

  /**
   * Cleared by disable() and set again by setProvider() whenever the new provider is non-null.
   */
  private static boolean enabled = true;

  /**
   * Created on first use by getEmpty() and then shared by every caller.
   */
  private static AccessPoint empty;

  /**
   * Supplies the current and scanned access points; null when none is set.
   */
  private static ApProvider provider;

  /**
   * Return the current access point from the provider, or an empty AP when no
   * provider is set.
   * 
   * @return the current access point.
   */
  public static AccessPoint get() {
    if (provider == null) {
      return getEmpty();
    } else {
      return provider.getCurrentAp();
    }
  }

  /**
   * Return the access points of the provider's scan, or an array holding only
   * the empty AP when no provider is set.
   * 
   * @return a list of the system's view of the result of a WiFi scan.
   */
  public static AccessPoint[] getAll() {
    AccessPoint[] result;
    if (provider == null) {
      result = new AccessPoint[] {getEmpty()};
    } else {
      result = provider.getScanAps();
    }
    return result;
  }

  /**
   * Return an empty AccessPoint.
   * 
   * @return empty AP. Do not modify this object, as it is a singleton.
   */
  public static AccessPoint getEmpty() {
    // Shared instance with null strings and -1 numbers, so callers must not modify it.
    if (empty == null) {
      empty = new AccessPoint(null, null, -1, -1, -1, null, null);
    }
    return empty;
  }

  private final String bssid;
  private final String ssid; // network name
  private final int linkSpeed; // in mbps e.g. 1 or 54
  private final int band; // 0 for 5 GHz, 2 for 2.4 GHz, -1 if unknown
  private final int rssi; // signal strength e.g. -38
  private final String macAddress;
  private final String ipAddress;
  /**
   * Taken from the app clock when the object is built, not when the scan ran.
   */
  private final long timestamp;

  // Cell identity, compared in equals and hashCode.
  private CellInfo cell = CellInfo.unknownCell();

  public AccessPoint(final String bssid, final String ssid, final int linkSpeed, final int band, final int rssi,
      final String macAddress, final String ipAddress) {
    this.bssid = bssid;
    this.ssid = ssid;
    this.linkSpeed = linkSpeed;
    this.band = band;
    this.rssi = rssi;
    this.macAddress = macAddress;
    this.ipAddress = ipAddress;
    this.timestamp = AppContext.getInstance().getClock().now();
  }

  /**
   * Disable WiFi scan for this session.
   */
  static void disable() {
    enabled = false;
  }

  /**
   * Set the wifi network provider.
   * 
   * @param newProvider provider.
   */
  public static void setProvider(final ApProvider newProvider) {
    // Set to true first, then cleared again for a null provider, so a null provider always leaves
    // scanning disabled.
    enabled = true;
    if (newProvider == null) {
      AccessPoint.disable();
    }
    provider = newProvider;
    get();
  }

  public boolean hasBssid() {
    // A null BSSID or the all-zero form counts as no BSSID.
    return bssid != null && !bssid.equals("00-00-00-00-00-00");
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    final AccessPoint that = (AccessPoint) other;

    // Must stay consistent with hashCode: both use bssid, ssid and cell.
    return Objects.equals(bssid, that.bssid) && Objects.equals(ssid, that.ssid) && cell.equals(that.cell);
  }

  public String getBssid() {
    return bssid;
  }

  // Returns null when neither the IP address nor the band is known.
  public ProtoMessage toProtoAp() {
    // Stays true unless at least one field is written, and then null is returned instead of an
    // empty message.
    boolean missingAll = true;
    final ProtoMessage infoBuilder = new ProtoMessage(MessageDescriptors.CONNECTED_AP_INFO);

    if (!StringUtil.isEmpty(ipAddress)) {
      infoBuilder.setString(2, ipAddress);
      missingAll = false;
    }

    // A band of -1 means unknown, so field 3 is left unset.
    if (band != -1) {
      infoBuilder.setInt(3, band);
      missingAll = false;
    }

    if (missingAll) {
      return null;
    }

    return infoBuilder;
  }

  // Builds the access point scan info message.
  public ProtoMessage toProtoScan() {
    final ProtoMessage apInfoBuilder = new ProtoMessage(MessageDescriptors.ACCESS_POINT_INFO);

    // Link speed, MAC and IP address are not part of the scan message.
    apInfoBuilder.setLong(1, timestamp);
    final ProtoMessage pidBuilder = new ProtoMessage(MessageDescriptors.ACCESS_POINT_ID);
    pidBuilder.setString(1, bssid);
    pidBuilder.setString(2, ssid);
    pidBuilder.setInt(4, rssi);
    apInfoBuilder.setMessage(2, pidBuilder);
    return apInfoBuilder;
  }

  @Override
  public int hashCode() {
    // Base-29 combination: with hashes 1, 2 and 3 for bssid, ssid and cell the result is 841
    // + 58 + 3 = 902.
    final int result = Objects.hashCode(bssid) * 29 * 29;
    return result + Objects.hashCode(ssid) * 29 + cell.hashCode();
  }

}
