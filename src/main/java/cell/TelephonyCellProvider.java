/*
 * Reads the serving cell from Android's TelephonyManager each time current() is called and packs
 * it into a CellInfo through CellInfo.create, which stamps it with the app clock's time. The
 * network and SIM operator strings are each split into a three-digit country part and the
 * remaining digits. The network type gives a type code. The location object then supplies the cell
 * and area ids, and for CDMA it also replaces the network operator's second part and the type
 * code. Anything that cannot be read is left as -1, the value CellInfo uses for unknown fields.
 */
package cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import platform.AndroidAppContext;

import util.StringUtil;

/**
 * Reads cell ID info from the phone.
 */
public class TelephonyCellProvider implements CellProvider {

  public TelephonyCellProvider() {}

  @Override public CellInfo current() {
    // Assumes the app context is the Android implementation; the cast fails for any other
    // AppContext.
    Context context = ((AndroidAppContext) AndroidAppContext.getInstance()).getContext();
    TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String networkOperator = mgr.getNetworkOperator();

    int mcc;
    int mnc;
    int simMcc;
    int simMnc;
    int typeCode;
    int cid;
    int lac;

    mcc = parseMcc(networkOperator);
    mnc = parseMnc(networkOperator);

    // The operator string variable is reused: the network values are already parsed, so it now
    // holds the SIM operator.
    networkOperator = mgr.getSimOperator();
    simMcc = parseMcc(networkOperator);
    simMnc = parseMnc(networkOperator);

    int networkType = mgr.getNetworkType();
    // GPRS and EDGE map to 3, UMTS to 5, and every other network type to -1; a CDMA location below
    // overrides this with 4.
    switch (networkType) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
        typeCode = 3;
        break;
      case TelephonyManager.NETWORK_TYPE_UMTS:
        typeCode = 5;
        break;
      default:
        typeCode = -1;
        break;
    }

    String operatorName = mgr.getNetworkOperatorName();

    CellLocation loc = mgr.getCellLocation();
    if (loc instanceof GsmCellLocation) {
      GsmCellLocation gsmLoc = (GsmCellLocation) loc;
      cid = gsmLoc.getCid();
      lac = gsmLoc.getLac();
    } else if (loc instanceof CdmaCellLocation) {
      CdmaCellLocation cdmaLoc = (CdmaCellLocation) loc;
      cid = cdmaLoc.getBaseStationId();
      lac = cdmaLoc.getNetworkId();
      mnc = cdmaLoc.getSystemId();
      typeCode = 4;
    } else {
      cid = -1;
      lac = -1;
    }

    return CellInfo.create(operatorName, typeCode, cid, lac, -1, mcc, mnc, simMcc, simMnc, -1);
  }

  private static int parseMcc(String combinedMccMnc) {
    // Input of three characters or fewer gives -1, so "310" alone has no usable country part;
    // "310260" gives 310 here.
    if (combinedMccMnc.length() <= 3) return -1;
    int mcc= StringUtil.parseInt(combinedMccMnc.substring(0, 3), -1);
    return mcc;
  }

  private static int parseMnc(String combinedMccMnc) {
    // Everything after the first three characters is used, so "310260" gives 260 and "31015" gives
    // 15.
    if (combinedMccMnc.length() <= 3) return -1;
    int mnc = StringUtil.parseInt(combinedMccMnc.substring(3), -1);
    return mnc;
  }

}
