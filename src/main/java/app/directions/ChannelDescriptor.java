/*
 * Holds the settings of one channel as twenty-two public final fields, each set exactly once by
 * the constructor. There is no behaviour beyond storage: callers read the fields directly, and
 * ClientCallback.addChannel takes a whole descriptor.
 */
package app.directions;

import geo.Bounds;
import geo.E6Point;
import map.Line;
import proto.ProtoMessage;

public class ChannelDescriptor {
    public final String name;
    public final int id;
    public final int width;
    public final int height;
    public final int depth;
    public final Bounds format;
    public final String label;
    public final ResultCallback handler;
    public final ListenerRegistry listener;
    public final int order;
    public final String key;
    public final Line options;
    public final boolean enabled;
    public final boolean visible;
    public final boolean locked;
    public final E6Point owner;
    public final boolean active;
    public final int limit;
    public final int offset;
    public final boolean hidden;
    public final boolean readOnly;
    /**
     * Final only fixes which array the field points to. The elements can still be changed through
     * this field or through the caller's reference.
     */
    public final ProtoMessage[] items;

    /**
     * Protected, so only subclasses and classes in app.directions can build one. Every argument is
     * stored as given with no checks, so null references and any int values pass straight into the
     * fields.
     */
    protected ChannelDescriptor(String name, int id, int width, int height,
                                int depth, Bounds format, String label, ResultCallback handler,
                                ListenerRegistry listener, int order, String key, Line options,
                                boolean enabled, boolean visible, boolean locked, E6Point owner,
                                boolean active, int limit, int offset, boolean hidden,
                                boolean readOnly, ProtoMessage[] items) {
        this.name = name;
        this.id = id;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.format = format;
        this.label = label;
        this.handler = handler;
        this.listener = listener;
        this.order = order;
        this.key = key;
        this.options = options;
        this.enabled = enabled;
        this.visible = visible;
        this.locked = locked;
        this.owner = owner;
        this.active = active;
        this.limit = limit;
        this.offset = offset;
        this.hidden = hidden;
        this.readOnly = readOnly;
        this.items = items;
    }
}
