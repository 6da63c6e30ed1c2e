package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.View;

import app.navigation.RouteStep;
import app.navigation.StepInstruction;
import app.navigation.Waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Formats the texts navigation shows: distances, times, destinations and step labels. One shared
 * instance is made by {@link #initialize} when the application starts; views take it through
 * {@link #getInstance}.
 */
public class DestinationFormatter {
  private static DestinationFormatter instance;

  private final Context context;
  private final DistanceFormatter distanceFormatter;

  private DestinationFormatter(Context context) {
    this.context = context;
    this.distanceFormatter = new DistanceFormatter(context);
  }

  /**
   * Makes the shared instance for the application's context. A second call replaces it.
   */
  public static void initialize(Context context) {
    instance = new DestinationFormatter(context.getApplicationContext());
  }

  /**
   * Returns the shared instance; null until {@link #initialize} has run.
   */
  public static DestinationFormatter getInstance() {
    return instance;
  }

  /**
   * Returns a separate formatter for the context the shared instance was made for.
   */
  public static DestinationFormatter create() {
    return new DestinationFormatter(instance.context);
  }

  /**
   * The message resource as a spannable, so callers can style it.
   */
  public static Spannable format(Context context, int messageId) {
    return new SpannableString(context.getText(messageId));
  }

  public static CharSequence formatString(Context context, int messageId) {
    return context.getText(messageId);
  }

  /**
   * The name a destination is listed under: its title, else its address, else the generic
   * destination label.
   */
  public static String formatTitle(Context context, Waypoint destination) {
    String text = destination.getTitle();
    if (isEmpty(text)) {
      text = destination.getAddress();
    }
    if (isEmpty(text)) {
      return context.getString(R.string.destination_marker);
    }
    return text.trim();
  }

  /**
   * The address under a titled destination; null when the title already is the address or there
   * is no title to set it apart from.
   */
  public static String formatSubtitle(Context context, Waypoint destination) {
    String title = destination.getTitle();
    String address = destination.getAddress();
    if (isEmpty(title) || isEmpty(address) || title.equals(address)) {
      return null;
    }
    return address.trim();
  }

  public static String format(Context context, Waypoint destination) {
    return formatTitle(context, destination);
  }

  public static String formatDetail(Context context, Waypoint destination) {
    return formatSubtitle(context, destination);
  }

  /**
   * The text of each item, in order; an exit item leads with its exit number.
   */
  public static Collection<CharSequence> describeItems(List items) {
    Collection<CharSequence> result = new ArrayList<CharSequence>();
    for (Object o : items) {
      StepInstruction item = (StepInstruction) o;
      String text = item.getDisplayText();
      if (item.isExit() && !isEmpty(item.getExitRef())) {
        text = item.getExitRef() + " " + text;
      }
      result.add(text);
    }
    return result;
  }

  /**
   * The notification title for a destination.
   */
  public CharSequence formatTitle(Waypoint destination) {
    return formatTitle(context, destination);
  }

  /**
   * A step's title in the directions list: its instruction text.
   */
  public CharSequence formatTitle(RouteStep step, View view) {
    return step.getText();
  }

  /**
   * A distance in meters, in the given units (0 for the locale's), abbreviated. With snap set,
   * short distances are rounded to coarser steps. A negative distance gives empty text.
   */
  public Spannable formatDistance(int meters, int units, boolean snap) {
    return new SpannableString(distanceFormatter.format(meters, units, snap, 1));
  }

  public Spannable formatDistance(int meters, boolean snap) {
    return formatDistance(meters, 0, snap);
  }

  public Spannable formatDistance(int meters, int units) {
    return formatDistance(meters, units, false);
  }

  /**
   * A time in seconds, rounded to whole minutes (at least one): "5 min", or "1 h 5 min" from an
   * hour on. With round set, times of an hour or more drop to 5-minute steps.
   */
  public CharSequence formatTime(int seconds, boolean round) {
    int minutes = Math.max(1, (seconds + 30) / 60);
    if (minutes < 60) {
      return context.getString(R.string.duration_minutes, minutes);
    }
    if (round) {
      minutes = (minutes + 2) / 5 * 5;
    }
    return context.getString(R.string.duration_hours_minutes, minutes / 60, minutes % 60);
  }

  /**
   * A route's summary: its length and travel time, separated by a comma.
   */
  public CharSequence format(int meters, int seconds, int units) {
    SpannableStringBuilder text = new SpannableStringBuilder(formatDistance(meters, units, false));
    text.append(context.getString(R.string.replacement_comma));
    text.append(formatTime(seconds, false));
    return text;
  }

  /**
   * The list text for the current step: its instruction, led by the distance to it unless the
   * route position has already reached the step's point.
   */
  public CharSequence format(int position, RouteStep step, int units) {
    if (position >= step.getPoint()) {
      return step.getText();
    }
    return formatStepText(step, (int) step.getDistanceMeters(), units, null);
  }

  /**
   * A destination label on its own line, laid out like a label that carries an icon.
   */
  public CharSequence formatDestination(CharSequence label) {
    SpannableStringBuilder ssb = new SpannableStringBuilder(label);
    ssb.append("\n");
    return ssb;
  }

  /**
   * The road a step leads onto: its road name, else the text of its first item, else its
   * instruction.
   */
  public CharSequence formatRoadName(RouteStep step, View view) {
    if (!isEmpty(step.getRoadName())) {
      return step.getRoadName();
    }
    StepInstruction item = step.getFirstEndItem();
    if (item != null) {
      return item.getDisplayText();
    }
    return step.getText();
  }

  /**
   * "In (distance), (instruction)"; a negative distance gives the instruction alone.
   */
  public CharSequence formatStepText(RouteStep step, int meters, int units, View view) {
    if (meters < 0) {
      return step.getText();
    }
    return context.getString(R.string.approaching, formatDistance(meters, units, true),
        step.getText());
  }

  /**
   * Joins up to maxTerms items into one label. The first item is always taken; each further item
   * is added only while the label, measured with paint, stays within length pixels. Flowing
   * labels put the items on one line separated by commas, others put each on its own line. A TTY
   * label names only its first item.
   */
  public CharSequence formatLabel(Collection<CharSequence> items, int maxTerms, int length,
      TextPaint paint, boolean tty, boolean flow, View view) {
    SpannableStringBuilder label = new SpannableStringBuilder();
    String separator = flow ? context.getString(R.string.replacement_comma) : "\n";
    int terms = 0;
    for (CharSequence item : items) {
      if (terms >= maxTerms || (tty && terms > 0)) {
        break;
      }
      if (terms > 0) {
        String widest = flow ? label + separator + item : item.toString();
        if (paint.measureText(widest) > length) {
          break;
        }
        label.append(separator);
      }
      label.append(item);
      terms++;
    }
    return label;
  }

  private static boolean isEmpty(String text) {
    return text == null || text.length() == 0;
  }
}
