/*
 * Handles network results for missing photos: stores each entry, notifies the requesting listener
 * and then every registered one, and when persistent saves the entries to disk.
 */
package app.photo;

import java.util.Vector;

import app.consent.ResultListener2;

class FetchCallback implements ResultListener2 {

  final PhotoCache owner;
  final ReadyListener listener;

  FetchCallback(final PhotoCache owner, final ReadyListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onResults(final Vector entries) {
    owner.storeEntries(entries);
    owner.requestNotify(listener);
    owner.notifyPending();
    if (owner.persistent) {
      new PhotoSaveTask(owner.dispatcher, entries, new CacheSinkAdapter(owner)).start();
    }
  }

}
