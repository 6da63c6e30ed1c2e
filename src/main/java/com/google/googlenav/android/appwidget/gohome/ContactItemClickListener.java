package com.google.googlenav.android.appwidget.gohome;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;
import android.view.View;
import android.widget.AdapterView;

import com.google.googlenav.ui.view.android.SuggestionCursorAdapter;

import util.StringUtil;

/**
 * Listener for changing the icon selected by default when the user clicks on an
 * autocomplete item.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
  final GoHomeCreateShortcutActivity activity;
  final SuggestionCursorAdapter contactsAdapter;

  ContactItemClickListener(GoHomeCreateShortcutActivity activity,
      SuggestionCursorAdapter contactsAdapter) {
    this.activity = activity;
    this.contactsAdapter = contactsAdapter;
  }
  
  @Override
  public void onItemClick(AdapterView parent, View v, int position,
      long id) {
    // If a contact was selected, set the name to the contact name.
    String contactName = contactsAdapter.getSuggestionText();
    // Empty suggestion text leaves the name the user typed.
    if (!StringUtil.isEmpty(contactName)) {
      activity.nameField.setText(contactName);
    }
    //  Check if a contact method selected..
    if (contactsAdapter.isContactMethod()) { 
      // The suggestion id is used as a People row id.
      long contactId = contactsAdapter.getSuggestionId();
      Uri contactUri = ContentUris.withAppendedId(
          Contacts.People.CONTENT_URI, contactId);
      // With no placeholder resource, a contact without a photo can give null, which is handled
      // below.
      Bitmap contactPhoto = Contacts.People.loadContactPhoto(
          parent.getContext(), contactUri, 0, null);
      
      if (contactPhoto != null) {
        // Set user selected icon as the custom icon.
        activity.iconAdapter.setCustomIcon(contactPhoto);
        activity.iconAdapter.notifyDataSetChanged();
        // The custom icon is always the last gallery item, at index iconResIds.length.
        activity.iconGallery.setSelection(activity.iconGallery.getCount() - 1);
      } else {
        // Clearing drops a photo from an earlier contact pick.
        activity.iconAdapter.clearCustomIcon();
      }
    } else {
      // A pick that is not a contact method also drops any earlier contact photo.
      activity.iconAdapter.clearCustomIcon();
    }
  }
}
