/*
 * Source of the connected access point and of scanned ones.
 */
package app.wifi;

public interface ApProvider {

  AccessPoint getCurrentAp();

  AccessPoint[] getScanAps();

}
