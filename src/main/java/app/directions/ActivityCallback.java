/*
 * Delivers the outcome of an activity request in one call: an error code, the reply proto and
 * several display strings.
 */
package app.directions;

import proto.ProtoMessage;

public interface ActivityCallback {
   void onComplete(int errorCode, ProtoMessage reply, String errorText, byte[] extra, boolean critical, int ownerId, String subtitle, String label);
}
