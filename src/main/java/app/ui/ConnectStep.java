package app.ui;

import app.directions.AccountSession;
import app.directions.ResultHandler;
import app.directions.StringLookup;
import model.ContainerItem;

/**
 * The host's dialog screen: a prompt with a title and a text that asks the user to sign in. The
 * first choice starts the sign-in for the listener, which the account session then tells how it
 * ended; the second choice, or back, resets the listener.
 */
public class ConnectStep extends AbstractChoiceScreen implements ChoiceListener {

  private String title;
  private String text;
  private ResultHandler listener;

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
    setListener(this);
  }

  @Override
  protected ContainerItem buildDialog() {
    return buildChoiceScreen(title, text, StringLookup.lookup(80), StringLookup.lookup(88), null);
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
    AccountSession.getInstance().loginAsync(null, null, null, null, listener);
  }

  @Override
  public void onCancel() {
    finish2();
    listener.onReset();
  }

  @Override
  public void onDone() {
    // Back: the same as declining.
    onCancel();
  }
}
