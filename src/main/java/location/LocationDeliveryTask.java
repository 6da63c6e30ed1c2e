package location;

import app.navigation.Trip;

/**
 * Defers handing the trip to the host's HMM provider until this task is run.
 */
class LocationDeliveryTask implements Runnable {

   final LocationManager2 host;

   final Trip update;

   LocationDeliveryTask(LocationManager2 host, Trip update) {
      this.host = host;
      this.update = update;
   }

   @Override
   public void run() { host.hmmProvider.setRoute(update); }
}
