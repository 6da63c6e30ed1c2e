/*
 * Tracks the signed-in account for the app. It holds a static singleton, the current account name
 * persisted in the shared ByteCache, and a static table of ResultHandler listeners keyed by their
 * class. Subclasses supply the sign-in, key and logout hooks, which the final wrappers call.
 * logout, resumeAll and the fan-out methods then notify every listener plus an optional global
 * LifecycleListener. A logout requested while loggedIn is set is only recorded in pendingLogout,
 * and the next resumeAll carries it out. Code holding both monitors takes lock before listeners.
 */
package app.directions;

import R.AppContext;
import R.ErrorLog;
import R.Log2;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import net.RequestQueue;
import session.SessionController;
import store.ByteCache;

public abstract class AccountSession {
  private static AccountSession instance;
  private static String currentAccountName;
  protected ResultHandler activeListener;
  protected final SessionController sessionController;
  /**
   * Keyed by listener class, so one listener per class is kept; adding another of the same class
   * replaces the first.
   */
  private static Hashtable listeners = new Hashtable();
  private static final Object lock = new Object();
  /**
   * Written under lock by logout and resumeAll; protected so subclasses can set it, and
   * anyLoggedIn falls back to it.
   */
  protected static volatile boolean loggedIn;
  private static boolean pendingLogout;
  private LifecycleListener globalListener;
  

  protected AccountSession(SessionController sessionController) {
    this.sessionController = sessionController;
  }

  public static void setInstance(AccountSession sessionManager) {
    instance = sessionManager;
  }

  /**
   * A null name clears both the field and the stored entry. A new name is written as modified
   * UTF-8 under CurrentAccountName and committed, while the same name again writes nothing. The
   * field is updated before the write, so after an IOException memory holds the new name and the
   * store the old one.
   */
  public static void setAccountName(String aName) {
    ByteCache store = AppContext.getInstance().getStore();
    if (null == aName) {
      currentAccountName = null;
      store.put("CurrentAccountName", null);
      store.commit();
    }
    else if(!aName.equals(currentAccountName)) {
      currentAccountName = aName;
      try {
        ByteArrayOutputStream e = new ByteArrayOutputStream();
        DataOutputStream outPrivate = new DataOutputStream(e);
        outPrivate.writeUTF(currentAccountName);

        store.put("CurrentAccountName", e.toByteArray());
        store.commit();
      } catch (IOException ex) {
        Log2.error("LOGIN - setting current account name failed.", ex);
      }
    }
  }

  public static AccountSession getInstance() {
    return instance;
  }

  /**
   * True as soon as one registered listener reports isBound; with none bound it returns the
   * loggedIn flag.
   */
  public static boolean anyLoggedIn() {
    synchronized(listeners) {
      Enumeration enum1 = listeners.elements();

      while(enum1.hasMoreElements()) {
        if(((ResultHandler)enum1.nextElement()).isBound()) {
          return true;
        }
      }

      return loggedIn;
    }
  }

  public static String getAccountName() {
    // Lazy load through ErrorLog.readString on the first call, or after a null name has reset the
    // field.
    if(null == currentAccountName) {
      currentAccountName = ErrorLog.readString("CurrentAccountName");
    }

    return currentAccountName;
  }

  protected void onLogoutSetup() {
    this.clearAccount();
  }

  /**
   * Zero and negative codes are ignored. Any positive code queues a ServiceRunnable, or logs out
   * directly when there is no session controller.
   */
  public void handleResult(int resultCode) {
    if(resultCode >= 0) {
      switch(resultCode) {
      case 0:
        break;
      default:
        if(this.sessionController != null) {
          this.sessionController.post(new ServiceRunnable(this));
        } else {
          this.logout();
        }
      }
    }

  }

  public void removeListener(ResultHandler listenerIn) {
    synchronized(listeners) {
      // Removal is by class, so the instance removed and started can be a different object of the
      // same class than listenerIn.
      ResultHandler lis = (ResultHandler)listeners.remove(listenerIn.getClass());
      if(lis != null) {
        lis.onStart();
      }
      if(this.globalListener != null) {
        this.globalListener.onStart();
      }

    }
  }

  public void setGlobalListener(LifecycleListener listener) {
    synchronized(listeners) {
      this.globalListener = listener;
    }
  }

  protected abstract void login(String id, String email, String expires, String sig, ResultHandler listener);

  public void addListener(ResultHandler lis) {
    listeners.put(lis.getClass(), lis);
  }

  /**
   * Clears any logout deferred by an earlier logout call before the subclass login runs.
   */
  public final void loginAsync(String id, String email, String expires, String sig, ResultHandler listener) {
    pendingLogout = false;
    this.login(id, email, expires, sig, listener);
  }

  protected abstract boolean isSignedIn();

  protected abstract String computeAccountKey();

  protected abstract void performLogout();

  public abstract void onLoggedIn();

  /** Starts the login process, which onLoggedIn runs. */
  public void startSignIn() {
    onLoggedIn();
  }

  public abstract void onLoggedOut();

  public final boolean isAuthenticated() {
    return this.isSignedIn();
  }

  public final String getAccountKey() {
    return this.computeAccountKey();
  }

  protected final void doLogout() {
    this.performLogout();
  }

  /** Resets the session to the account (none when signed out): clearAccount. */
  public void resetSession() {
    this.clearAccount();
  }

  public void clearAccount() {
    // Pushes the subclass's computed account key into the shared RequestQueue, so later requests
    // carry the current account.
    RequestQueue.getInstance().setAccountKey(this.getAccountKey());
  }

  public void logout() {
    synchronized(lock) {
      // While logged in, logout is only deferred: the flag flip records it and resumeAll performs
      // it. Otherwise the subclass logout runs now and every listener plus the global one gets
      // onStart.
      if(loggedIn) {
        pendingLogout = true;
        loggedIn = false;
        return;
      }
    }

    this.doLogout();
    synchronized(listeners) {
      Enumeration enum1 = listeners.elements();

      while(enum1.hasMoreElements()) {
        ((ResultHandler)enum1.nextElement()).onStart();
      }

      if(this.globalListener != null) {
        this.globalListener.onStart();
      }

    }
  }

  public void pauseAll() {
    synchronized(listeners) {
      Enumeration enum1 = listeners.elements();

      while(enum1.hasMoreElements()) {
        ((ResultHandler)enum1.nextElement()).onPause();
      }

    }
  }

  public void stopAll() {
    synchronized(listeners) {
      Enumeration enum1 = listeners.elements();

      // Each registered listener receives onResume here, the counterpart of pauseAll's onPause.
      while(enum1.hasMoreElements()) {
        ((ResultHandler)enum1.nextElement()).onResume();
      }

    }
  }

  public void resumeAll() {
    synchronized(lock) {
      // A deferred logout wins: the flag is cleared first so it runs once, then the subclass
      // logout and onReset on every listener and the global one.
      if(pendingLogout) {
        pendingLogout = false;
        this.doLogout();
        synchronized(listeners) {
          Enumeration enum1 = listeners.elements();

          while(enum1.hasMoreElements()) {
            ((ResultHandler)enum1.nextElement()).onReset();
          }

          if(this.globalListener != null) {
            this.globalListener.onReset();
          }

        }
      } else {
        synchronized(listeners) {
          // Signed in: refresh the request account key, then stop and drop activeListener only
          // while its class is still registered. Signed out: every listener is reset.
          if(this.isAuthenticated()) {
            this.clearAccount();

            if(this.activeListener != null) {
              if(listeners.get(this.activeListener.getClass()) != null) {
                this.activeListener.onStop();
                this.activeListener = null;
              }
            }

            if(this.globalListener != null) {
              this.globalListener.onStop();
            }
          } else {
            Enumeration enum2 = listeners.elements();

            while(enum2.hasMoreElements()) {
              ((ResultHandler)enum2.nextElement()).onReset();
            }

            if(this.globalListener != null) {
              this.globalListener.onReset();
            }
          }

        }
      }

      // Reached on both branches, so each resumeAll ends with the flag cleared.
      loggedIn = false;
    }
  }

  
}
