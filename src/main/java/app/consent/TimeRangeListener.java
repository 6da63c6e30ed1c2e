package app.consent;

/**
 * Told the outcome of a TimeRangePacket: the start time the server answered, or a failure.
 */
public interface TimeRangeListener {

   void onSuccess(long startTime);

   void onFailure();
}
