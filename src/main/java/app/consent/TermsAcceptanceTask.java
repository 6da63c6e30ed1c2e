/*
 * Singleton consent task for the terms of service. It keeps its accepted state under
 * TERMS_ACCEPTED_SETTING and posts an OptInTask when the server replies with status 0. On top of
 * the base lifecycle, onStart resets an attached LayerManager and onStartCore calls optIn on the
 * task's LatitudeOptInStore. notifyClear enqueues at most one ThrottledTask at a time, guarded by
 * syncStarted, and requestSync calls optOut on the store.
 */
package app.consent;

import app.directions.AccountSession;
import app.directions.ClientCallback;
import app.directions.StringLookup;
import app.ui.WizardController;
import R.Log2;
import proto.ProtoMessage;
import net.RequestQueue;
import session.SessionController;
import view.LayerManager;

/**
 * AbstractConsentTask that shows a dialog asking the user to explicitly accept the terms of service.
 */
public class TermsAcceptanceTask extends AbstractConsentTask
{
    private final LatitudeOptInStore optInStore = new LatitudeOptInStore();
    /**
     * While true, notifyClear enqueues nothing; no code in this class sets it back to false.
     */
    boolean syncStarted;
    /**
     * Set by the first getInstance call; isTermsAccepted returns false until then.
     */
    private static TermsAcceptanceTask instance;
    /**
     * Null until setSession is called; onStart skips all layer updates while it is null.
     */
    private LayerManager layerManager;

    private TermsAcceptanceTask(SessionController session, WizardController wizardController, ClientCallback config)
    {
        super(session, wizardController, config);
    }

    public static synchronized TermsAcceptanceTask getInstance(SessionController session, WizardController wizardController, ClientCallback config)
    {
        if(instance == null)
        {
            // Only the first caller's session, wizard and config are used; arguments passed by
            // later calls are dropped.
            instance = new TermsAcceptanceTask(session, wizardController, config);
        }
        return instance;
    }


    //  Returns whether the user has already accepted the terms of service or not.
    public static boolean isTermsAccepted()
    {
        // Also false while the account is not authenticated, because isFlagEnabled requires both
        // the stored flag and authentication.
        return instance != null && instance.isFlagEnabled("TERMS_ACCEPTED_SETTING");
    }


    @Override
    public synchronized void onStart()
    {
        // The base reset runs first, so the flag is false and the children have started before the
        // layers change.
        super.onStart();
        if(layerManager != null)
        {
            if(layerManager.getLayerListener() != null)
            {
                // Mode 3 is set only when a layer listener is attached; history and status are
                // updated either way.
                layerManager.setMode(3);
            }
            layerManager.getHistory().update(3, null);
            layerManager.getStatus().update(null);
        }
    }


    @Override
    protected synchronized void onStartCore()
    {
        super.onStartCore();
        // Runs after the base method has saved the flag as true and given the children onStop.
        optInStore.optIn();
    }


    @Override
    protected void onPrepare()
    {
        Log2.log((short)61, "a", "s");
    }


    @Override
    public void onReady()
    {
        // Strings 355 and 356 are looked up and shown with this task as the handler.
        context.showMessage(StringLookup.lookup(355), StringLookup.lookup(356), this);
    }


    @Override
    protected AbstractTask createTask(WizardController wizardController, SessionController session, AbstractConsentTask task, boolean flag)
    {
        return new OptInTask(wizardController, session, this, flag);
    }

    public void setSession(LayerManager abstractSession)
    {
        layerManager = abstractSession;
    }


    @Override
    protected boolean parseResponse(ProtoMessage message)
    {
        // Reads field 1 of nested message 3. The result is true only when that message has field 2
        // set to true, and a type error from an accessor gives false.
        ProtoMessage protomessage = message.getMessage(3).getMessage(1);
        if(protomessage != null)
        {
            try
            {
                return protomessage.has(2) && protomessage.getBool(2);
            }
            catch(IllegalArgumentException illegalargumentexception) { }
            catch(ClassCastException classcastexception) { }
        }
        return false;
    }


    @Override
    protected String getSettingKey()
    {
        return "TERMS_ACCEPTED_SETTING";
    }


    // public API

    public synchronized void notifyClear()
    {
        if(!isTermsAccepted())
        {
            // Enqueues one task at a time: syncStarted is set here and cleared when the ThrottledTask finishes.
            // Requires no login, no request in flight and an opted-in store.
            if(!AccountSession.anyLoggedIn() && !isBound() && optInStore.isOptedIn() && !syncStarted)
            {
                syncStarted = true;
                TaskEventForwarder listener = new TaskEventForwarder(this);
                RequestQueue.getInstance().enqueue(new ThrottledTask(this, listener, sink, true));
                return;
            }
        }
    }

    public void requestSync()
    {
        optInStore.optOut();
    }
}
