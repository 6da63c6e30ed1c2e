package app.consent;

/**
 * Passes every reported time on to AbstractConsentTask.saveGaiaId.
 */
final class TimeListener2 implements TimeListener {

   TimeListener2() {
   }

   @Override
   public void onTime(long time) {
      AbstractConsentTask.saveGaiaId(time);
   }
}
