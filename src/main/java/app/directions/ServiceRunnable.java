/*
 * Wraps an AccountSession so its logout can be handed on as a Runnable and run later.
 */
package app.directions;

class ServiceRunnable implements Runnable {
    final AccountSession service;

    ServiceRunnable(AccountSession session) {
        this.service = session;
    }

    @Override
    public void run() {
        this.service.logout();
    }
}
