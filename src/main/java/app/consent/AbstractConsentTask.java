/*
 * Runs one consent request through the request queue and keeps three pieces of state in step with
 * the lifecycle callbacks: a stored accepted flag, a cached GAIA ID and the static syncInProgress
 * flag. onStop sets syncInProgress and enqueues this object. write then sends a consentRequest
 * message with no fields set, and read parses the reply only while syncInProgress is true and
 * hasError() is false. handleResponse posts the subclass's createTask result on status 0; on any
 * other status it posts an ErrorDisplay, reports the error code and clears the flag. Listeners
 * added through bind are forwarded onStart, onPause, onResume and onReset, and they receive onStop
 * from onStartCore.
 */
package app.consent;

import app.directions.AccountSession;
import app.directions.ClientCallback;
import app.directions.LifecycleListener;
import app.directions.ResultHandler;
import app.directions.StringLookup;
import app.ui.WizardController;
import R.AppContext;
import R.ErrorLog;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import net.Request;
import net.RequestQueue;
import session.SessionController;
import store.ByteCache;
import common.Strings;
import util.IntCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Base consent task.  Sends a consent request to the server and, when the server answers
 *   successfully, hands the task created by the subclass to the session.
 *
 *   Subclasses supply the created task and the accepted-state setting key.
 */
public abstract class AbstractConsentTask extends Request implements ResultHandler
{

    
    

    
    
    /**
     * Listeners added by bind, kept in call order. Each lifecycle method walks them by index and
     * casts them, so only LifecycleListener objects may be added.
     */
    private final Vector children = new Vector();
    /**
     * May be null: handleResponse and onReset check it before posting. The two notice methods post
     * to it directly, so they need a non-null sink.
     */
    protected final SessionController sink;
    protected final WizardController context;


    /**
     * Reads the GAIA ID from ByteCache.  If it is missing or unreadable, requests it
     * from the server when the account is authenticated.
     */
    public static long readGaiaId(SessionController controller)
    {
        DataInput datainput = ErrorLog.readData("GAIA_ID_PREF");
        if(datainput != null)
        {
            try
            {
                // A read failure is swallowed and handled like a missing entry: the code falls
                // through to the server request below.
                return datainput.readLong();
            }
            catch(IOException ex) { }
        }
        // The caller gets 0 in this case; the request enqueued here does not change this return
        // value.
        handleMissingId(controller);
        return 0L;
    }

    public static void saveGaiaId(long gaiaId)
    {
        // DataOutputStream writes the ID as 8 big-endian bytes, the form that readGaiaId's
        // readLong expects. An IOException skips the put, so nothing is stored.
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try {
            dataoutputstream.writeLong(gaiaId);
            ByteCache cache = AppContext.getInstance().getStore();
            cache.put("GAIA_ID_PREF", bytearrayoutputstream.toByteArray());
            cache.commit();
            return;
        }
        catch(IOException ioexception) { }
        return;
    }
    
    private static void handleMissingId(SessionController sink)
    {
        // A TimeoutRequest with a new TimeListener2 is enqueued only for an authenticated account;
        // otherwise the call does nothing.
        if(AccountSession.getInstance().isAuthenticated())
        {
        	TimeListener2 listener = new TimeListener2();
            RequestQueue.getInstance().enqueue(new TimeoutRequest(listener));
        }
        return;
    }

    // Gives the notice tasks access to showAccountNotice().
    static void requestAccountNotice(AbstractConsentTask task)
    {
        task.showAccountNotice();
    }

    public static void saveFlag(boolean accepted, String key)
    {
        // Accepted is stored as 1 and anything else as 0, in the 4-byte IntCodec form that
        // readFlag checks for.
        byte payload[] = IntCodec.toBytes(!accepted ? 0 : 1);
        AppContext.getInstance().getStore().put(key, payload);
        AppContext.getInstance().getStore().commit();
        return;
    }


    public static boolean readFlag(String key)
    {
        byte bytes[] = AppContext.getInstance().getStore().get(key);
        int i = 0;
        // A missing entry, or one not exactly 4 bytes long, leaves i at 0. Only a decoded 1 counts
        // as true, so a stored 2 reads as false.
        if(bytes != null && bytes.length == 4)
            i = IntCodec.toInt(bytes);
        return i == 1;
    }

    // Gives the notice tasks access to showFailureNotice().
    static void requestFailureNotice(AbstractConsentTask task)
    {
        task.showFailureNotice();
    }

    private synchronized void showFailureNotice()
    {
        // Clearing the flag first makes read skip any later reply to this request, since read only
        // parses while syncInProgress is true.
        syncInProgress = false;
        sink.post(new FailHandler(this));
    }

    private synchronized void showAccountNotice()
    {
        syncInProgress = false;
        String accountName = AccountSession.getAccountName();
        // With an empty account name, string 97 is shown on its own; otherwise string 96 is
        // formatted with the account name given as both arguments.
        String message = Strings.isEmpty(accountName) ? StringLookup.lookup(97) : Strings.format(StringLookup.lookup(96), accountName, accountName);
        sink.post(new MessageNotifier(this, message));
    }

    public static void clearGaiaId()
    {
        ByteCache cache = AppContext.getInstance().getStore();
        cache.put("GAIA_ID_PREF", null);
        cache.commit();
        return;
    }

    /**
     * Static, so every instance of every subclass shares it. It is set only by onStop and cleared
     * by onStart, onStartCore, both notice methods and the error branch of handleResponse; read
     * and isBound both depend on it.
     */
    protected static volatile boolean syncInProgress = false;


    public AbstractConsentTask(SessionController controller, WizardController wizardController, ClientCallback config)
    {
        sink = controller;
        context = wizardController;
        this.config = config;
    }

    @Override
    public synchronized void onStart()
    {
        // The stored flag is reset to false and the cached ID is cleared before the children
        // start, so isFlagEnabled stays false until onStartCore saves true.
        saveFlag(false, getSettingKey());
        clearGaiaId();
        syncInProgress = false;
        int itemsSize = children.size();
        for(int i = 0; i < itemsSize; i++)
            getChild(i).onStart();
    }


    @Override
    public synchronized void onStop()
    {
        // The flag is set before the enqueue so that read parses the reply to this request instead
        // of skipping it.
        syncInProgress = true;
        RequestQueue.getInstance().enqueue(this);
        handleMissingId(sink);
    }


    @Override
    public synchronized void onPause()
    {
        // Children are paused only while the stored flag is true and the account is authenticated,
        // the two conditions that isFlagEnabled checks.
        if(!isFlagEnabled(getSettingKey()))
            return;
        int itemsSize = children.size();
        for(int i = 0; i < itemsSize; i++)
            getChild(i).onPause();
    }


    @Override
    public synchronized void onResume()
    {
        int itemsSize = children.size();
        for(int i = 0; i < itemsSize; i++)
            getChild(i).onResume();
    }

    protected synchronized void onStartCore()
    {
        // The onPrepare hook runs before the flag is saved as true, and the children then get
        // onStop rather than onStart.
        onPrepare();
        saveFlag(true, getSettingKey());
        syncInProgress = false;
        int itemsSize = children.size();
        for(int i = 0; i < itemsSize; i++)
            getChild(i).onStop();
    }


    /**
     * Empty by default; a subclass overrides it to run work just before onStartCore saves the
     * accepted flag.
     */
    protected void onPrepare()
    {
    }

    @Override
    public int getTypeId()
    {
        return 71;
    }


    /**
     * Builds the task that is posted to the sink on a status-0 reply; flag is the value
     * parseResponse returned for that reply.
     */
    protected abstract AbstractTask createTask(WizardController wizardController, SessionController controller, AbstractConsentTask task, boolean flag);

    @Override
    public void bind(LifecycleListener listener)
    {
        children.addElement(listener);
    }

    final ClientCallback config;

    @Override
    public void write(DataOutput dataoutput)
        throws IOException
    {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.consentRequest);
        message.writeTo((OutputStream) dataoutput);
    }

    /**
     * Called only on status 0 with a non-null sink; its result becomes the flag argument of
     * createTask.
     */
    protected abstract boolean parseResponse(ProtoMessage protomessage);

    @Override
    public boolean read(DataInput datainput)
        throws IOException
    {
        // When no sync is running, or the request has an error, the input is left unparsed and
        // true is returned; otherwise the reply is parsed and handled.
        return !syncInProgress || hasError() ? true : handleResponse(ProtoCodec.parse(MessageDescriptors.consentResponse, datainput));
    }

    protected boolean isFlagEnabled(String flagKey)
    {
        return readFlag(flagKey) && AccountSession.getInstance().isAuthenticated();
    }

    protected boolean handleResponse(ProtoMessage message)
    {
        // A missing status reads as -1, so it takes the error branch like any value other than 0.
        // The error code comes from field 1 of nested message 2.
        int statusCode = ProtoCodec.getInt(message, 1, -1);
        ProtoMessage errorMessage = message.getMessage(2);
        int errorCode = ProtoCodec.getInt(errorMessage, 1, -1);
        switch(statusCode)
        {
        case 0: // '\0'
            if(sink != null)
            {
                boolean flag = parseResponse(message);
                sink.post(createTask(context, sink, this, flag));
            }
            break;

        default:
            if(sink != null)
                sink.post(new ErrorDisplay(this));
            // AccountSession gets the error code even when there is no sink to post the
            // ErrorDisplay to.
            AccountSession.getInstance().handleResult(errorCode);
            syncInProgress = false;
            break;
        }
        return true;
    }

    @Override
    public void onReset()
    {
        // The stored flag is set back to false before the children reset, so isSettingSet reports
        // false from here on.
        saveFlag(false, getSettingKey());
        int itemsSize = children.size();
        for(int i = 0; i < itemsSize; i++)
            getChild(i).onReset();

        // Without a sink (a service's session, no screen) there is nothing to reload.
        if(sink != null)
            sink.post(new ReloadTask(this));
    }

    protected abstract String getSettingKey();

    @Override
    public void onReady2()
    {
        // Only when the request was given up is the wizard started and the account listener
        // removed (a reply posts the task that asks the user). The superclass runs either way.
        if(hasError())
        {
            context.ensureStarted();
            AccountSession.getInstance().removeListener(this);
        }
        super.onReady2();
    }

    /**
     * The name PostPage asks for the consent dialog under: same as onReady.
     */
    public void prompt()
    {
        onReady();
    }

    public boolean isSettingSet()
    {
        return isFlagEnabled(getSettingKey());
    }

    @Override
    public boolean shouldStart()
    {
        return true;
    }

    @Override
    public boolean isBound()
    {
        // Reports the shared static flag, so it is true while any instance has a request in
        // flight.
        return syncInProgress;
    }


    private LifecycleListener getChild(int i)
    {
        return (LifecycleListener)children.elementAt(i);
    }

}
