/*
 * Base for runnable tasks that either restart the consent layer's core flow or pass the current
 * account key to a subclass. The runNow flag, fixed at construction, decides which of the two
 * every run takes.
 */
package app.consent;

import app.directions.AccountSession;
import app.ui.WizardController;
import session.SessionController;

public abstract class AbstractTask implements Runnable {

   protected final SessionController session;
   public final AbstractConsentTask layer;
   public final WizardController wizard;

   private final boolean runNow;

   public AbstractTask(WizardController wizard, SessionController session, AbstractConsentTask layer, boolean runNow) {
      this.wizard = wizard;
      this.session = session;
      this.layer = layer;
      this.runNow = runNow;

   }

   /**
    * Called only when runNow is false, with the key read from the AccountSession singleton at the
    * moment run executes.
    */
   protected abstract void onResult(String accountKey);

   @Override
   public void run() {
      if (this.runNow) {
         this.layer.onStartCore();

      } else {
         onResult(AccountSession.getInstance().getAccountKey());
      }
   }
}
