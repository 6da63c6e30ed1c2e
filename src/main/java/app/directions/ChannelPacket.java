/*
 * Route directions for the first kind of request (flagValue 1), layered over the shared Directions
 * logic. formatField picks the glyph shown before each step from the node's transit and end flags.
 * describe adds an alert line to start nodes. writeTo serialises the request with its departure
 * time or source attribute, data node and route index. lastIndex starts at -1 and stays there
 * until setLastIndex is called; getSourceIndex reports it back to Directions.
 */
package app.directions;

import app.map.RemoteIconCache;
import app.map.TimeFormat;
import app.map.UIHelper;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class ChannelPacket extends Directions {
    /**
     * Source index reported by getSourceIndex. It is -1 until setLastIndex is called and is not
     * carried over by copyInstance.
     */
    private int lastIndex;

    public ChannelPacket(RouteSession session, RemoteIconCache cache) {
        super(session, cache);
        this.lastIndex = -1;
        this.flagValue = 1;
    }

    public ChannelPacket(RemoteIconCache cache) {
        super(cache);
        this.lastIndex = -1;
        this.flagValue = 1;
    }

    @Override
    public String getStepLabel(int index, RemoteIconCache cache) {
        return this.formatField(index, cache, true);
    }

    /**
     * Three cases decide the text. A step that is neither transit nor an end gets the glyph for
     * its distance character. An end step gets that glyph only when compact, otherwise "". A
     * transit step gets "" when compact and the 'e' glyph otherwise. getStepLabel always asks for
     * the compact form.
     */
    public String formatField(int index, RemoteIconCache cache, boolean compact) {
        String text;
        RouteNode node = ((RouteNode) this.getItem(index));
        if (!node.isTransit()) {
            if (!node.isEnd()) {
                text = UIHelper.prefixGlyph(cache.getChar(this.getPointDistance(index)));
            } else {
                if (!compact) {
                    text = "";
                } else {
                    text = UIHelper.prefixGlyph(cache.getChar(this.getPointDistance(index)));
                }
            }
        } else {
            if (compact) {
                text = "";
            } else {
                text = UIHelper.prefixGlyph('e');
            }
        }
        return text;
    }

    /**
     * Returns null unless the node is a start and its owner's record has field 17. That field's
     * int selects an alert, whose field 1 is used as the name, or field 2 when field 1 is absent.
     * The result is glyph47, a space, then the name.
     */
    public String describe(RouteNode node) {
        String name;
        String text = null;
        if (node.isStart()) {
            if (node.getOwner().getRecord().hasField(17)) {
                ProtoMessage extras = this.getAlert(node.getOwner().getRecord().getInt(17, 0));
                StringBuilder builder = new StringBuilder();
                builder.append(UIHelper.prefixGlyph(UIHelper.glyph47)).append(" ");
                if (extras.hasField(1)) {
                    name = extras.getString(1);
                } else {
                    name = extras.getString(2);
                }
                text = builder.append(name).toString();
            }
        }
        return text;
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // Without a source attribute, the departure time is written only when it is not "current".
        // The zone offset goes in minutes (5,400,000 ms becomes 90) and the time in whole seconds
        // (90,000 ms becomes 90). A set sourceAttr is written in field 3 in its place, with
        // sourceFlags in field 4.
        ProtoMessage message = this.buildNode(1);
        if (this.sourceAttr == null) {
            if (!this.getDepartureTime().isCurrent()) {
                ProtoMessage time = new ProtoMessage(MessageDescriptors.TIMESTAMP);
                time.setInt(2, (TimeFormat.getZoneOffset() / 60000));
                time.setLong(1, (this.getDepartureTime().getTime().getTime() / 1000));
                message.setMessage(3, time);
                message.setInt(4, this.getDepartureTime().getType());
            }
        } else {
            message.setMessage(3, this.sourceAttr);
            message.setInt(4, this.sourceFlags);
        }
        message.setMessage(6, this.buildDataNode());
        // Route index 0 is left out of the message rather than written as field 8.
        if (this.getRouteIndex() != 0) {
            message.setInt(8, this.getRouteIndex());
        }
        message.writeTo((OutputStream) output);
        return;
    }

    @Override
    public Directions copyInstance() {
        // The copy is built from createInfo and the same cache. Its lastIndex goes back to -1.
        return new ChannelPacket(this.createInfo(), this.getCache());
    }

    @Override
    public int getMaxRouteCount() {
        return 3;
    }

    @Override
    int getSourceIndex() {
        return this.lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
        return;
    }

    /** The line shown as the route's title: its summary and note (buildFullText). */
    public String getTitleText() {
        return this.buildFullText();
    }
}
