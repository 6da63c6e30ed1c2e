package app.directions;

import static org.junit.Assert.assertEquals;

import com.google.googlenav.android.login.NullLoginHelper;
import org.junit.Test;

/** Listeners of the account session, as the consent dialogs remove their task's. */
public class AccountSessionTest {
  /** Counts the session's onStart calls (a removal, a sign-out). */
  static class Listener implements ResultHandler {
    int starts;

    @Override public void onStart() { starts++; }
    @Override public void onStop() {}
    @Override public void onPause() {}
    @Override public void onResume() {}
    @Override public void onReset() {}
    @Override public void onReady() {}
    @Override public void bind(LifecycleListener listener) {}
    @Override public boolean isBound() { return false; }
  }

  @Test
  public void aRemovedListenerHearsNoLaterSignOut() {
    AccountSession session = new NullLoginHelper();
    Listener listener = new Listener();
    session.addListener(listener);
    session.removeListener(listener);
    session.logout();
    assertEquals(1, listener.starts);

    // A listener of a class never added, as the consent dialogs' task, is removed quietly.
    session.removeListener(new Listener() {});
  }
}
