/*
 * Network request of type 73 that carries channel and count entries for restrictions. addEntry and
 * setCount fill one RESTRICTIONS_REQUEST. send queues the request on the shared RequestQueue. The
 * raw reply goes to the owner, normally FeatureRestrictions.readFrom, to parse and store.
 */
package app.directions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import net.Request;
import net.RequestQueue;

public class FeatureRestrictionsRequest extends Request {
    private final DataReader owner;
    private final ProtoMessage request;

    public FeatureRestrictionsRequest(DataReader owner) {
        this.request = new ProtoMessage(MessageDescriptors.RESTRICTIONS_REQUEST);
        this.owner = owner;
    }

    @Override
    public int getType() {
        return 73;
    }

    public void setCount(int count) {
        this.request.setInt(2, count);
    }

    public void addEntry(int id, int flags) {
        ProtoMessage entry = new ProtoMessage(MessageDescriptors.RESTRICTION_ENTRY);
        entry.setInt(1, id);
        entry.setInt(2, flags);
        this.request.addMessage(1, entry);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // Writes a 4-byte length first, then the body without its own framing.
        output.writeInt(this.request.size());
        this.request.writeBody((OutputStream) output);
    }

    /**
     * Does not parse the reply here; the owner reads the stream. It returns true even with no
     * owner, leaving the reply unread.
     */
    @Override
    public boolean read(DataInput input) {
        if (this.owner != null) {
            this.owner.readFrom(input);
        }
        return true;
    }

    public void send() {
        RequestQueue queue = RequestQueue.getInstance();
        queue.enqueue(this);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public String toString() {
        return "ClientFeatureRestrictionsRequest";
    }
}
