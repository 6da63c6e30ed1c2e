/*
 * Callback contract that receives an array of result messages; PollingTask passes each successful
 * poll reply here.
 */
package app.consent;

import proto.ProtoMessage;

public interface ResultCallback {
   void onResults(ProtoMessage[] results);
}
