package app.consent;

/**
 * Passes every reported time on to GeometryLayer.saveGaiaId.
 */
final class TimeListener2 implements TimeListener {

   TimeListener2() {
   }

   @Override
   public void onTime(long time) {
      GeometryLayer.saveGaiaId(time);
   }
}
