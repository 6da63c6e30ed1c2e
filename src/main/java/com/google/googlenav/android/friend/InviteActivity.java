/*
 * Screen for inviting people by email, in one of two modes chosen by the inviteType intent extra.
 * Mode 0 picks contacts from a list narrowed by a group spinner and typed filter text; mode 1
 * takes addresses typed into an RFC 822 tokenized field. The send button or the keyboard send
 * action collects recipients into InviteState.pendingContacts and shows a confirmation dialog with
 * every row checked. Confirming sends the checked entries as one InviteResultRequest and posts a
 * message to the handler. InviteState survives configuration changes, so a recreated activity
 * keeps the group choice and reopens a pending dialog.
 */
package com.google.googlenav.android.friend;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.friend.contacts.ContactsAccessor;
import com.google.googlenav.ui.android.DialogUtil;

import app.directions.StringLookup;
import net.RequestQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class InviteActivity extends ListActivity implements android.view.View.OnClickListener {

  private SimpleCursorAdapter groupAdapter;
  private SimpleCursorAdapter emailAdapter;
  /**
   * 0 selects contact-list mode and 1 typed recipients; any other value sets up neither mode.
   */
  private int inviteType;
  LayoutInflater inflater;
  ContentResolver resolver;
  FriendsCache friendsCache;
  ContactsAccessor contactsAccessor;
  Handler handler;
  /**
   * Shared with the listeners and the filter provider, and handed across configuration changes by
   * onRetainNonConfigurationInstance.
   */
  InviteState state;

  /**
   * Set only in mode 1; parseTypedRecipients needs it non-null.
   */
  private MultiAutoCompleteTextView recipientInput;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_invite_activity);
    TextView tview = (TextView) findViewById(android.R.id.empty);
    tview.setText(StringLookup.lookup(28));
    Button okButton = (Button) findViewById(R.id.btn_send);
    okButton.setText(StringLookup.lookup(33));
    okButton.setOnClickListener(this);
    GmmAppState.initializeStatics(this);
    GmmAppState.createServerSession(this).start();
    contactsAccessor = ContactsAccessor.getInstance();
    // Creating the cache loads friend ids and may queue a server refresh.
    friendsCache = new FriendsCache(this, contactsAccessor);
    handler = new InviteHandler(this);
    inflater = LayoutInflater.from(this);
    resolver = getContentResolver();

    // A retained state carries the group, search text and pending recipients over from the
    // previous instance.
    if (getLastNonConfigurationInstance() != null) {
      state = (InviteState) getLastNonConfigurationInstance();
    } else {
      state = new InviteState();
    }
    
    Intent intent = getIntent();
    // A missing extra defaults to 0, contact mode.
    inviteType = intent.getIntExtra("inviteType", 0);
    if (inviteType == 0) {
      setTitle(StringLookup.lookup(33));
      setupContactsMode();
    } else if (inviteType == 1) {
      setTitle(StringLookup.lookup(38));
      setupRecipientInput();
    }
    okButton.setEnabled(true);

    // A non-empty list marks that the dialog was open and holds its recipients: the checks and
    // text are restored only after onCreate, so the dialog is shown again with this list.
    if (state.pendingContacts != null && !state.pendingContacts.isEmpty()) {
      // Show the pending dialog again
      showInviteDialog(false);
    }
  }

  private void setupRecipientInput() {
    findViewById(R.id.layout_recipient_input).setVisibility(View.VISIBLE);
    recipientInput = (MultiAutoCompleteTextView) findViewById(R.id.recipient_input);
    recipientInput.setVisibility(View.VISIBLE);
    recipientInput.setAdapter(new RecipientAdapter(this, contactsAccessor));
    // Rfc822Tokenizer lets the field hold several comma-separated addresses, and
    // parseTypedRecipients splits the text with the same rules.
    recipientInput.setTokenizer(new Rfc822Tokenizer());
    recipientInput.setOnEditorActionListener(new EditorActionListener(this));
  }
  
  /**
   * Called by InviteDialogListener with the entries still checked in the dialog. Each item must be
   * a ContactEntry, and only its address is sent.
   */
  void sendInvitesFromIterator(Iterator iter) {
    Vector recipientEmails = new Vector();
    while ( iter.hasNext() ) {
      ContactEntry entry = (ContactEntry) iter.next();
      String email = entry.address;
      recipientEmails.add(email);
    }
    // The dialog has closed, so a recreated activity does not show it again.
    state.pendingContacts = null;
    sendInvites(recipientEmails);
  }
  
  private void sendInvites(Vector recipients) {
    // More than one recipient marks the invite as bulk. For three recipients bulk is true, so
    // message 2 is posted now and InviteResultRequest posts 3 on success; for one recipient these
    // are 0 and 1.
    boolean bulk = recipients.size() > 1; 
    InviteResultRequest request = new InviteResultRequest(this, null, recipients, null, null, null, null, null, null, bulk);
    RequestQueue.getInstance().addRequest(request);
    // This message is posted right after queueing, before any reply arrives.
    handler.sendEmptyMessage(bulk ? 2 : 0); 
  }

  private void setupContactsMode() {
    setupGroupSpinner();
    setupEmailList();
  }

  private void setupGroupSpinner() {
    Cursor cursor = contactsAccessor.queryGroups(resolver);
    String[] from = new String[] { "contacts_accessor_group_title" };
    int[] to = new int[] { android.R.id.text1 };
    groupAdapter = new GroupCursorAdapter(this, this, android.R.layout.simple_spinner_item, cursor, from, to);
    final Spinner groupSpinner = (Spinner) findViewById(R.id.group_spinner);
    groupSpinner.setAdapter(groupAdapter);
    groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    groupSpinner.setPrompt(StringLookup.lookup(36));
    groupSpinner.setVisibility(View.VISIBLE);
    groupSpinner.setOnItemSelectedListener(new GroupSpinnerListener(this));
  }

  private void setupEmailList() {
    findViewById(R.id.email_section).setVisibility(View.VISIBLE);
    // The list starts with all contacts, no group and no search; startManagingCursor ties the
    // cursor to the activity lifecycle.
    Cursor contactsInGroup = contactsAccessor.queryContactsInGroup(resolver, null, false, null);
    startManagingCursor(contactsInGroup);
    String[] from = new String[] { "contacts_accessor_email_address" };
    int[] to = new int[] { android.R.id.text1 };
    emailAdapter = new InviteListAdapter2(this, this, R.layout.layout_invite_list_item, contactsInGroup, from, to);
    // Typed filter text goes through InviteFilterQueryProvider, which requeries within the
    // selected group.
    emailAdapter.setFilterQueryProvider(new InviteFilterQueryProvider(this));
    setListAdapter(emailAdapter);
    getListView().setTextFilterEnabled(true);
  }

  /**
   * Walks the list's checked positions and reads id, name and address from the adapter's cursor at
   * each one. The sparse array can keep false entries for unchecked rows, so each value is tested.
   * Rows with neither name nor address are dropped, so two checked rows where one is blank yield
   * one entry.
   */
  private List collectCheckedContacts() {
    List entries = new ArrayList();
    SparseBooleanArray checked = getListView().getCheckedItemPositions();
    ListAdapter adapter = getListAdapter();
    for ( int i = 0, n = checked.size(); i < n; i++ ) {
      int pos = checked.keyAt(i);
      if (checked.get(pos)) {
        Cursor cursor = (Cursor) adapter.getItem(pos);
        String id = cursor.getString(cursor.getColumnIndex("contacts_accessor_contact_id"));
        String name = cursor.getString(cursor.getColumnIndex("contacts_accessor_contact_display_name"));
        String address = cursor.getString(cursor.getColumnIndex("contacts_accessor_email_address"));
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(address)) {
          // Did not collect this, no good name or address.
          continue;
        }
        ContactEntry entry = new ContactEntry(id, name, address);
        entries.add(entry);
      }
    }
    return entries;
  }

  /**
   * Stops at the first position whose value is true, since the array may keep false entries for
   * rows that were unchecked.
   */
  private boolean hasCheckedContacts() {
    SparseBooleanArray checked = getListView().getCheckedItemPositions();
    for ( int i = 0, n = checked.size(); i < n; i++ ) {
      if (checked.get(checked.keyAt(i))) {
        return true;
      }
    }
    return false;
  }

  private List parseTypedRecipients() {
    List list = new ArrayList();
    CharSequence text = recipientInput.getText();
    String contents = text.toString();
    Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(contents);
    for ( int i = 0; i < tokens.length; i++ ) {
      Rfc822Token token = tokens[i];
      
      String name = token.getName();
      String address = token.getAddress();
      if (name == null) {
        name = address;
      }

      // Construct a contact entry with all the information we have.
      ContactEntry ci = new ContactEntry(null, name, address);
      list.add(ci);
    }
    return list;
  }
  
  /**
   * Parses the full text on each call just to count the tokens.
   */
  private boolean hasTypedRecipients() {
    return parseTypedRecipients().size() > 0;
  }

  /**
   * Collects the recipients on every call and overwrites pendingContacts. Called from the send
   * button and the IME send action; onCreate shows the retained pendingContacts instead.
   */
  final void showInviteDialog() {
    showInviteDialog(true);
  }

  /**
   * With collect false, the retained pendingContacts list is shown as it is.
   */
  private void showInviteDialog(boolean collect) {
    if (collect && inviteType == 0) {
      state.pendingContacts = collectCheckedContacts();
    } else if (collect && inviteType == 1) {
      state.pendingContacts = parseTypedRecipients();
    }
    // ArrayAdapter uses the given list directly, so the dialog rows are the pendingContacts
    // entries.
    InviteListAdapter adapter = new InviteListAdapter(this, this, R.layout.layout_invite_list_item, R.id.invite_list_item_textview, state.pendingContacts);
    ListView listView = (ListView) inflater.inflate(R.layout.layout_invite_dialog, null);
    // Multiple choice lets the user uncheck recipients, and InviteDialogListener reads these
    // checks.
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    listView.setAdapter(adapter);
    
    // One listener serves both buttons and tells them apart by the which argument.
    DialogInterface.OnClickListener listener = new InviteDialogListener(this, listView, adapter);
    DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);
    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(StringLookup.lookup(65)).setView(listView).setPositiveButton(
        StringLookup.lookup(66), listener).setNegativeButton(StringLookup.lookup(45), listener)
        .setOnCancelListener(cancelListener).create();
    // Every row starts checked, so confirming without changes sends to all listed recipients.
    for ( int i = 0, n = listView.getCount(); i < n; i++ ) {
      listView.setItemChecked(i, true);
    }
    DialogUtil.showQuietly(dialog);
  }

  /**
   * changeCursor closes the previous cursor, so the activity stops managing it and manages the new
   * one instead.
   */
  public void updateEmailCursor(String groupId, boolean isSystemTag, String searchText) {
    Cursor cursor = contactsAccessor.queryContactsInGroup(resolver, groupId, isSystemTag, searchText);
    // emailAdapter exists only after setupEmailList, so this method only works in contact mode.
    stopManagingCursor(emailAdapter.getCursor());
    startManagingCursor(cursor);
    emailAdapter.changeCursor(cursor);
  }

  /**
   * Opens the dialog only when the current mode has at least one recipient. Otherwise, including
   * an unknown inviteType, a toast is shown.
   */
  @Override
  public void onClick(View view) {
    if (R.id.btn_send == view.getId()) {
      if (inviteType == 0 && hasCheckedContacts()) {
        showInviteDialog();
      } else if (inviteType == 1 && hasTypedRecipients()) {
        showInviteDialog();
      } else {
        Toast.makeText(this, StringLookup.lookup(46), Toast.LENGTH_LONG).show();
      }
    }
  }
  
  /**
   * The returned state is what getLastNonConfigurationInstance hands to onCreate of the next
   * instance.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    return state;
  }

}
