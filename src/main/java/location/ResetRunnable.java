package location;

class ResetRunnable implements Runnable {

    final LocationDispatcher owner;

    ResetRunnable(LocationDispatcher owner) { this.owner = owner; }

    @Override
    public void run() {
        // Resets the owner's GPS state to 1 and dispatches that state.
        owner.mGpsState = 1;
        owner.dispatchGpsStatus(owner.mGpsState, null);
    }
}
