/*
 * Receives one of three outcomes selected by field 1 of an ActionPacket result: 0 for login, 1 for
 * session, 2 for status.
 */
package app.consent;

import geo.E6Point;
import proto.ProtoMessage;

public interface ResponseListener {
    void onLoginResult(boolean accepted, RmiConfirmRequest callback);
    void onSessionResult(E6Point location, Long timestamp, 
                         ProtoMessage entry, boolean success, RmiConfirmRequest callback);
    void onStatusResult(boolean verified, RmiConfirmRequest callback);
}
