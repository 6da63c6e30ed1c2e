/*
 * Holds the suggested-friends request state for a screen. setFromResponse converts a Panorama
 * response into the stored message through ProtoBuilder, and reset returns both values to their
 * initial state.
 */
package friends;

import proto.ProtoMessage;

import app.consent.ProtoBuilder;
import app.directions.Panorama;

/**
 *  Holds a pending flag and a data message.
 */
public class SuggestedFriendsState {
    private boolean pending;
    private ProtoMessage data;

    public SuggestedFriendsState() {
    }

    public void setData(ProtoMessage data) {
        this.data = data;
    }

    /**
     * Replaces any earlier data and does not change the pending flag.
     */
    public void setFromResponse(Panorama p) {
        ProtoMessage suggestionData = ProtoBuilder.buildPanoramaProto(p);
        setData(suggestionData);
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public ProtoMessage getData() {
        return data;
    }

    /**
     * Clears both values together, so the state matches a new instance.
     */
    public void reset() {
        pending = false;
        data = null;
    }

}
