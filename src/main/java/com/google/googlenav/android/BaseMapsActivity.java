package com.google.googlenav.android;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.google.googlenav.android.friend.contacts.ContactsAccessor;

/**
 * Base class for the maps activity.
 */
public abstract class BaseMapsActivity extends Activity {

  /**
   * Gets the top-level content view.
   */
  public abstract View getMainView();

  /**
   * Returns the underlying {@link AndroidState}.
   */
  public abstract AndroidState getAndroidState();

  /**
   * Queries the formatted address for the {@code contactUri} from the contacts
   * database.
   */
  public String queryFormattedAddress(Uri contactUri) {
    // Stays null when the accessor returns no cursor or the cursor has no rows.
    String formattedAddress = null;
    Cursor cursor = ContactsAccessor.getInstance().queryUri(getContentResolver(), contactUri);

    if (cursor != null) {
      // Only the first row is read.
      if (cursor.moveToFirst()) {
        // Throws IllegalArgumentException if the cursor lacks this column.
        formattedAddress = cursor.getString(cursor
            .getColumnIndexOrThrow("contacts_accessor_formatted_address"));
      }

      cursor.close();
    }
    return formattedAddress;
  }
}
