/*
 * Request of message type 78 built from a Panorama's label and timestamp plus a type code chosen
 * by the factory method. The codes are 0 for create, 1 for createWithIndex and createTyped, 3 for
 * createWithFlags and 4 for createDefault. writeTo sends these in a TASK_MESSAGE. readFrom reads
 * the reply and either marks the task done or passes a result value to the AccountSession
 * singleton. deliver then calls the completion callback only if the reply marked the task done.
 */
package app.directions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

class TaskMessage extends Request {
    private long timestamp;
    private int type;
    private String token;
    private int index;
    private String label;
    private CompletionCallback callback;
    private boolean done;
    private int flags;

    private TaskMessage(Panorama panorama, int type, CompletionCallback callback) {
        // -1 marks timestamp, index and flags as unset, so writeTo leaves their fields out. The
        // timestamp is overwritten just below by the panorama's value.
        this.timestamp = -1L;
        this.index = -1;
        this.flags = -1;
        this.token = panorama.getLabel();
        this.timestamp = panorama.getTimestamp();
        this.type = type;
        this.callback = callback;
    }

    public static TaskMessage createWithFlags(Panorama panorama, int flags, CompletionCallback callback) {
        TaskMessage task = new TaskMessage(panorama, 3, callback);
        task.flags = flags;
        return task;
    }

    public static TaskMessage create(Panorama panorama, CompletionCallback callback) {
        return new TaskMessage(panorama, 0, callback);
    }

    public static TaskMessage createWithIndex(Panorama panorama, int index, CompletionCallback callback) {
        TaskMessage task = new TaskMessage(panorama, 1, callback);
        task.index = index;
        return task;
    }

    public static TaskMessage createDefault(Panorama panorama, CompletionCallback callback) {
        return new TaskMessage(panorama, 4, callback);
    }

    public static TaskMessage createTyped(Panorama panorama, CompletionCallback callback) {
        // Same type code as createWithIndex, but index stays -1, so field 4 is not sent.
        return new TaskMessage(panorama, 1, callback);
    }

    @Override
    public int getMessageType() {
        return 78;
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.TASK_MESSAGE);
        message.setInt(1, this.type);
        // Optional fields go out only when set; -1 or null means absent.
        if (this.timestamp != -1) {
            message.setLong(2, this.timestamp);
        }
        if (this.token != null) {
            message.setString(3, this.token);
        }
        if (this.index != -1) {
            message.setInt(4, this.index);
        }
        if (this.label != null) {
            message.setString(5, this.label);
        }
        if (this.flags != -1) {
            message.setInt(6, this.flags);
        }
        // The DataOutput handed in must also be an OutputStream, or this cast throws
        // ClassCastException.
        message.writeTo((OutputStream) output);
    }

    @Override
    public boolean readFrom(DataInput input) throws IOException {
        ProtoMessage message = ProtoCodec.readMessage(MessageDescriptors.TASK_MESSAGE_READ, input);
        // A reply without field 1 yields -1, which is not 0. Such a reply goes to handleResult
        // instead of marking the task done.
        int code = ProtoCodec.getIntOrDefault(message, 1, -1);
        int value = ProtoCodec.getIntOrDefault(message.getMessage(2), 1, -1);
        switch (code) {
            case 0:
                this.done = true;
                break;
            default:
                AccountSession.getInstance().handleResult(value);
                break;
        }
        return true;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void deliver() {
        if (this.done && this.callback != null) {
            // Runs only after a reply with code 0, and a null callback is skipped.
            callback.onDone();
        }
    }
}
