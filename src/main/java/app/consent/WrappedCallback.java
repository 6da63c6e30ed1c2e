/*
 * Confirmation callback that forwards every result code to the wrapped callback and, only when the
 * code is 0, then posts a RefreshRunnable to the host controller.
 */
package app.consent;

class WrappedCallback implements RmiConfirmRequest {

   final HistoryController navigator;
   final RmiConfirmRequest callback;

   WrappedCallback(HistoryController navigator, RmiConfirmRequest callback) {
      this.navigator = navigator;
      this.callback = callback;
   }

   @Override
   public void onResult(int code) {
      this.callback.onResult(code);

      // The wrapped callback always runs first, so the refresh is posted only after it returns.
      if (code == 0) {
         this.navigator.host.post(new RefreshRunnable(this));
      }
   }
}
