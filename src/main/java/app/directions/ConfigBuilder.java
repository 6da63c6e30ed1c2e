/*
 * Collects the settings of a ChannelDescriptor in mutable fields. It starts either from fixed
 * defaults or from a copy of an existing descriptor's fields, and chained setters then change
 * them, each returning the builder itself. build hands all twenty-two fields positionally to the
 * ChannelDescriptor constructor, so argument order, not field names, decides where each value
 * lands. The builder can still be used after build, and every descriptor built from it shares the
 * same object references, such as the items array.
 */
package app.directions;

import geo.Bounds;
import geo.E6Point;
import map.Line;
import proto.ProtoMessage;

public class ConfigBuilder {
    private String query;
    private int mode;
    private int offset;
    private int limit;
    private int radius;
    private Bounds layer;
    private String scale;
    private ResultCallback provider;
    private ListenerRegistry listener;
    private int precision;
    /**
     * Also written by setTitle.
     */
    private String tag;
    /**
     * Set by setRoutePolyline; stays null unless a route line is given.
     */
    private Line filter;
    /**
     * Written by both setVerbose and setInternal.
     */
    private boolean verbose;
    private boolean enabled;
    private boolean cached;
    private E6Point origin;
    private boolean strict;
    private int retries;
    private int version;
    private boolean debug;
    private boolean secure;
    private ProtoMessage[] items;

    /**
     * Defaults: empty query and tag, mode 2, offset 0, limit and radius -1, scale "100", precision
     * 5, version 2 and enabled true. Every other flag is false, retries is 0, and the object
     * fields are null.
     */
    public ConfigBuilder() {
        this.query = "";
        this.mode = 2;
        this.offset = 0;
        this.limit = -1;
        this.radius = -1;
        this.layer = null;
        this.scale = "100";
        this.provider = null;
        this.listener = null;
        this.precision = 5;
        this.tag = "";
        this.filter = null;
        this.verbose = false;
        this.enabled = true;
        this.cached = false;
        this.origin = null;
        this.strict = false;
        this.retries = 0;
        this.version = 2;
        this.debug = false;
        this.secure = false;
        this.items = null;
    }

    /**
     * Pairs each descriptor field with a builder field of a different name: id becomes mode, width
     * offset, height limit, depth radius, key tag, and so on. build's argument order must line up
     * with these pairings for a descriptor copied and rebuilt to keep each value in place. Arrays
     * and objects are shared here, not duplicated.
     */
    public ConfigBuilder(ChannelDescriptor descriptor) {
        this.query = descriptor.name;
        this.mode = descriptor.id;
        this.offset = descriptor.width;
        this.limit = descriptor.height;
        this.radius = descriptor.depth;
        this.layer = descriptor.format;
        this.scale = descriptor.label;
        this.provider = descriptor.handler;
        this.listener = descriptor.listener;
        this.precision = descriptor.order;
        this.tag = descriptor.key;
        this.filter = descriptor.options;
        this.verbose = descriptor.enabled;
        this.enabled = descriptor.visible;
        this.cached = descriptor.locked;
        this.origin = descriptor.owner;
        this.strict = descriptor.active;
        this.retries = descriptor.limit;
        this.version = descriptor.offset;
        this.debug = descriptor.hidden;
        this.secure = descriptor.readOnly;
        this.items = descriptor.items;
    }

    public ConfigBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /** The area searched, the result's origin. */
    public ConfigBuilder setBounds(Bounds layer) {
        this.layer = layer;
        return this;
    }

    public ConfigBuilder setOrigin(E6Point origin) {
        this.origin = origin;
        return this;
    }

    public ConfigBuilder setListener(ListenerRegistry listener) {
        this.listener = listener;
        return this;
    }

    public ConfigBuilder setProvider(ResultCallback provider) {
        this.provider = provider;
        return this;
    }

    /** The route line searched along, sent with the request as a polyline shape. */
    public ConfigBuilder setRoutePolyline(Line filter) {
        this.filter = filter;
        return this;
    }

    public ConfigBuilder setQuery(String query) {
        this.query = query;
        return this;
    }

    public ConfigBuilder setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    /**
     * Marks a query the program builds itself (such as "cid:" links) rather than one typed: the
     * flag setVerbose sets, which the search result keeps as fromTemplate.
     */
    public ConfigBuilder setInternal(boolean internal) {
        return setVerbose(internal);
    }

    public ConfigBuilder setItems(ProtoMessage[] items) {
        this.items = items;
        return this;
    }

    public ChannelDescriptor build() {
        // Argument order must match the ChannelDescriptor constructor exactly. Many neighbouring
        // arguments share a type (int, boolean, String), so a swap would still compile.
        return new ChannelDescriptor(this.query, this.mode, this.offset, this.limit, this.radius, this.layer, this.scale, this.provider, this.listener, this.precision, this.tag, this.filter, this.verbose, this.enabled, this.cached, this.origin, this.strict, this.retries, this.version, this.debug, this.secure, this.items);
    }

    public ConfigBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public ConfigBuilder setScale(String scale) {
        this.scale = scale;
        return this;
    }

    public ConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ConfigBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public ConfigBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** The result's title: the label the search result shows instead of its formatted query. */
    public ConfigBuilder setTitle(String title) {
        return setTag(title);
    }

    /** The kind of result asked for (2 a plain search, the default), the descriptor's id. */
    public ConfigBuilder setResultType(int type) {
        return setMode(type);
    }

    public ConfigBuilder setCached(boolean cached) {
        this.cached = cached;
        return this;
    }

    public ConfigBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public ConfigBuilder setStrict(boolean strict) {
        this.strict = strict;
        return this;
    }

    public ConfigBuilder setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    public ConfigBuilder setVersion(int version) {
        this.version = version;
        return this;
    }
}
