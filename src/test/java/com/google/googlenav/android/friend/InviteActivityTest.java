package com.google.googlenav.android.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;
import com.google.googlenav.android.StandInDevice;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.MapServer;

/** The invite screen lists the contacts' addresses and sends the checked one to the server. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
  private MapServer server;

  /** The contacts provider: email rows and groups, as ContactsContract lays them out. */
  public static class Contacts extends ContentProvider {
    /**
     * Each provider instance gets its own database from onCreate, so every registration starts
     * with empty tables.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
      db = SQLiteDatabase.create(null);
      db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT,"
          + " display_name TEXT, mimetype TEXT)");
      db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, system_id TEXT, title TEXT)");
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
        String order) {
      // Routes by the first path segment: a groups URI reads the groups table and any other URI
      // reads the data table. Selection, args and order pass straight to SQLite.
      String table = uri.getPathSegments().get(0).equals("groups") ? "groups" : "data";
      return db.query(table, projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      String table = uri.getPathSegments().get(0).equals("groups") ? "groups" : "data";
      // The new row's id from SQLiteDatabase.insert (-1 on failure) is appended to the given URI
      // and returned as the item's URI.
      return Uri.withAppendedPath(uri, String.valueOf(db.insert(table, null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      // Update and delete change nothing and report zero rows.
      return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }
  }

  @After
  public void stopServer() {
    StandInDevice.stop(server);
  }

  @Test
  public void listsContactsAndSendsTheCheckedOnesInvite() throws Exception {
    Application context = RuntimeEnvironment.getApplication();
    server = StandInDevice.start(context, MapServer.defaultData());
    Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    String email = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    contact(contacts, 1, "Bram Jansen", "bram@example.com", email);
    contact(contacts, 2, "Dirk Bakker", "dirk@example.com", email);

    InviteActivity activity = Robolectric.buildActivity(InviteActivity.class,
        new Intent(context, InviteActivity.class)).setup().get();
    ListView list = activity.getListView();
    assertEquals(2, list.getAdapter().getCount());
    // Laying out the list makes it create its row views, so getChildAt can return them below.
    list.layout(0, 0, 480, 800);
    // The second row holds contact 2's name, so the click below checks Dirk and not Bram.
    assertEquals("Dirk Bakker",
        ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());

    list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
    activity.findViewById(brut.googlemaps.R.id.btn_send).performClick();
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Waits at most 50 rounds of 100 ms (about 5 s), running the main looper's queued work each
    // round, until the activity finishes.
    for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }

    // Only the checked address reached the server; Bram's was left unchecked.
    assertEquals(Arrays.asList("dirk@example.com"), server.getInvited());
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals(app.directions.StringLookup.lookup(32), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aRotationKeepsTheConfirmDialogsRecipients() {
    ActivityController<InviteActivity> controller = confirmOneContact();

    // recreate destroys and rebuilds the activity, as a configuration change such as a rotation
    // does.
    controller.recreate();

    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    // The rebuilt dialog still lists the one checked recipient.
    assertEquals(1, ((ListView) shadowOf(confirm).getView()).getCount());
  }

  @Test
  public void aRotationAfterSendingReopensNoConfirmDialog() {
    ActivityController<InviteActivity> controller = confirmOneContact();
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the work the positive button posted before recreating.
    ShadowLooper.idleMainLooper();

    controller.recreate();

    // No new dialog was shown by recreate, so the latest one is still the dialog confirmed above.
    assertSame(confirm, ShadowDialog.getLatestDialog());
  }

  /** Checks the one contact on the invite screen and presses send, which opens the confirm dialog. */
  private static ActivityController<InviteActivity> confirmOneContact() {
    Application context = RuntimeEnvironment.getApplication();
    Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    contact(contacts, 1, "Bram Jansen", "bram@example.com",
        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
    // setup takes the activity through create, start and resume to visible, so its list is filled.
    ActivityController<InviteActivity> controller = Robolectric.buildActivity(
        InviteActivity.class, new Intent(context, InviteActivity.class)).setup();
    ListView list = controller.get().getListView();
    list.layout(0, 0, 480, 800);
    // Checks the only row, position 0, so the confirm dialog has one recipient.
    list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    controller.get().findViewById(brut.googlemaps.R.id.btn_send).performClick();
    return controller;
  }

  /** Adds a contact's data item of the kind (an email or postal address's MIME type), its uri. */
  public static Uri contact(Contacts contacts, long id, String name, String data, String kind) {
    ContentValues row = new ContentValues();
    row.put(ContactsContract.Data.CONTACT_ID, id);
    row.put(ContactsContract.Data.DATA1, data);
    row.put(ContactsContract.Data.DISPLAY_NAME, name);
    row.put(ContactsContract.Data.MIMETYPE, kind);
    // Goes through insert, so the returned URI ends in the new row's id.
    return contacts.insert(ContactsContract.Data.CONTENT_URI, row);
  }
}
