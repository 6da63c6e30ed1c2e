package location;

class ResetRunnable implements Runnable {

    final LocationDispatcher owner;

    ResetRunnable(LocationDispatcher owner) { this.owner = owner; }

    @Override
    public void run() {
        // Resets the owner's GPS state to 1 and dispatches that state.
        owner.gpsState = 1;
        owner.dispatchGpsStatus(owner.gpsState, null);
    }
}
