/*
 * Represents one guidance step (prepare, act, success or note) tied to a RouteStep and chained to
 * a following step through setNext. fromMessage returns null for an unknown step kind, scales the
 * end index and length by latFactor, and truncates them to int. hasSuccessor reports the flag read
 * from field 5, which setNext(null) clears. getText uses the explicit text when present, then the
 * lane entry at textIndex, then the route step's own text. A spoken message exists only when a
 * turn index was supplied.
 */
package app.navigation;

import proto.ProtoCodec;
import proto.ProtoMessage;
import app.speech.ManeuverMessage;
import app.speech.VoiceMessage;

public class GuidanceStep {

    public static final String[] STEP_NAMES = { "PREPARE", "ACT", "SUCCESS",
            "NOTE" };

    private GuidanceStep next;

    private final int kind;
    private final RouteStep route;
    private final int endIndex;
    private final int duration;
    private final int length;
    private boolean done;
    private final String text;
    private final int textIndex;
    private final int turnIndex;

    public GuidanceStep(int kind, RouteStep route, int endIndex, int duration, int length, boolean done, String text,
            int textIndex, int turnIndex) {
        this.kind = kind;
        this.route = route;
        this.endIndex = endIndex;
        this.duration = duration;
        this.length = length;
        this.done = done;
        this.text = text;
        this.textIndex = textIndex;
        this.turnIndex = turnIndex;
    }

    public static GuidanceStep fromMessage(ProtoMessage msg, RouteStep route, double latFactor) {
        int kind = msg.getInt(1);
        // The kind indexes STEP_NAMES in toString, so only 0 through 3 are accepted; callers must
        // handle the null result.
        if (kind < 0 || kind >= STEP_NAMES.length) {
            return null;
        }

        // Scaled and then truncated toward zero at construction, so a raw 1001 with factor 0.5
        // gives 500.
        double endIndex = ProtoCodec.getInt(msg, 2) * latFactor;
        int duration = ProtoCodec.getInt(msg, 3);
        double length = ProtoCodec.getInt(msg, 4) * latFactor;

        // An absent field 5 reads as no successor.
        boolean done = msg.has(5) && msg.getBool(5);

        String text = msg.getString(6);
        // -1 marks an absent field; getText and getVoiceMessage act on these indexes only when
        // they are non-negative.
        int textIdx = ProtoCodec.getIntOrDefault(msg, 7, -1);
        int turnIdx = ProtoCodec.getIntOrDefault(msg, 8, -1);
        return new GuidanceStep(kind, route, (int) endIndex, duration, (int) length, done, text, textIdx, turnIdx);
    }

    public int getType() {
        return kind;
    }

    /**
     * Package-private so that only code in this package links the steps.
     */
    void setNext(GuidanceStep next) {
        this.next = next;
        // A step left without a next step never reports a successor.
        if (next == null) {
            done = false;
        }
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getDuration() {
        return duration;
    }

    public int getLength() {
        return length;
    }

    public RouteStep getRouteStep() {
        return route;
    }

    public boolean hasSuccessor() {
        return done;
    }

    public GuidanceStep getSuccessor() {
        return next;
    }

    public CharSequence getText() {
        if (text != null) {
            return text;
        } else if (textIndex >= 0 && textIndex < route.getLanes().size()) {
            return (CharSequence) route.getLanes().get(textIndex);
        }
        return route.getText();
    }

    public boolean hasCustomText() {
        return (text != null || textIndex >= 0);
    }

    public VoiceMessage getVoiceMessage() {
        if (turnIndex >= 0) {
            return new ManeuverMessage(turnIndex);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "[" + STEP_NAMES[kind] + " end:" + endIndex + " length: " + length + " duration: " + duration + " text: "
                + getText() + " step:" + route.toString() + "]";
    }
}
