/*
 * Holds two static lists of Runnables until the first flush. runLater adds to pendingTasks, which
 * flush runs in order on its own thread. runOrQueue adds to queue, which flush hands as one
 * RunnableBatch to a BaseCallback started with the given Scheduler. flush then sets both lists to
 * null, and from then on every enqueued Runnable runs at once on the caller's thread. The class
 * lock guards all of this. Instances separately set up the shared RequestQueue session.
 */
package app.directions;

import R.AppContext;
import R.Flags;
import java.util.Vector;
import net.RequestQueue;
import serverconfig.ServerControlledParametersManager;
import task.BaseCallback;
import task.Scheduler;

// # Task queue with immediate and deferred execution.
// # Tasks added before flush are held; after flush they run at once.
public class TaskQueue {
    private static Vector pendingTasks;
    private static Vector queue;
    private AppContext context;

    static {
        pendingTasks = new Vector();
        queue = new Vector();
    }

    public TaskQueue(AppContext context) {
        this.context = context;
    }

    // Runs pending immediate tasks inline, then hands the queued batch to the callback.
    public static void flush(Scheduler callback) {
        synchronized (TaskQueue.class) {
            // queue is null after the first flush, so any later flush does nothing.
            if (queue != null) {
                // size is reread on each pass and the lock is reentrant, so a task that calls
                // runLater here is appended and also run by this loop.
                for (int i = 0; i < pendingTasks.size(); i++) {
                    ((Runnable) pendingTasks.elementAt(i)).run();
                }
                pendingTasks = null;
                Vector tasks = queue;
                queue = null;
                RunnableBatch batch = new RunnableBatch(tasks);
                new BaseCallback(callback, batch).start();
            }
        }
    }

    // Runs immediately if no queue, else deferred.
    public static void runOrQueue(Runnable runnable) {
        enqueue(runnable, false);
    }

    private static void enqueue(Runnable runnable, boolean later) {
        synchronized (TaskQueue.class) {
            // Tests only pendingTasks, since flush nulls both lists together under this lock.
            if (pendingTasks == null) {
                // Runs while still holding the class lock.
                runnable.run();
            } else if (later) {
                pendingTasks.addElement(runnable);
            } else {
                queue.addElement(runnable);
            }
        }
    }

    // Runs at flush
    public static void runLater(Runnable runnable) {
        enqueue(runnable, true);
    }

    public RequestQueue createSession(String name) {
        // "4305".substring(2, 4) is "05", so a context version of 1.2 gives 1.2.05.
        String version = context.getVersion() + "." + "4305".substring(2, 4);
        RequestQueue session = RequestQueue.getInstance();
        // Only a newly created session gets the server-controlled parameters initialized; an
        // existing singleton is reused as is.
        if (session == null) {
            session =
                    RequestQueue.create(NavSettings.getInstance().getMapsUrl(), name, version, AppContext.getPlatform(), Flags.current());
            ServerControlledParametersManager.initialize(session);
        }

        // Applied on every call, including to a reused session.
        session.setActive(true);
        session.setClientName("GMM");
        return session;
    }
}
