package app.ui;

import app.directions.RemoteBlockListener;
import R.AppContext;

/**
 * My Location menu
 */
public abstract class MyLocationScreen extends AbstractController implements RemoteBlockListener {



   /**
    * Tests whether the my-location setting has not been stored.
    * @return true if no setting is stored
    */
   public static boolean isSettingUnset() {
      // True only while no "EnableMyLocation" entry exists in the prefs cache. Any stored value
      // makes it false, whatever its content.
      return AppContext.getPrefs().getCache().get("EnableMyLocation") == null;
   }

   /**
    * Runs when a toggle changes.
    * @param code the selected toggle
    * @param on the state to report
    */
   public abstract void onToggle(int code, boolean on);

   /**
    * Tests whether enabled.
    * @return true if enabled
    */
   public abstract Boolean isEnabled();

   /**
    * Creates a new instance.
    */
   protected MyLocationScreen() {
      // no parent controller
      super(null);
   }

}
