/*
 * Base class for the account-switching controller. It keeps one lazily created instance per
 * process, whose concrete class is chosen by platform version: the Sdk5 class on Eclair or later,
 * the Sdk4 class before that. Both subclasses are loaded by name through reflection, so neither is
 * referenced directly here.
 */
package com.google.googlenav.android.login;

import android.app.Activity;

import com.google.googlenav.android.AndroidBuildChecks;

public abstract class MultipleAccountsController {
  private static MultipleAccountsController instance;

  protected MultipleAccountsController() {
  }

  public static MultipleAccountsController getInstance() {
    if (instance == null) {
      String controllerClassName = "com.google.googlenav.android.login."
          + (AndroidBuildChecks.isEclairOrLater() ? "MultipleAccountsControllerSdk5"
              : "MultipleAccountsControllerSdk4");
      instance = createController(controllerClassName);
    }
    return instance;
  }

  private static MultipleAccountsController createController(
      String controllerClassName) {
    try {
      return Class.forName(controllerClassName)
          .asSubclass(MultipleAccountsController.class).newInstance();
    } catch (ClassNotFoundException e) {
      // Every reflection failure becomes an IllegalStateException. newInstance needs an accessible
      // no-argument constructor on the subclass.
      throw new IllegalStateException(e);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } catch (InstantiationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Gets the class name of the login activity.
   */
  public static String getLoginActivityClassName() {
    // Uses the same version test as getInstance, so the login activity always matches the
    // controller chosen there.
    return "com.google.googlenav.android.login."
        + (AndroidBuildChecks.isEclairOrLater() ? "AndroidLoginActivitySdk5"
            : "AndroidLoginActivitySdk4");
  }

  public abstract boolean canSwitchAccount();

  public abstract boolean hasMultipleAccounts();
  
  public abstract boolean isSupported();

  public abstract void setActivity(Activity activity);

  public abstract void showAccountChooser();
}
