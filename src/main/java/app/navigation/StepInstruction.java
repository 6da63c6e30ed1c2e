/*
 * Holds one instruction item of a RouteStep: its text, optional display text and exit name and
 * number. It is decoded from a step item message, or built from text alone, in which case it has
 * no step.
 */
package app.navigation;

import proto.ProtoCodec;
import proto.ProtoMessage;

public class StepInstruction {
  private final RouteStep step;
  private final String text;
  private final String displayText;
  private final String exitName;
  private final String exitRef;
  private final boolean exit;

  /** Creates an instruction with text only. */
  public StepInstruction(String text) {
    // With no owning step, getStep and getRoadName both return null.
    step = null;
    this.text = text;
    displayText = null;
    exitName = null;
    exitRef = null;
    exit = false;
  }

  StepInstruction(RouteStep step, ProtoMessage info) {
    this.step = step;
    text = info.getString(RouteStep.VALUE_TEXT);
    displayText = ProtoCodec.readOptionalString(info, RouteStep.VALUE_POINT_TEXT);
    if (info.has(RouteStep.VALUE_EXIT_ITEM_NAME)) {
      exitName = info.getString(RouteStep.VALUE_EXIT_ITEM_NAME);
      // The exit number is read only when an exit name is present; otherwise both stay null.
      exitRef = info.getString(RouteStep.VALUE_EXIT_ITEM_NUM);
    } else {
      exitName = null;
      exitRef = null;
    }
    // exit is true only for item type 3, the same type RouteStep takes its primary instruction
    // from.
    exit = info.getInt(RouteStep.VALUE_ITEM_TYPE) == 3;
  }

  public String getText() { return text; }
  /**
   * Falls back to text when no display text was decoded.
   */
  public String getDisplayText() { return displayText == null ? text : displayText; }
  public String getExitName() { return exitName; }
  public String getExitRef() { return exitRef; }
  public boolean isExit() { return exit; }
  public RouteStep getStep() { return step; }

  /** The road of the step this instruction belongs to; null for a text-only instruction. */
  public String getRoadName() { return step == null ? null : step.getRoadName(); }
}
