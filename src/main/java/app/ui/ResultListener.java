package app.ui;

import app.directions.TravelTime;

/**
 * Receives a travel time.
 */
public interface ResultListener {

   /**
    * Posts the travel time.
    * @param spec the travel time
    */
   void onResult(TravelTime spec);
}
