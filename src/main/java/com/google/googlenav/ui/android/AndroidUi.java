package com.google.googlenav.ui.android;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.map.StyledString;
import app.map.Tag;
import app.map.UIHelper;

import java.util.Vector;

/**
 * The UI helper installed on Android. Besides the icon lookups of {@link UIHelper}, it turns
 * styled strings into Android text: each piece keeps its {@link Tag} as a span over its text, so
 * views can find and restyle it later.
 */
public class AndroidUi extends UIHelper {

  /** The activity showing the maps, when one is up. */
  private Activity mapsActivity;

  /** The service drawing the map, when no activity is up (the live wallpaper). */
  private Context service;

  public AndroidUi() {
    super();
  }

  /**
   * Returns the installed helper, the one message views are built with.
   */
  public static UIHelper createUiContext() {
    return getInstance();
  }

  /**
   * Android resolves drawable densities itself, so an icon's key is its resource name at every
   * screen size.
   */
  @Override
  protected String resolveIconName(String iconName, int mode) {
    return iconName;
  }

  public void setMapsActivity(Activity mapsActivity) {
    this.mapsActivity = mapsActivity;
  }

  public void setService(Context service) {
    this.service = service;
  }

  /**
   * Builds the view a toast shows for the message, in the maps activity's context, or the
   * service's when no activity is set.
   */
  public View createMessageView(String message) {
    TextView view = new TextView(mapsActivity != null ? mapsActivity : service);
    view.setText(message);
    return view;
  }

  /**
   * Appends the piece's text to builder, with its tag spanning the appended text. Each glyph
   * marker and its letter (UIHelper.prefixGlyph) draw as that glyph of the top overlay's font.
   */
  public static void appendStyled(StyledString text, SpannableStringBuilder builder) {
    int start = builder.length();
    builder.append(text.text);
    if (text.style != null && builder.length() > start) {
      builder.setSpan(text.style, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    for (int i = TextUtils.indexOf(builder, '\u0001', start); i >= 0 && i + 1 < builder.length();
        i = TextUtils.indexOf(builder, '\u0001', i + 2)) {
      builder.setSpan(new CharacterIconSpan(UIHelper.getInstance().getTopOverlay()), i, i + 2,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  /**
   * Joins the pieces into one text; null gives empty text.
   */
  public static CharSequence toSpannable(StyledString[] pieces) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    if (pieces != null) {
      for (int i = 0; i < pieces.length; i++) {
        appendStyled(pieces[i], builder);
      }
    }
    return builder;
  }

  /**
   * Joins a vector of {@link StyledString} pieces; null gives empty text.
   */
  public static CharSequence toSpannable(Vector pieces) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    if (pieces != null) {
      for (int i = 0; i < pieces.size(); i++) {
        appendStyled((StyledString) pieces.elementAt(i), builder);
      }
    }
    return builder;
  }

  public static CharSequence formatText(StyledString[] pieces) {
    return toSpannable(pieces);
  }

  /**
   * Text that is not styled is shown as it is; null gives empty text.
   */
  public static CharSequence formatText(CharSequence text) {
    return text == null ? "" : text;
  }

  /**
   * The plain text of the pieces, without their tags.
   */
  public static String toText(StyledString[] pieces) {
    return toSpannable(pieces).toString();
  }

  /**
   * Gives the whole text the tag, in place of the tags it had. Text that cannot hold spans is
   * left as it is.
   */
  public static void applyTag(CharSequence text, Tag tag) {
    if (!(text instanceof Spannable)) {
      return;
    }
    Spannable spannable = (Spannable) text;
    Tag[] old = spannable.getSpans(0, spannable.length(), Tag.class);
    for (int i = 0; i < old.length; i++) {
      spannable.removeSpan(old[i]);
    }
    spannable.setSpan(tag, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
  }
}
