package view;

import app.directions.ByteStream;

/**
 * Delivers the result of a feature-set load on the session dispatcher.
 */
class ResultDelivery implements Runnable {
    final FeatureSetManager owner;
    final RenderStateListener listener;
    final ByteStream bgfs;

    ResultDelivery(
            FeatureSetManager owner, RenderStateListener listener, ByteStream bgfs) {
        this.owner = owner;
        this.listener = listener;
        this.bgfs = bgfs;
    }

    /**
     * Posted by FeatureSetManager.deliver, so the listener runs on the dispatcher and not on the
     * loading task.
     */
    @Override
    public void run() {
        listener.onModelChanged(bgfs);
    }
}
