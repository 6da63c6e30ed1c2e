/*
 * Runnable that reloads the consent layer's context.
 */
package app.consent;

class ReloadTask implements Runnable {

   final AbstractConsentTask layer;

   ReloadTask(AbstractConsentTask layer) {
      this.layer = layer;
   }

   @Override
   public void run() {
      this.layer.context.reload();
   }

}
