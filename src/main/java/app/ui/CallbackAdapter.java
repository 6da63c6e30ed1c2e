/*
 * Callback that only holds the sign-in handler it was created for.
 */
package app.ui;

class CallbackAdapter implements Callback {
    final SignInHandler owner;

    CallbackAdapter(SignInHandler owner) {
        this.owner = owner;
    }
}
