/*
 * Abstract controller base for pages that handle an activity, built with a null context.
 */
package app.ui;

import app.directions.LifecycleListener;

public abstract class ActionPage extends AbstractController implements LifecycleListener {

    public abstract void handleActivity(ActivityBase base);

    protected ActionPage() {
        super(null);
    }
}
