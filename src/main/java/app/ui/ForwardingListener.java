package app.ui;

/**
 * Callback bound to a {@link LayersScreen}.
 */
class ForwardingListener implements Callback {

   /**
    * The owning screen.
    */
   final LayersScreen owner;

   /**
    * Keeps the screen so that later callbacks can reach it.
    */
   ForwardingListener(LayersScreen context) {
      // save the owner
      this.owner = context;
   }
}
