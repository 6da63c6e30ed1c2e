package app.consent;

/**
 * Shows the consent task's account message (which account the setting applies to) when run.
 */
class AccountNotice implements Runnable {

   final AbstractConsentTask layer;
   private final String message;

   AccountNotice(AbstractConsentTask layer, String message) {
      this.layer = layer;
      this.message = message;
   }

   @Override
   public void run() {
      this.layer.config.showMessage(this.message);
   }

}
