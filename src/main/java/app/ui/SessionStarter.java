package app.ui;

/**
 * Refreshes the owning page when run.
 */
class SessionStarter implements Runnable {

    final ChatRoomPage owner;

    SessionStarter(ChatRoomPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only delegates to the owner's refreshPage on whatever thread runs it.
        owner.refreshPage();
    }

}
