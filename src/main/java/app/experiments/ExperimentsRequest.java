/*
 * A network request that sends every known experiment id and treats the ids in the response as the
 * full enabled set. It reads and changes ExperimentManager's package-private state directly, then
 * persists the result through the manager's save.
 */
package app.experiments;

import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

class ExperimentsRequest extends Request {

    final ExperimentManager manager;

    ExperimentsRequest(ExperimentManager manager) {
        this.manager = manager;
    }

    @Override
    public int getRequestType() {
        return 72;
    }

    @Override
    public void writeRequestData(DataOutput dos) throws IOException {
        // Each id is added as another value of field 1.
        final ProtoMessage message = new ProtoMessage(MessageDescriptors.EXPERIMENTS_REQUEST);
        for (int i = 0; i < this.manager.experiments.length; i++) {
            message.addInt(1, this.manager.experiments[i].getId());
        }
        ProtoCodec.write(dos, message);
    }

    @Override
    public boolean readResponseData(DataInput din) throws IOException {
        final ProtoMessage message = ProtoCodec.read(MessageDescriptors.EXPERIMENTS_RESPONSE, din);
        if (!this.manager.frozen) {
            final int count = message.getCount(1);

            // Example: enabled {A, B} and response {B, C}. left starts as {A, B} and B is struck
            // off. C is enabled, then A is disabled, and save records B and C.
            final Hashtable left = this.manager.copyEnabled();
            for (int k = 0; k < count; k++) {
                // Ids outside the known list come back as CustomExperiment objects and are enabled
                // like any other.
                final Experiment experiment = this.manager.findById(message.getInt(1, k));
                left.remove(experiment);

                if (!experiment.isEnabled()) {
                    this.manager.enabledExperiments.put(experiment, experiment);
                    experiment.enable();
                }
            }

            // Experiments that the server no longer lists are disabled.
            Enumeration keys = left.keys();
            while (keys.hasMoreElements()) {
                final Experiment key = (Experiment) keys.nextElement();
                this.manager.enabledExperiments.remove(key);
                key.disable();
            }

            this.manager.save();
        }
        // Returns true whether or not the response was applied.
        return true;
    }

}
