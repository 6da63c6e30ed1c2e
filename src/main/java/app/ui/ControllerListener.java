package app.ui;

import app.directions.LifecycleListener;

/**
 * Hears both terms tasks of a PostPage. A task tells its listeners onStop once its terms are
 * accepted; the page then runs its 1404 chain again, which prompts for the next terms or goes on.
 * The other lifecycle events do nothing.
 */
class ControllerListener implements LifecycleListener {

    final PostPage owner;

    ControllerListener(PostPage owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        owner.visit(1404, -1, null);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onReset() {
    }
}
