/*
 * Runnable that closes the consent layer's context and then shows lookup message 561 through the
 * layer's config.
 */
package app.consent;

import app.directions.StringLookup;

class FailHandler implements Runnable {

   final AbstractConsentTask layer;

   FailHandler(AbstractConsentTask layer) {
      this.layer = layer;
   }

   @Override
   public void run() {
      this.layer.context.close();
      this.layer.config.showMessage(StringLookup.lookup(561));
   }

}
