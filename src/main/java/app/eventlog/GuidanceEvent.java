/*
 * Captures a guidance step's type, text and route step index so they can be written as a guidance
 * element. Unlike the other events, it has no constructor that reads it back from XML.
 */
package app.eventlog;

import app.event.Event;
import app.navigation.GuidanceStep;

import java.io.IOException;
import java.io.Writer;

public class GuidanceEvent extends Event {
    private final int stepType;
    private final String text;
    private final int stepNum;

    public GuidanceEvent(GuidanceStep step) {
        this.stepType = step.getType();
        CharSequence textCS = step.getText();
        this.text = textCS == null ? null : textCS.toString();
        // A step without a route step is recorded with index -1.
        this.stepNum = step.getRouteStep() == null ? -1 : step.getRouteStep().getIndex();
    }

    public int getStepType() {
        return stepType;
    }

    @Override protected void writeContents(Writer w) throws IOException {
        // stepType is used directly as an index into STEP_NAMES, so it must lie within that
        // array's bounds.
        w.write("<guidance type='" + GuidanceStep.STEP_NAMES[stepType] + "' text='" + NavigationEventLog.escapeAttribute(text) + "' stepNum='" + stepNum + "'/>");
    }

    public String getText() {
        return text;
    }
}
