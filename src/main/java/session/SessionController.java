/*
 * Controls a session made of input layers: its lifecycle, the list of layers and a numeric state,
 * plus a way to run work posted by other components.
 */
package session;

import input.Layer;
import app.input.LayerOptions;

public interface SessionController {

  public abstract void release();

  public abstract void stop();

  public abstract void advance();

  /**
   * SuggestedFriendsManager.deliver hands a NotifyTask here to run the suggestions callback; when
   * no controller is given, deliver calls the callback itself.
   */
  public abstract void post(Runnable r);

  public abstract void addItem(Layer layer);

  public abstract void removeItem(Layer layer);

  public abstract void replaceItem(Layer item, Layer newItem);

  public abstract int getCount();

  public abstract void setState(int state);

  public abstract int getState();

  /**
   * Opens the session with its token, key, verified flag, initial layers and layer options.
   */
  public abstract void openSession(String sessionToken, String key, boolean verified, Layer[] layers, LayerOptions options);

  public abstract void start();

}
