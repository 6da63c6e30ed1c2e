/*
 * Builds a posting page for a selected panorama, the contact. The page has a header row, two
 * toggles (send copy and archive), and a section header whose action posts. start shows progress,
 * sets mode 0 and runs 1404. 1404 checks terms acceptance, then the buzz terms sync, and in mode 0
 * continues to 2101, which switches to mode 1 and requests a location report when no location is
 * known. setAccount stores the map controller, optionally sets the contact, which means mode 2,
 * and calls begin. Each setMode pushes the current balloon to history and builds a fresh one.
 */
package app.ui;

import app.consent.BuzzTermsManager;
import app.consent.LocationReportRequest;
import app.consent.ProtoBuilder;
import app.consent.TermsAcceptanceTask;
import app.directions.ActivityRecord;
import app.directions.ClientCallback;
import app.directions.ConfigBuilder;
import app.directions.DirectionsRequest;
import app.directions.Panorama;
import app.directions.RequestPacket;
import app.directions.StringLookup;
import app.map.BooleanAppearance;
import app.map.BooleanIconProvider;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import app.map.MapController;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import app.orientation.OverlayUpdater;
import session.SessionController;
import server.LocationProviderSet;
import server.ReportPacket;
import proto.ProtoMessage;
import proto.ProtoCodec;
import net.RequestQueue;
import geo.E6Point;
import input.GestureEvent2;
import input.KeyEventData;
import model.ContainerItem;
import model.LayoutFactory;
import model.Quad;
import util.StringUtil;

import java.util.Date;
import java.util.Vector;

public class PostPage extends AbstractController {

    /**
     * 0 from start, 1 from 2101, 2 from 2102 or setContact. 1404 proceeds to 2101 only in mode 0.
     */
    int mode;
    /**
     * Returned by the input handlers. 3 after start, 1 after finish in modes 0 to 3 and after
     * reset. isActive accepts 1 or 2.
     */
    private int status;
    private MapController mapController;
    private Panorama contact;
    ActivityRecord record;
    /**
     * Toggled by 2104. When enabled, sendPost also enqueues a RequestPacket with the same proto.
     */
    private BooleanAppearance sendCopy = new BooleanAppearance(false);
    /**
     * Toggled by 2105 and passed to DirectionsRequest as its archive argument.
     */
    private BooleanAppearance archiveFlag = new BooleanAppearance(false);
    private TermsAcceptanceTask termsAcceptanceTask;
    private BuzzTermsManager buzzTermsManager;
    /**
     * One listener instance, bound to both terms managers in the constructor.
     */
    private ControllerListener listenerImpl;

    protected PostPage(WizardController context, SessionController session, ClientCallback callback) {
        super(context, session);
        this.termsAcceptanceTask = TermsAcceptanceTask.getInstance(session, context, callback);
        this.buzzTermsManager = BuzzTermsManager.getInstance(session, context, callback);
        this.listenerImpl = new ControllerListener(this);
        this.termsAcceptanceTask.bind(this.listenerImpl);
        this.buzzTermsManager.bind(this.listenerImpl);
    }

    /**
     * Needs a contact that passes hasContact and that also has coordinates.
     */
    private boolean hasLocation() {
        return hasContact() && this.contact.getLatLng() != null;
    }

    private Quad buildSectionHeader(Vector section, String label) {
        LayoutBuilder builder = new LayoutBuilder();
        // Without a contact the header action is -1, which visit passes to the base class.
        int command = hasContact() ? 501 : -1;

        return new Quad(
                new LayoutBuilder().setContent(StyledString.of(label, Tag.TAG_13)).setAction(command).build(),
                null,
                null,
                null);
    }

    private ContainerItem buildPage() {
        Vector block = new Vector();
        block.addElement(buildHeaderItem());
        block.addElement(buildNotifyItem());
        block.addElement(buildArchiveItem());
        Quad header = buildSectionHeader(block, StringLookup.lookup(513));

        return new ContainerItem(1, StringLookup.lookup(510), null, block, header, null);
    }

    /**
     * With a contact the row uses TAG_15 and action 2104. Without one it uses TAG_16 and -1. The
     * accessory shows sendCopy's current value.
     */
    private TextLabel buildNotifyItem() {
        String label = StringLookup.lookup(519);
        Tag style = hasContact() ? Tag.TAG_15 : Tag.TAG_16;
        LayoutBuilder builder = new LayoutBuilder();
        builder.setContent(StyledString.of(label, style));
        int command = hasContact() ? 2104 : -1;
        builder.setAction(command);
        builder.setStyle(4);
        builder.setAccessory(ItemHolder.ofSource(this.sendCopy, new BooleanIconProvider()));
        return builder.build();
    }

    private TextLabel buildArchiveItem() {
        String label = StringLookup.lookup(517);
        Tag style = hasContact() ? Tag.TAG_15 : Tag.TAG_16;
        LayoutBuilder builder = new LayoutBuilder();
        builder.setContent(StyledString.of(label, style));
        int command = hasContact() ? 2105 : -1;
        builder.setAction(command);
        builder.setStyle(4);
        builder.setAccessory(ItemHolder.ofSource(this.archiveFlag, new BooleanIconProvider()));
        return builder.build();
    }

    /**
     * Shows the contact title, or text 516 without a contact. The name follows when it is
     * non-empty and differs from the title. Example: title "t", name "n", alt "t" shows all three
     * lines, because a non-empty name lets an alt equal to the title through.
     */
    private TextLabel buildHeaderItem() {
        Vector lines = new Vector();
        boolean selected = hasContact();
        E6Point latLng = selected ? this.contact.getLatLng() : null;
        String title;

        if (selected) {
            title = this.contact.getTitle();
        } else {
            title = StringLookup.lookup(516);
        }

        lines.addElement(StyledString.ofTerminal(title, Tag.TAG_39));
        String name;

        if (selected) {
            name = this.contact.getNameFromProto();
        } else {
            name = null;
        }

        if (!title.equals(name) && !StringUtil.isEmpty(name)) {
            lines.addElement(StyledString.ofTerminal(name, Tag.TAG_28));
        }

        String index;

        if (selected) {
            index = this.contact.getAltName();
        } else {
            index = null;
        }

        if (selected && !StringUtil.isEmpty(index) && (!title.equals(index) || !StringUtil.isEmpty(name))) {
            lines.addElement(StyledString.ofTerminal(index, Tag.TAG_28));
        }

        LayoutBuilder builder = new LayoutBuilder();
        builder.setStyle(0);
        builder.setLines(lines);
        builder.setAction(411);
        builder.setIcon(ItemHolder.ofGlyph(UIHelper.getInstance().getDefaultIcon()));
        builder.setLocation(selected ? this.contact.getLatLng() : null);
        // latLng is null without a contact, and the overlay update receives that null.
        OverlayUpdater.updateOverlay(builder, latLng, 0);
        return builder.build();
    }

    /**
     * Opens the host's full message dialog at the current provider location. A LocationCallback2
     * receives the result.
     */
    private void showSendDialog() {
        LocationProviderSet locationSet = this.mapController.getLocationProviders();
        this.host.sendFullMessage(StringLookup.lookup(133), 8, true,
                locationSet.getLocation(), StringLookup.lookup(133), new LocationCallback2(this), 0,
                StringLookup.lookup(201), StringLookup.lookup(201), StringLookup.lookup(692),
                StringLookup.lookup(690), null, StringLookup.lookup(775),
                StringLookup.lookup(1017), (byte) 10);
    }

    private void sendPost() {
        this.host.showProgress(StringLookup.lookup(512), null, ActionStack.EMPTY, 0L);
        // The descriptor embeds the current date's string form.
        String descriptor = "Post: " + new Date().toString();
        ProtoMessage proto = ProtoBuilder.buildPanoramaProto(this.contact);
        LocationCallback callback = new LocationCallback(this);
        DirectionsRequest task = new DirectionsRequest(descriptor, proto, null,
                null, true, this.archiveFlag.isEnabled(), callback);
        RequestQueue.getInstance().enqueue(task);

        // The copy reuses the proto built for the directions request.
        if (this.sendCopy.isEnabled()) {
            RequestQueue.getInstance().enqueue(new RequestPacket(proto, null));
        }

        // The same proto is encoded and reported as status through the map controller's status
        // host.
        String encoded = ProtoCodec.encode(proto, 2);
        ReportPacket.sendStatusWithName(LocationProviderSet.getInstance(), this.mapController.getStatusHost(), encoded);
    }

    /**
     * Does nothing once a location is known. Otherwise it uses the contact's coordinates only when
     * its timestamp is -1, which hasContact rejects, and the device location in every other case.
     */
    private void sendReport() {
        if (!hasLocation()) {
            this.host.showProgress(StringLookup.lookup(753), null, ActionStack.EMPTY, 0L);
            E6Point point;

            if (this.contact != null && this.contact.getLatLng() != null
                    && this.contact.getTimestamp() == -1L) {
                point = this.contact.getLatLng();
            } else {
                point = this.mapController.getLocationProviders().getLocation();
            }

            LocationReportRequest task = new LocationReportRequest(point.getLatitude(),
                    point.getLongitude(), 1, 1, new LocationCallback2(this), -1L, 1, false, true);
            RequestQueue.getInstance().enqueue(task);
        }
    }

    private void sendLink() {
        ConfigBuilder builder = new ConfigBuilder();
        builder.setTag(this.record.getAttribute().getValue());
        // The query is "cid:" followed by the record's extra name. record must be set before 2103
        // reaches here.
        builder.setQuery(new StringBuffer().append("cid:").append(this.record.getExtraName()).toString());
        builder.setOffset(2);
        builder.setPrecision(0);
        builder.setInternal(true);
        this.mapController.addChannel(builder.build());
    }

    private void showSuccess() {
        // Sets preference 320 to true on the map panel.
        this.mapController.getMapPanel().getPreferences().setValue(320, -1, new Boolean(true));
    }

    final boolean hasContact() {
        // A timestamp of -1 marks a panorama that hasContact rejects even when it has coordinates.
        return this.contact != null && this.contact.getTimestamp() != -1L;
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        if (this.balloon != null) {
            this.balloon.hitTest(event);
        }
        return this.status;
    }

    @Override
    public int handleKey(KeyEventData key) {
        int keyCode = key.getKeyCode();
        if (keyCode == 8) {
            finish();
            return this.status;
        } else {
            // Relies on the balloon that clearPending creates in setMode, which start always
            // calls.
            this.balloon.onKey(key);
            return this.status;
        }
    }

    @Override
    public void finish() {
        // Modes 0 to 3 all set status 1. Other modes leave status unchanged, and the base finish
        // runs in every case.
        switch (this.mode) {
            case 0:
                this.status = 1;
                break;
            case 1:
                this.status = 1;
                break;
            case 2:
                this.status = 1;
                break;
            case 3:
                this.status = 1;
                break;
            default:
                break;
        }
        super.finish();
    }

    void setMode(int mode) {
        this.mode = mode;
        // Rebuilds the page, so each mode change also refreshes styles that depend on the contact.
        clearPending();
    }

    void setContact(Panorama panorama) {
        this.contact = panorama;
        setMode(2);
    }

    protected void setAccount(MapController mapController, Panorama contact) {
        this.mapController = mapController;

        // A null contact keeps the previous contact and mode.
        if (contact != null) {
            setContact(contact);
        }

        begin();
    }

    @Override
    public boolean visit(int id, int index, Object data) {
        boolean handled = true;
        switch (id) {
            case 411:
                showSendDialog();
                break;
            case 501:
                if (hasContact()) {
                    sendPost();
                }
                break;
            case 502:
                finish();
                break;
            case 1404:
                // Prompts for the first missing acceptance and stops there. Only when both are
                // satisfied and the mode is still 0 does it continue to 2101.
                if (!TermsAcceptanceTask.isTermsAccepted()) {
                    this.termsAcceptanceTask.prompt();
                } else if (!BuzzTermsManager.requestSync()) {
                    this.buzzTermsManager.prompt();
                } else if (this.mode == 0) {
                    visit(2101, -1, null);
                }
                break;
            case 2101:
                setMode(1);
                sendReport();
                break;
            case 2102:
                setMode(2);
                break;
            case 2103:
                sendLink();
                showSuccess();
                // Sends the link and sets the preference before finish2.
                finish2();
                break;
            case 2104:
                this.sendCopy.setEnabled(!this.sendCopy.isEnabled());
                this.balloon.refresh();
                break;
            case 2105:
                this.archiveFlag.setEnabled(!this.archiveFlag.isEnabled());
                this.balloon.refresh();
                break;
            default:
                handled = super.visit(id, index, data);
        }
        return handled;
    }

    @Override
    protected void start() {
        this.status = 3;
        this.host.showProgress(StringLookup.lookup(550), null, ActionStack.EMPTY, 0L);
        setMode(0);
        visit(1404, -1, null);
    }

    /**
     * Drops the contact, record and mapController, and sets status to 1 before the base reset.
     */
    @Override
    protected void reset() {
        this.contact = null;
        this.record = null;
        this.status = 1;
        this.mapController = null;
        super.reset();
    }

    @Override
    public boolean isActive() {
        return this.status == 1 || this.status == 2;
    }

    void clearPending() {
        if (this.balloon != null) {
            // The replaced balloon goes to history, so every setMode adds one history entry.
            addHistory(this.balloon);
        }
        this.balloon = LayoutFactory.getInstance().createElement(buildPage(), this);
        this.balloon.setSelection(-1);
    }
}
