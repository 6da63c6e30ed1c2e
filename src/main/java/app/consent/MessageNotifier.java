/*
 * Runnable that closes the consent layer's context and then shows the message given at
 * construction through the layer's config.
 */
package app.consent;

class MessageNotifier implements Runnable {

   final String message;
   final AbstractConsentTask layer;

   MessageNotifier(AbstractConsentTask layer, String message) {
      this.layer = layer;
      this.message = message;
   }

   @Override
   public void run() {
      this.layer.context.close();
      this.layer.config.showMessage(this.message);
   }

}
