/*
 * Declares a readiness check and a callback taking a waypoint, checksum and message.
 */
package app.ui;

import app.directions.Waypoint;
import proto.ProtoMessage;

public interface ActionHandler {

    boolean isReady();

    void onEvent(Waypoint position, Long checkSum, ProtoMessage event);
}
