/*
 * Builds AccessPoint objects from Android's WiFi manager: the connected network with signal and
 * band taken from its matching scan result, and a scan list led by that network. When no network
 * is connected, or no scan result exists, the shared empty access point is used instead.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import platform.AndroidAppContext;
import util.StringUtil;

public class WifiApProvider implements ApProvider {

  /**
   * Maps a frequency in MHz to a band code: 5000 to 6000 gives 0, 2412 to 2472 gives 2, so 2437
   * gives 2 and 3000 gives -1.
   */
  private int bandOf(final int frequency) {
    return frequency >= 5000 && frequency <= 6000 ? 0
        : frequency >= 2412 && frequency <= 2472 ? 2 : -1;
  }

  private String intToIp(final int i) {
    final byte[] array = {(byte) (i), (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
    String hostAddress = null;
    try {
      hostAddress = InetAddress.getByAddress(array).getHostAddress();
    } catch (final UnknownHostException e) {
    }
    return hostAddress;
  }

  @Override
  public AccessPoint getCurrentAp() {
    // The application's context: the wallpaper's engine builds the map state with no activity.
    final WifiManager wifiManager =
        (WifiManager) AndroidAppContext.getAndroidContext().getSystemService(Context.WIFI_SERVICE);
    final WifiInfo connectionInfo = wifiManager.getConnectionInfo();

    AccessPoint result;

    // A connection counts only with a non-empty BSSID; otherwise the empty access point is
    // returned.
    if (connectionInfo != null && !StringUtil.isEmpty(connectionInfo.getBSSID())) {
      final String bssid = connectionInfo.getBSSID();
      final String ssid = connectionInfo.getSSID();
      final int linkSpeed = connectionInfo.getLinkSpeed();
      final String macAddress = connectionInfo.getMacAddress();
      final String ipAddress = intToIp(connectionInfo.getIpAddress());

      // Find rssi and possible band from the current scan result.
      ScanResult result1 = null;
      final List<ScanResult> scanResults = wifiManager.getScanResults();
      if (scanResults != null) {
        for (int i = 0; i < scanResults.size(); i++) {
          // The first result with the same BSSID wins; without any, band and signal both stay -1.
          if (scanResults.get(i).BSSID != null && scanResults.get(i).BSSID.equals(bssid)) {
            result1 = scanResults.get(i);
            break;
          }
        }
      }
      int rssi;
      int band;
      if (result1 != null) {
        rssi = result1.level;
        band = bandOf(result1.frequency);
      } else {
        band = -1;
        rssi = -1;
      }
      result = new AccessPoint(bssid, ssid, linkSpeed, band, rssi, macAddress, ipAddress);
    } else {
      result = AccessPoint.getEmpty();

    }
    return result;
  }

  @Override
  public AccessPoint[] getScanAps() {

    AccessPoint[] data = null;
    // The application's context: the wallpaper's engine builds the map state with no activity.
    final WifiManager wifiManager =
        (WifiManager) AndroidAppContext.getAndroidContext().getSystemService(Context.WIFI_SERVICE);
    final AccessPoint currentAp = getCurrentAp();
    final List<ScanResult> scanResults = wifiManager.getScanResults();
    if (scanResults != null && scanResults.size() > 0) {
      // At most 25 entries, with the current access point always first, even when it is the empty
      // one.
      data = new AccessPoint[Math.min(scanResults.size(), 25)];
      data[0] = currentAp;

      if (scanResults.size() == 1) {
        return data;
      }

      int size = 1;
      for (int i = 0; i < scanResults.size(); i++) {
        final ScanResult scanResult = scanResults.get(i);
        final String bssId = scanResult.BSSID;
        // Results with the current BSSID are skipped so the connected network is not listed twice;
        // the loop stops once the array is full.
        if (!bssId.equals(currentAp.getBssid())) {
          final String ssid = scanResult.SSID;
          final int rssi = scanResult.level;
          data[size] = new AccessPoint(bssId, ssid, -1, -1, rssi, null, null);
          size++;
          if (size == data.length) {
            break;
          }
        }
      }
    }
    if (data == null) {
      data = new AccessPoint[] {AccessPoint.getEmpty()};
    }
    return data;
  }

}
