package app.ui;

import app.directions.AccountSession;
import app.directions.ResultHandler;
import app.directions.StringLookup;
import model.ContainerItem;

/**
 * The host's dialog screen: a prompt with a title and a text that asks the user to sign in. The
 * first choice registers the listener with the account session and starts the sign-in for it
 * (as FriendServiceHelper.startSession does), which the session then tells how it ended; the
 * second choice, or back, resets the listener. A plain confirmation (shown with a StateListener)
 * signs nobody in: the first choice shows, the second hides, back resets.
 */
public class ConnectStep extends AbstractChoiceScreen implements ChoiceListener {

  private String title;
  private String text;
  private ResultHandler listener;
  private StateListener confirmListener;
  private String acceptLabel;
  private String declineLabel;

  public ConnectStep(WizardController host) {
    super(host);
  }

  /**
   * Shows the prompt; a prompt still showing is replaced.
   */
  public void show(String title, String text, ResultHandler listener) {
    this.title = title;
    this.text = text;
    this.listener = listener;
    this.confirmListener = null;
    this.acceptLabel = StringLookup.lookup(80);
    this.declineLabel = StringLookup.lookup(88);
    setListener(this);
  }

  /**
   * Shows a confirmation; null labels take the sign-in prompt's. A prompt still showing is
   * replaced.
   */
  public void show(String title, String text, String accept, String decline,
      StateListener listener) {
    this.title = title;
    this.text = text;
    this.listener = null;
    this.confirmListener = listener;
    this.acceptLabel = accept != null ? accept : StringLookup.lookup(80);
    this.declineLabel = decline != null ? decline : StringLookup.lookup(88);
    setListener(this);
  }

  @Override
  protected ContainerItem buildDialog() {
    return buildChoiceScreen(title, text, acceptLabel, declineLabel, null);
  }

  @Override
  protected int getSelectedValue() {
    return 1;
  }

  @Override
  protected int getRequestCode() {
    return 0;
  }

  @Override
  public void onSelect(int selection) {
    finish2();
    if (confirmListener != null) {
      confirmListener.show();
    } else {
      AccountSession.getInstance().addListener(listener);
      AccountSession.getInstance().loginAsync(null, null, null, null, listener);
    }
  }

  @Override
  public void onCancel() {
    finish2();
    if (confirmListener != null) {
      confirmListener.hide();
    } else {
      listener.onReset();
    }
  }

  @Override
  public void onDone() {
    // Back: the same as declining the sign-in; a confirmation is reset.
    if (confirmListener != null) {
      finish2();
      confirmListener.reset();
    } else {
      onCancel();
    }
  }
}
