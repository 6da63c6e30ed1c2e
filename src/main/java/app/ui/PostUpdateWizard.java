/*
 * Collects a source point, a list of paths and a name, and shows them in a split view. It submits
 * them as a DirectionsRequest through a ForegroundTracker, and the result comes back through
 * onStatus. setup stores the point, the paths and the LayerManager before beginning the
 * controller, and onStatus later relies on that LayerManager. start rebuilds the view and requests
 * the account photo, while user actions arrive through visit by action id. saveState and
 * restoreState keep the point, paths, name and a sent flag in the platform store under one key.
 */
package app.ui;

import app.consent.AbstractConsentTask;
import app.consent.BuzzTermsManager;
import app.consent.ConsentLogger;
import app.consent.ForegroundTracker;
import app.consent.ProtoBuilder;
import app.consent.ReportFactory;
import app.directions.AccountSession;
import app.directions.ActivityRecord;
import app.directions.ClientCallback;
import app.directions.DirectionsRequest;
import app.directions.NavSettings;
import app.directions.StatusCallback;
import app.directions.StringLookup;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import app.photo.PhotoCache;
import app.photo.PhotoKey;
import R.AppContext;
import friends.FriendAvatarLoader;
import friends.FriendKey;
import geo.E6Point;
import map.GeoMath;
import model.LayoutFactory;
import model.SplitItem;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import store.ByteCache;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import ui.StatusView;
import util.StringUtil;
import view.LayerManager;
import view.SearchLayer;

import java.io.IOException;
import java.util.Vector;

public class PostUpdateWizard extends AbstractController implements StatusCallback
{
    private LayerManager layerManager;

    private E6Point selectedSource;

    private String[] selectedPaths;

    /**
     * Starts at 3. finish sets it to 1, and isActive is true only for 1 or 2.
     */
    private int state = 3;

    private final PhotoCache dataSource;

    private final FriendAvatarLoader avatarLoader;

    private final ClientCallback navigator;

    private ForegroundTracker uploader;

    private StatusView progressView;

    String pendingName;

    ProtoMessage savedState;

    BinaryPayload currentDocument;

    /**
     * Set by startUpload and written as field 1 by saveState. restoreState calls startUpload again
     * when it reads this flag back as true.
     */
    boolean  wizardSent = false;

    public PostUpdateWizard(WizardController context,
            ClientCallback navService, PhotoCache dataSource) {
        super(context, null);
        this.dataSource = dataSource;
        this.avatarLoader = new FriendAvatarLoader(dataSource, null, UIHelper.sizeClass);
        this.navigator = navService;
        this.uploader = new ForegroundTracker(context);
    }

    private SplitItem buildView(String imageName, String[] imagePaths) {
        TextLabel titleItem = new LayoutBuilder()
                .image(ItemHolder.ofSource(new FriendKey(AbstractConsentTask.readGaiaId(sessionController), UIHelper.sizeClass), avatarLoader)).build();
        TextLabel headingItem = new LayoutBuilder()
                .text(StyledString.of(StringLookup.lookup(960), Tag.TITLE))
                .actionId(407).selectable(false).build();
        TextLabel warningItem = new LayoutBuilder()
                .text(StyledString.of(imageName == null ? "" : imageName,
                        Tag.BODY)).actionId(407).selectable(false).build();
        // Rows go into SplitItem in a fixed order: avatar, heading, name or empty text, editable
        // details, document link, submit button, progress view and footer.
        LayoutBuilder detailsItem = buildDetailsBlock(buildNameItem(imagePaths), true);
        // With no document the link text is lookup 213. Otherwise it is the document's label, or
        // lookup 215 when that label is empty. The row's Boolean tag records whether a document is
        // present.
        String imagesText = currentDocument == null ? StringLookup.lookup(213) : (!StringUtil.isEmpty(currentDocument.label) ? currentDocument.label : StringLookup.lookup(215));
        TextLabel sizeItem = new LayoutBuilder().tag( new Boolean(currentDocument != null))
                .icon(UIHelper.getInstance().getImages().getImage(UIHelper.STATUS_ICON))
                .text(StyledString.of(imagesText, Tag.LINK)).actionId(404).build();
        TextLabel uploadItem = buildSubmitItem(false);
        String title = StringLookup.lookup(960);
        // The title switches to the account-name template only when transit and street view are
        // both enabled and an account name exists.
        if (NavSettings.getInstance().isTransitEnabled()
                && NavSettings.getInstance().isStreetViewEnabled()
                && !StringUtil.isEmpty(AccountSession.getAccountName())) {
            title = StringUtil.format(StringLookup.lookup(81), AccountSession.getAccountName());
        }
        return new SplitItem(titleItem, headingItem, warningItem, detailsItem
                .build(), sizeItem, uploadItem, progressView,
                0, true, title , true, buildFooterItem());
    }

    /**
     * Prefers field 3 of the saved state, then the first path, then the lookup 434 placeholder. At
     * each step an empty string counts as missing.
     */
    private StyledString buildNameItem(String[] paths) {
        String name = null;
        if (savedState != null &&
                savedState.has(3)) {
            name=savedState.getString(3);
        }
        if (StringUtil.isEmpty(name) && paths != null && !StringUtil.isEmpty(paths[0])) {
            name=paths[0];
        }
        return StyledString.of(StringUtil.isEmpty(name)
                ? StringLookup.lookup(434) : name, Tag.EMPHASIS);
    }

    /**
     * Passing editable adds a subtitle row. The block always carries action 411, which visit
     * routes to startApply.
     */
    public static LayoutBuilder buildDetailsBlock(StyledString info, boolean  editable) {
        LayoutBuilder result = new LayoutBuilder();
        result.lines(splitLines(info, editable));
        if (editable) {
            result.subtitle(StyledString.of(StringLookup.lookup(214), Tag.BODY));
        }
        result.actionId(411);
        return result;
    }

    /**
     * Solo mode uses text 225 and action 403; otherwise it uses text 224 and action 402. visit
     * here handles only 402, so 403 falls to its default branch.
     */
    public static TextLabel buildSubmitItem(boolean  isSolo) {
        LayoutBuilder item = new LayoutBuilder();
        item.text(StyledString.of(StringLookup.lookup(isSolo ? 225
                : 224), Tag.BUTTON));
        item.actionId(isSolo ? 403 : 402);
        return item.build();
    }

    /**
     * Formats the text into template 101 and splits the result on newlines. A line equal to the
     * original text keeps its style, and every other line gets HINT. For input X that yields the
     * lines X and Y, X keeps its style and Y becomes a hint.
     */
    public static StyledString[] splitLines(StyledString firstLine, boolean  truncate) {
        String fullLine = firstLine.text;
        String paddedLine = StringUtil.format(StringLookup.lookup(101), firstLine.text);
        String[] lines = StringUtil.split(paddedLine, "\n");
        StyledString[] items = new StyledString[lines.length];
        for (int ii = 0; ii < lines.length; ii++) {
            String line = lines[ii];
            items[ii] = StyledString.of(line, line.equals(fullLine) ? firstLine.style : Tag.HINT, true);
        }
        return items;
    }

    public static TextLabel buildFooterItem() {
        // The default footer is lookup 104. A non-empty pending value from BuzzTermsManager
        // replaces it with template 87 filled with that value.
        String footerText = StringLookup.lookup(104);
        String acceptedValue = BuzzTermsManager.notifyClear().getPendingValue();
        if (!StringUtil.isEmpty(acceptedValue)) {
            footerText = StringUtil.format( StringLookup.lookup(87), acceptedValue);
        }
        return new LayoutBuilder().text(StyledString.of(footerText, Tag.HINT)).build();
    }

    private void requestSession() {
        Vector keys = new Vector(1);
        keys.addElement(new PhotoKey(null, new Long(AbstractConsentTask.readGaiaId(sessionController))));
        dataSource.load(keys, new RefreshTrigger(this));
    }

    /**
     * Called from reset, so a reused wizard starts with no point, paths, name, saved state or
     * document.
     */
    private void clearState() {
        this.selectedPaths = null;
        this.selectedSource = null;
        this.pendingName = null;
        this.savedState = null;
        this.currentDocument = null;
        if (this.progressView != null) {
            this.progressView.setText("");
        }
    }

    final void reloadMenu() {
        if (this.balloon != null) {
            addHistory(this.balloon);
        }
        this.balloon = LayoutFactory.getInstance().createView(buildView(this.pendingName, this.selectedPaths), this);
        this.balloon.setSelection(-1);
    }

    private void startUpload() {
       ConsentLogger.logTermsAccept();
       wizardSent = true;
       host.runTask(0, new SettingsCallback(this));
    }

    private void startApply() {
        ConsentLogger.logSyncStart();
        navigator.centerOn(selectedSource, new SelectionHandler(this));
    }

    /**
     * Prefers the restored proto and otherwise builds one from selectedSource. A null proto shows
     * message 226, the same message onStatus shows on failure.
     */
    private void startSync() {
        ProtoMessage proto;
        if (savedState != null) {
            proto = savedState;
        } else {
            proto = ProtoBuilder.buildRequestProto(selectedSource);
        }
        if (proto == null) {
            navigator.showMessage(StringLookup.lookup(226));
        } else {
            // The request gets pendingName, the paths, the document and the accepted terms value
            // as they stand now, and it names this wizard as its status callback.
            DirectionsRequest request = new DirectionsRequest(this.pendingName,
                    proto, this.selectedPaths, this.currentDocument, BuzzTermsManager
                            .notifyClear().getAcceptedValue(),
                    false, true, this);
            this.uploader.start(request);
        }
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        this.balloon.hitTest(event);
        return state;
    }

    @Override
    public int handleKey(KeyEventData key) {
        int result;
        switch (key.getCode()) {
        case 8:
            finish();
            result = state;
            break;
        default:
            this.balloon.onKey(key);
            result = state;
            break;
        }
        return result;
    }

    /**
     * Marks the wizard finished with state 1. When the host has no previous screen it calls
     * finish2 instead of the base finish.
     */
    @Override
    public void finish() {
        this.state = 1;
        if (host.getPrevious() == null) {
            finish2();
        } else {
            super.finish();
        }
    }

    /**
     * Absent bytes or a parse error leave the wizard untouched. Field 2 holds the point and
     * repeated field 3 the paths, with null when there are none. Field 4 holds the name and field
     * 1 the sent flag.
     */
    public void restoreState(LayerManager d) {
        ByteCache db = AppContext.getPlatform().getStore();
        ProtoMessage  savedState = new ProtoMessage(MessageDescriptors.WIZARD_STATE);
        byte[] saved = db.read( "POST_UPDATE_WIZARD_STATE");
        if (saved != null) {
            try {
                savedState.parse(saved);
            }
            catch (IOException ex) {
                return;
            }
            E6Point source = GeoMath.fromMessage(savedState.getMessage(2));
            int likes2 = savedState.count(3);
            String[] names;
            if (likes2 > 0) {
                names = new String[likes2];
                for (int iii = 0; iii < likes2; iii++) {
                    names[iii] = savedState.getStringAt(3, iii);
                }
            } else {
                names = null;
            }
            // Set before setup, which begins the controller, so any view built from then on sees
            // the restored name.
            pendingName = savedState.getString(4);
            this.setup(d, source, names);
            if (savedState.getBoolean(1)) {
                startUpload();
            }
        }
    }

    public void setup(LayerManager layerManager, E6Point selectedSource, String[] selectedPhotos)
    {
        this.selectedSource = selectedSource;
        this.selectedPaths = selectedPhotos;
        this.layerManager = layerManager;
        this.begin();
    }

    @Override
    public void onStatus(boolean  isActive, ActivityRecord msg)
    {
        navigator.hideProgress();
        if (isActive) {
            // On success the name is read before pendingName is cleared to an empty string, and
            // the document is dropped. The place is added at the restored point when saved state
            // exists, and at selectedSource otherwise.
            String newName = this.pendingName;
            this.pendingName = "";
            this.currentDocument = null;
            SearchLayer searchLayer = this.layerManager.getSearchLayer();
            if (searchLayer != null) {
                searchLayer.closeDialog();
            }
            host.sendKey(1, (KeyEventData) null);
            E6Point info = this.savedState != null ? ReportFactory.parseLatLng(this.savedState) : this.selectedSource;
            this.layerManager.addPlace(info, newName, msg, null);
            navigator.showMessage(StringLookup.lookup(228));
        } else {
            navigator.showMessage(StringLookup.lookup(226));
        }
    }

    @Override
    public boolean  visit(int resourceId,int offset, Object data) {
        boolean  result = false;
        switch (resourceId) {
        case 411: startApply(); result = true; break;
        case 404: this.startUpload(); result = true; break;
        // startSync reads pendingName. onStatus clears it after a successful upload.
        case 402: this.startSync(); result = true; break;
        // Stores the entered name. data must be a String, or the cast throws ClassCastException.
        case 409: this.pendingName = (String) data; result = true; break;
        // Unhandled ids, including 403, set state back to 3 and return false.
        default: state = 3; break;
        }
        return result;
    }

    @Override
    protected void start() {
        state = 3;
        reloadMenu();
        requestSession();
    }

    @Override
    protected void reset() {
        super.reset();
        this.clearState();
    }


    @Override
    public Layer getHint() {
        return KeyBindings.DEFAULT;
    }

    @Override
    public boolean  isActive() {
        return (state == 1) || (state == 2);
    }

    /**
     * Writes the same field layout that restoreState reads. An IOException from the write is
     * caught and dropped, so the caller is not told.
     */
    public void saveState() {
        ByteCache db = AppContext.getPlatform().getStore();
        ProtoMessage savedState = new ProtoMessage(MessageDescriptors.WIZARD_STATE);
        savedState.setMessage(2, GeoMath.toMessage(selectedSource));
        if (selectedPaths != null) {
            for (int iii = 0; iii < selectedPaths.length; iii++) {
                savedState.addString(3, selectedPaths[iii]);
            }
        }
        savedState.setString(4, pendingName);
        savedState.setBoolean(1, wizardSent);
        try {
            db.write(savedState.toByteArray(), "POST_UPDATE_WIZARD_STATE");
        }
        catch (IOException ex) {
        }
    }
}
