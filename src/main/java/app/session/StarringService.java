/*
 * Lazily creates one SyncService and one StarredStore on top of it, and hands them out as a shared
 * instance. The store is registered with AccountSession only when location is enabled at creation
 * time.
 */
package app.session;

import app.directions.AccountSession;
import app.directions.NavSettings;
import app.ui.WizardController;

import R.AppContext;

import net.RequestQueue;

public class StarringService {

  private static StarringService instance;
  private SyncService syncHub;
  private StarredStore starredStore;

  private StarringService(
      WizardController host,
      HotkeyList hotkeys) {

    syncHub = new SyncService(host);
    starredStore = new StarredStore(
        host,
        syncHub,
        RequestQueue.getDefault(),
        AppContext.getInstance().getByteCache(),
        hotkeys
    );
    if (NavSettings.getInstance().isLocationEnabled()) {
      AccountSession.getInstance().addListener(starredStore);
    }
  }

  public static StarringService getInstance() {
    return instance;
  }

  /**
   * The first call builds the instance; later calls only swap in a non-null host. getInstance
   * returns null until this has run.
   */
  public static StarringService getOrCreate(
      WizardController host,
      HotkeyList hotkeys) {
    if (instance == null) {
      instance = new StarringService(host, hotkeys);
    } else if (host != null) {
      instance.setHost(host);
    }
    return instance;
  }

  private void setHost(WizardController host) {
    starredStore.setHost(host);
  }

  public AppSession getStarredStore() {
    return starredStore;
  }

  /**
   * Sync data is saved before the starring prefs.
   */
  public void saveAll() {
    syncHub.save();
    starredStore.savePrefs();
  }
}
