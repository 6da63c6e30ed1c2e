/*
 * Wizard that walks through a list of contacts one at a time and records a chosen action for each.
 * begin stores the contacts and result listener. start loads the saved set of rejected keys, shows
 * the first contact, and resets the choice to 0. The option ids set the current operation, and the
 * button id records the contact with that operation and moves on. After the last contact,
 * sendInvites sends one history update and reports the items. The back keys undo the last choice,
 * and reset writes the rejected set back to storage.
 */
package app.ui;

import session.SessionController;
import app.directions.StringLookup;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import model.ContainerItem;
import model.LayoutFactory;
import model.Quad;
import model.Triple;
import net.RequestQueue;
import R.AppContext;
import core.LongList;
import app.consent.HistoryUpdatePacket;
import app.consent.StoredItem;
import util.StringUtil;

import java.io.IOException;
import java.util.Vector;

public class FriendInviteScreen extends AbstractController {

    protected FriendInviteScreen(WizardController screen, SessionController session) {
        super(screen, session);
    }

    private void addOption(String s, int i, Vector vector) {
        vector.addElement((new LayoutBuilder()).setText(StyledString.of(s, Tag.OPTION)).setId(i).build());
    }

    private void showCurrent() {
        // With one contact a fixed title is used; otherwise the title is formatted with a 1-based
        // position and the total, e.g. index 1 of 3 gives "2" and "3".
        String s;
        if (contacts.size() == 1)
            s = StringLookup.lookup(358);
        else
            s = StringUtil.format(StringLookup.lookup(314), (new String[] {
                    (new StringBuffer()).append("").append(index + 1).toString(),
                    (new StringBuffer()).append("").append(contacts.size()).toString()
            }));
        StoredItem item = (StoredItem) contacts.elementAt(index);
        String s1 = item.getMediaKey();
        // The message shows the contact's media key and checksum.
        String s2 = StringUtil.format(StringLookup.lookup(316), (new String[] {
                s1, item.getChecksum()
        }));
        TextLabel label = (new LayoutBuilder()).setText(StyledString.of(s2, Tag.MESSAGE)).build();
        Triple triple = new Triple(label, null);
        Vector vector = new Vector();
        addOption(StringLookup.lookup(318), 330, vector);
        addOption(StringLookup.lookup(319), 331, vector);
        addOption(StringLookup.lookup(320), 502, vector);
        // The fourth option, id 332, is offered only for a contact whose key is already in the
        // rejected set.
        if (rejectedStore.contains(item.getItemKey().longValue()))
            addOption(StringLookup.lookup(315), 332, vector);
        int i;
        // The button reads from lookup 312 while more contacts follow and 257 on the last one,
        // e.g. with 3 contacts index 2 uses 257.
        if (index < contacts.size() - 1)
            i = 312;
        else
            i = 257;
        TextLabel button = (new LayoutBuilder()).setText(StyledString.of(StringLookup.lookup(i), Tag.BUTTON)).setId(501).build();
        ContainerItem container = new ContainerItem(12, s, triple, vector, new Quad(button, null,
                null, null), null);
        // Checked index 0 matches operation 0, which start and showNext set after this method.
        container.multiChoice = true;
        container.checkedIndex = 0;
        balloon = LayoutFactory.getInstance().createElement(container, this);
    }

    private void showNext() {
        // The current balloon goes to history before reset discards it, then a new one is built
        // for the contact at index.
        addHistory(balloon);
        super.reset();
        showCurrent();
        operation = 0;
        balloon.setSelection(0);
    }

    private void sendInvites() {
        Vector vector = new Vector();
        LongList callback1 = new LongList();
        LongList callback2 = new LongList();
        LongList callback3 = new LongList();
        LongList callback4 = new LongList();
        boolean flag = false;
        int i = selectedContacts.size();
        // Each recorded choice puts its key into the list for its operation. Operations 0 and 1
        // take the key out of the rejected set, 2 adds it once only, and 3 leaves the set alone;
        // any other position is skipped.
        for (int j = 0; j < i; j++) {
            IndexedItem entry = (IndexedItem) selectedContacts.elementAt(j);
            long l = entry.item.getItemKey().longValue();
            switch (entry.position) {
                case 0:
                    callback1.add(l);
                    vector.addElement(entry.item);
                    rejectedStore.remove(l);
                    flag = true;
                    break;

                case 1:
                    callback2.add(l);
                    vector.addElement(entry.item);
                    rejectedStore.remove(l);
                    flag = true;
                    break;

                case 2:
                    callback3.add(l);
                    vector.addElement(entry.item);
                    if (!rejectedStore.contains(l)) {
                        rejectedStore.add(l);
                    }
                    flag = true;
                    break;

                case 3:
                    callback4.add(l);
                    vector.addElement(entry.item);
                    flag = true;
                    break;
            }
        }

        // The packet is queued only when at least one key was collected; otherwise the listener
        // gets onAccept instead of onResults.
        if (flag) {
            HistoryUpdatePacket packet = new HistoryUpdatePacket(callback1, null, null, callback2, callback3,
                    callback4, null, null);
            RequestQueue.getInstance().submit(packet);
            resultHandler.onResults(vector);
        } else {
            resultHandler.onAccept();
        }
        index = 0;
        // The listener is cleared, so a later run needs begin(Vector, ...) again.
        resultHandler = null;
    }

    private int advanceOrFinish() {
        int i;
        // Steps back one contact: with index 2 and two choices recorded, index becomes 1, the
        // choice at position 1 is removed, and contact 1 is shown again. At index 0 the host gets
        // message 1 and the state is 1.
        if (index > 0) {
            index--;
            selectedContacts.removeElementAt(index);
            showNext();
            i = 3;
        } else {
            host.dispatchMessage(1, (KeyEventData) null);
            i = 1;
        }
        return i;
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        balloon.hitTest(event);
        return 3;
    }

    @Override
    public int handleKey(KeyEventData key) {
        int i;
        // Key codes 5 and 8 both step back; every other key goes to the balloon.
        if (key.getCode() == 5 || key.getCode() == 8) {
            i = advanceOrFinish();
        } else {
            balloon.onKey(key);
            i = 3;
        }
        return i;
    }

    @Override
    public void finish() {
        advanceOrFinish();
    }

    public void begin(Vector vector, ResultListener2 resultlistener) {
        // Contacts and listener are stored before begin(), since showCurrent reads contacts.
        contacts = vector;
        resultHandler = resultlistener;
        begin();
    }

    @Override
    public boolean visit(int i, int j, Object obj) {
        boolean flag = true;
        switch (i) {
            case 330:
                operation = 0;
                break;

            case 331:
                operation = 1;
                break;

            case 502:
                operation = 2;
                break;

            case 332:
                operation = 3;
                break;

            case 501:
                // The index is checked before the contact is read; the choice list then holds
                // exactly index entries.
                if (index >= 0 && index < contacts.size()) {
                    StoredItem item = (StoredItem) contacts.elementAt(index);
                    selectedContacts.addElement(new IndexedItem(item, operation));
                    index++;
                    // After the last contact, the choices are sent and the host gets message 1 to
                    // close.
                    if (index >= contacts.size()) {
                        sendInvites();
                        host.dispatchMessage(1, (KeyEventData) null);
                    } else {
                        showNext();
                    }
                } else {
                    finish2();
                }
                break;

            default:
                flag = false;
                break;
        }
        return flag;
    }

    @Override
    protected void start() {
        byte data[] = AppContext.getInstance().getStorage().readBytes("FRIENDS_INVITE_REJECTED");
        // A missing or unreadable stored entry starts with an empty rejected set.
        if (data != null) {
            try {
                rejectedStore = LongList.fromBytes(data);
            } catch (IOException e) {
                rejectedStore = new LongList();
            }
        } else
            rejectedStore = new LongList();
        index = 0;
        selectedContacts = new Vector();
        showCurrent();
        operation = 0;
        balloon.setSelection(0);
    }

    @Override
    protected void reset() {
        // The rejected set is saved before it is cleared; if it is null, the NullPointerException
        // is caught and nothing is written.
        super.reset();
        selectedContacts = null;
        index = 0;
        contacts = new Vector();
        try {
            byte data[] = rejectedStore.toBytes();
            AppContext.getInstance().getStorage().writeBytes("FRIENDS_INVITE_REJECTED", data);
        } catch (NullPointerException e) {
        } catch (IOException e) {
        }
        rejectedStore = null;
    }

    @Override
    public Layer getHint() {
        return KeyBindings.helpKey;
    }

    @Override
    public Layer getLastBalloon() {
        return null;
    }

    private ResultListener2 resultHandler;
    private Vector contacts;
    /**
     * Position of the contact on screen, which also equals the number of choices recorded.
     */
    private int index;
    private Vector selectedContacts;
    /**
     * 0 to 3, set by option ids 330, 331, 502 and 332 in that order.
     */
    private int operation;
    /**
     * Keys of contacts marked rejected, kept across runs under the key FRIENDS_INVITE_REJECTED.
     */
    private LongList rejectedStore;
}
