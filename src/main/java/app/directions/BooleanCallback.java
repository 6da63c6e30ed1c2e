/*
 * Callback that receives one boolean result, named as a logged-in flag.
 */
package app.directions;

public interface BooleanCallback {
  void onResult(boolean isLoggedIn);
}
