/*
 * Called once requested photos have been stored and can be read.
 */
package app.photo;

public interface ReadyListener {

  public void onReady();
}
