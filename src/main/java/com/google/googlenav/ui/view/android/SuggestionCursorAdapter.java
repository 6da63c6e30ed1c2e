package com.google.googlenav.ui.view.android;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.google.googlenav.android.R;
import com.google.googlenav.android.provider.LocalSuggestionProvider;

/**
 * An adapter for displaying suggestions as the user types.
 */
public class SuggestionCursorAdapter extends CursorAdapter {

  /**
   * Creates a new adapter, seeded with the initial list of items.
   * @param context the context for which the adapter will run
   */
  public static SuggestionCursorAdapter create(Context context) {
    // Seeds the list with the same query that runQueryOnBackgroundThread runs for a null
    // constraint, an empty filter.
    Cursor cursor =
      context.getContentResolver().query(
          LocalSuggestionProvider.CONTENT_URI, null, null, new String[] { "" }, "");
    return new SuggestionCursorAdapter(context, cursor);
  }

  /**
   * Creates the adapter over the given cursor.
   * @param context the context used for later queries
   * @param c the initial cursor
   */
  public SuggestionCursorAdapter(Context context, Cursor c) {
    super(context, c);
    this.context = context;
  }

  /**
   * Returns the text placed in the input when a suggestion is chosen.
   */
  @Override
  public String convertToString(Cursor cur) {
    // Column 3 of the suggestion row is the text put into the input when a suggestion is chosen.
    return cur.getString(3);
  }


  /**
   * Reads the cursor's current row, so the cursor must already be moved to the chosen suggestion.
   */
  public long getSuggestionId() {
    return getCursor().getLong(0);
  }

  public String getSuggestionText() {
    // Only contact-method rows give column 1 as text; every other row gives an empty string.
    return isContactMethod() ? getCursor().getString(1) : "";
  }

  public boolean isContactMethod() {
    // A row is a contact method when column 4 holds the contact methods content URI as a string.
    return Contacts.ContactMethods.CONTENT_URI.toString().equals(getCursor().getString(4));
  }

  private final Context context;

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    final LayoutInflater inflater = LayoutInflater.from(context);
    return inflater.inflate(R.layout.two_line_list_item, parent, false);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    final TextView title = (TextView) view.findViewById(android.R.id.text1);
    // Column 1 is the title line and column 2 the subtitle line.
    title.setText(cursor.getString(1));
    
    final TextView subtitle = (TextView) view.findViewById(android.R.id.text2);
    subtitle.setText(cursor.getString(2));
  }

  /**
   * Run the query on a suggestions provider
   */
  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    // A null constraint is queried as an empty one. The stored context is used because this method
    // receives none.
    String q = (constraint != null) ? constraint.toString() : "";
    return context.getContentResolver().query(
        LocalSuggestionProvider.CONTENT_URI, null, null, new String[] { q }, null);
  }
}
