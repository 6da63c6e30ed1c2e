package location;

import android.location.LocationProvider;

class ResetRunnable implements Runnable {

    final LocationDispatcher owner;

    ResetRunnable(LocationDispatcher owner) { this.owner = owner; }

    @Override
    public void run() {
        // Resets the owner's GPS state to TEMPORARILY_UNAVAILABLE and dispatches that state.
        owner.mGpsState = LocationProvider.TEMPORARILY_UNAVAILABLE;
        owner.dispatchGpsStatus(owner.mGpsState, null);
    }
}
