/*
 * A LifecycleListener that also takes a ready callback and can be bound to another listener.
 */
package app.directions;

public interface ResultHandler extends LifecycleListener {
   void onReady();

   void bind(LifecycleListener listener);

   boolean isBound();
}
