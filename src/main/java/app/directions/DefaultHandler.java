/*
 * Passes screen show, select and hide events to the owning RatingsOptInAction. Show and hide make
 * the owner's layer the session's global listener and start its wizard. A selection starts the
 * wizard and queues a consent message that carries the chosen verb.
 */
package app.directions;

import app.consent.ConsentMessage;
import app.consent.StateListener;
import app.ui.ScreenController;
import net.RequestQueue;

class DefaultHandler implements ScreenController {
  final RatingsOptInAction owner;

  DefaultHandler(RatingsOptInAction action) {
    owner = action;
  }

  @Override
  public void onShow() {
    AccountSession session = AccountSession.getInstance();
    session.setGlobalListener(owner.layer);
    owner.wizard.ensureStarted();
  }

  @Override
  public void onSelect(int verb) {
    owner.wizard.ensureStarted();
    StateListener l = new StateListener(owner.layer);
    boolean send = true;
    ConsentMessage msg =
      new ConsentMessage(send, verb, 0, l);
    RequestQueue.getInstance().enqueue(msg);
  }

  @Override
  public void onHide() {
    AccountSession session = AccountSession.getInstance();
    session.setGlobalListener(owner.layer);
    owner.wizard.ensureStarted();
  }
}
