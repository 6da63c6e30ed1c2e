/*
 * Holds instruction text in flat string form, with any StepInstruction spans replaced by their
 * display text, alongside a voice message. Equality and hash use only the flattened text, so it
 * works as a cache key whatever the message is.
 */
package app.speech;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.navigation.StepInstruction;

/**
 * Canonical representation for instruction text.
 */
public class InstructionText {
  private final String text;
  private final VoiceMessage message;

  public InstructionText(CharSequence text, VoiceMessage message) {
    this.text = (text instanceof Spanned)
        ? flattenSpans((Spanned)text) : text.toString();
    this.message = message;
  }

  private static String flattenSpans(Spanned input) {
    SpannableStringBuilder out = new SpannableStringBuilder(input);
    // Spans are collected once up front, but each span's position is read again from the builder,
    // so earlier replacements that change the length are accounted for.
    Object[] spans = out.getSpans(0, input.length(), StepInstruction.class);
    for (int i = 0; i < spans.length; i++) {
      StepInstruction span = (StepInstruction)spans[i];
      int start = out.getSpanStart(span);
      int end = out.getSpanEnd(span);
      out.replace(start, end, span.getDisplayText());
    }
    return out.toString();
  }

  public String getText() {
    return text;
  }

  public VoiceMessage getVoiceMessage() {
    return message;
  }

  // If the inputted object is an InstructionText with the same flattened text
  // then it will be a cache hit.
  @Override public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof InstructionText) {
      InstructionText that = (InstructionText)obj;
      // The voice message is not compared, so equal texts carrying different messages count as
      // equal.
      return that.text.equals(this.text);
    } else {
      return false;
    }
  }

  @Override public int hashCode() {
    return text.hashCode();
  }
}
