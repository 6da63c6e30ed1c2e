/*
 * Keeps a process-wide registry of experiments, tracks which are enabled, persists that set and
 * syncs it with a server. initialize must run first; getInstance returns null until then. It
 * validates the given experiments, restores the enabled ids stored under "Experiments", writes
 * them back, hands them to the request queue and queues an ExperimentsRequest. enable, disable and
 * the server response each update both enabledExperiments and the experiment's own flag before
 * calling save. Ids not among the known experiments are tracked as CustomExperiment objects.
 */
package app.experiments;

import R.AppContext;
import R.ErrorLog;
import R.Log2;
import net.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExperimentManager {

    private static ExperimentManager instance;

    /**
     * List of all known experiments featured in the application.
     */
    final Experiment[] experiments;

    /**
     * Table of enabled experiments. This is populated during the loading phase
     * and records every experiment that is enabled.
     */
    final Hashtable enabledExperiments = new Hashtable();

    /**
     * When true, server responses are ignored and the enabled set is left as it is;
     * ExperimentsRequest checks it before applying a response.
     */
    boolean frozen = false;

    private final RequestQueue queue;

    /**
     * Rejects a null array, more than one VersionControlExperiment, any id outside 1300000 to
     * 1399999, and a non-empty array with no control experiment; an empty array is accepted.
     */
    private ExperimentManager(RequestQueue queue, Experiment[] experiments) {
        boolean versionFound = false;

        this.experiments = experiments;
        this.queue = queue;

        if (this.experiments == null) {
            throw new RuntimeException("Bad KNE");
        }

        for (int i = 0; i < experiments.length; i++) {
            final Experiment experiment = experiments[i];

            if (experiment instanceof VersionControlExperiment) {
                if (versionFound) {
                    throw new RuntimeException("Duplicate version control experiments: " + experiment.getId());
                }
                versionFound = true;
            }

            // Example: 1300023 passes, while 1400000 fails because the upper bound is exclusive.
            if (experiment.getId() < 1300000 || experiment.getId() >= 1400000) {
                throw new RuntimeException("Bad experiment id: "
                        + experiment.getId() + " 1300000 <= " + experiment.getId() + " < 1400000");
            }
        }

        if (this.experiments.length > 0 && !versionFound) {
            throw new RuntimeException("No control experiment.");
        }

        // load must precede save, so the restored set is what gets written back and passed to the
        // queue before the sync request is added.
        load();
        save();

        queue.addRequest(new ExperimentsRequest(this));
    }

    public static ExperimentManager getInstance() {
        return ExperimentManager.instance;
    }

    /**
     * Replaces any earlier instance; a null queue is rejected before construction starts.
     */
    public static void initialize(RequestQueue queue, Experiment[] experiments) {
        if (queue == null) {
            throw new RuntimeException("Bad drd");
        }
        ExperimentManager.instance = new ExperimentManager(queue, experiments);
    }

    /**
     * Keys and values are the same object, so a lookup with an equal experiment returns the stored
     * instance.
     */
    private void activate(Experiment experiment) {
        this.enabledExperiments.put(experiment, experiment);
        experiment.enable();
    }

    /**
     * Known experiments are matched by id first. For any other id, a fresh CustomExperiment is
     * built. Because CustomExperiment equality is by id, it can fetch an instance that is already
     * enabled, which keeps that object's flag consistent. Otherwise the fresh, disabled object is
     * returned.
     */
    final Experiment findById(int id) {
        for (int i = 0; i < this.experiments.length; i++) {
            if (this.experiments[i].getId() == id) {
                return this.experiments[i];
            }
        }

        final Experiment experiment = new CustomExperiment(id);
        if (this.enabledExperiments.containsKey(experiment)) {
            return (Experiment) this.enabledExperiments.get(experiment);
        }
        return experiment;
    }

    /**
     * Writes the count and then each enabled id as big-endian ints, so two enabled experiments
     * give 12 bytes, and passes the same ids to the queue. The order follows Hashtable
     * enumeration, which is unspecified.
     */
    final void save() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        final Experiment[] active = getEnabledExperiments();
        final int[] ids = new int[active.length];

        try {
            dos.writeInt(active.length);
            for (int i = 0; i < active.length; i++) {
                dos.writeInt(ids[i] = active[i].getId());
            }
            AppContext.getInstance().getStore().write("Experiments", baos.toByteArray());
            this.queue.setExperimentIds(ids);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    /**
     * Reads the format that save writes; a missing record leaves nothing enabled. A read failure
     * partway keeps the ids already activated, logs the error and writes null under the same key.
     */
    private void load() {
        final DataInput input = ErrorLog.read("Experiments");
        if (input != null) {
            try {
                final int count = input.readInt();
                for (int i = 0; i < count; i++) {
                    final int id = input.readInt();
                    final Experiment experiment = findById(id);
                    activate(experiment);
                }
            } catch (IOException ioe) {
                Log2.error("FLASH", ioe);
                AppContext.getInstance().getStore().write("Experiments", null);
            }
        }
    }

    /**
     * Makes a shallow copy of the enabled keys, so ExperimentsRequest can strike off the ids the
     * server returns without changing the live table.
     */
    final Hashtable copyEnabled() {
        final Hashtable copy = new Hashtable();
        Enumeration keys = enabledExperiments.keys();
        while (keys.hasMoreElements()) {
            final Experiment key = (Experiment) keys.nextElement();
            copy.put(key, key);
        }
        return copy;
    }

    /**
     * Does nothing, not even a save, when the experiment is already enabled; an unknown id becomes
     * an enabled CustomExperiment.
     */
    public void enable(int id) {
        final Experiment experiment = findById(id);
        if (!experiment.isEnabled()) {
            this.enabledExperiments.put(experiment, experiment);
            experiment.enable();
            save();
        }
    }

    /**
     * For an unknown id that is not enabled, findById returns a fresh disabled object, so the call
     * does nothing.
     */
    public void disable(int id) {
        final Experiment experiment = findById(id);
        if (experiment.isEnabled()) {
            this.enabledExperiments.remove(experiment);
            experiment.disable();
            save();
        }
    }

    /**
     * Returns a new array sized to the table; an empty set gives an empty array.
     */
    public Experiment[] getEnabledExperiments() {
        final Experiment[] active = new Experiment[this.enabledExperiments.size()];
        Enumeration keys = this.enabledExperiments.keys();
        int i = 0;
        while (keys.hasMoreElements()) {
            final Experiment key = (Experiment) keys.nextElement();
            active[i++] = key;
        }
        return active;
    }

    /**
     * Joins the ids with ", ", for example "1300003, 1300023"; gives an empty string when nothing
     * is enabled.
     */
    public String getEnabledIdsText() {
        final StringBuffer ids = new StringBuffer();
        Enumeration keys = this.enabledExperiments.keys();
        while (keys.hasMoreElements()) {
            final Experiment key = (Experiment) keys.nextElement();
            if (ids.length() > 0) {
                ids.append(", ");
            }
            ids.append(key.getId());
        }
        return ids.toString();
    }
}
