/*
 * Feeds an auto-complete dropdown of email recipients. Each typed filter runs a contacts query on
 * a background thread through the accessor. Each row shows as "Name <address>" or as the bare
 * address, and picking a row inserts an RFC 822 token built from the same name and address.
 */
package com.google.googlenav.android.friend;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.google.googlenav.android.friend.contacts.ContactsAccessor;

public class RecipientAdapter extends ResourceCursorAdapter {
  private ContactsAccessor accessor;
  private ContentResolver resolver;
  
  public RecipientAdapter(Context context, ContactsAccessor accessor) {
    // Starts with no cursor; rows appear only once runQueryOnBackgroundThread has supplied one.
    super(context, android.R.layout.simple_dropdown_item_1line, null);
    
    resolver = context.getContentResolver();
    this.accessor = accessor;
  }
  
  private final String formatRecipient(Cursor c) {
    StringBuilder builder = new StringBuilder();
    boolean hasName = false;

    final String name = c.getString(
        c.getColumnIndex("contacts_accessor_contact_display_name"));
    final String address = c.getString(
        c.getColumnIndex("contacts_accessor_email_address"));
    
    // Example: name N with address A gives "N <A>"; an empty or null name gives just "A".
    if (!TextUtils.isEmpty(name)) {
      hasName = true;
      builder.append(name);
    }
    
    if (hasName) {
      builder.append(" <");
    }
    
    builder.append(address);
    
    if (hasName) {
      builder.append(">");
    }

    return builder.toString(); 
  }

  @Override
  public final String convertToString(Cursor c) {
    final String name = c.getString(
        c.getColumnIndex("contacts_accessor_contact_display_name"));
    final String address = c.getString(
        c.getColumnIndex("contacts_accessor_email_address"));
    
    return new Rfc822Token(name, address, null).toString();
  }  
  
  @Override
  public final void bindView(View view, Context context, Cursor c) {
    final TextView txtView = (TextView) view;
    
    txtView.setText(formatRecipient(c));
  }  
  
  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    // A null group id with false leaves the query unrestricted by group, narrowed only to display
    // names that contain the typed text.
    return accessor.queryContactsInGroup(resolver, null, false, constraint);
  }    
}
