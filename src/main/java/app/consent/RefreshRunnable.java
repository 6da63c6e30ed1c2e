/*
 * Runnable that asks the data loader of the wrapper's controller to refresh location, passing true
 * for both flags.
 */
package app.consent;

class RefreshRunnable implements Runnable {

   final WrappedCallback wrapper;

   RefreshRunnable(WrappedCallback wrapper) {
      this.wrapper = wrapper;
   }

   @Override
   public void run() {
      this.wrapper.navigator.dataLoader.refreshLocation(true, true);
   }
}
