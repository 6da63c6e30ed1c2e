package com.google.googlenav.android.friend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.CursorAdapter;
import android.widget.Spinner;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The invite screen's contact list keeps its cursors managed by the activity, which deactivates
 * them when it stops, requeries them when it restarts and closes them when it ends (a class of its
 * own: the request queue is the process's).
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityCursorTest {
  @Test
  public void choosingAGroupLeavesNoClosedCursorManagedAndManagesTheNewOne() throws Exception {
    Application context = RuntimeEnvironment.getApplication();
    InviteActivityTest.Contacts contacts = Robolectric.setupContentProvider(
        InviteActivityTest.Contacts.class, ContactsContract.AUTHORITY);
    InviteActivityTest.contact(contacts, 1, "Bram Jansen", "bram@example.com",
        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
    InviteActivity activity = Robolectric.buildActivity(InviteActivity.class,
        new Intent(context, InviteActivity.class)).setup().get();

    // The user picks the first row of the group list.
    Spinner groups = (Spinner) activity.findViewById(brut.googlemaps.R.id.group_spinner);
    groups.getOnItemSelectedListener().onItemSelected(groups, null, 0, groups.getItemIdAtPosition(0));

    // A closed cursor that stays managed is requeried when the user comes back, which throws.
    List<Cursor> managed = shadowOf(activity).getManagedCursors();
    for (Cursor cursor : managed) {
      assertFalse(cursor.isClosed());
    }
    assertTrue(managed.contains(((CursorAdapter) activity.getListAdapter()).getCursor()));
  }
}
