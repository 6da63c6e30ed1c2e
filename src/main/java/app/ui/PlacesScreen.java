package app.ui;

import app.directions.ChannelDescriptor;
import app.directions.ClientCallback;
import app.directions.ConfigBuilder;
import app.directions.StringLookup;
import geo.E6Point;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import server.LocationProviderSet;
import map.MapView;
import model.ActionSpec;
import model.ChangeHandler;
import model.Component;
import model.ContainerItem;
import model.SuggestState;
import model.ItemAction;
import model.LayoutFactory;
import model.Triple;
import net.RequestQueue;
import proto.ProtoCodec;
import proto.ProtoMessage;
import app.consent.LocationReportRequest;
import app.consent.ProgressListener2;
import app.consent.ReportFactory;
import app.session.AppSession;
import shell.ScreenHost;
import util.StringUtil;
import view.LayerManager;

import java.util.Vector;

public class PlacesScreen extends AbstractController implements ProgressListener2, ChangeHandler {
    private static final String[] CATEGORY_LABELS = { "Restaurants", "Bars", "Cafes", "Hotels", "Attractions" };
    private static final String[] CATEGORY_KEYS = { "restaurants", "bars", "cafes", "hotels", "attractions" };

    private final ClientCallback dataSink;
    private final LocationProviderSet locationProvider;
    private final MapView mapView;

    private AppSession session;
    private LayerManager layerManager;
    private ScreenHost screenHost;
    private ContainerItem listModel;
    private int listState = 3;
    private E6Point lastLocation;
    private E6Point cachedLocation;
    private boolean needsRefresh;
    private Vector extraCategories;
    private String searchTerm = StringLookup.lookup(390);
    private Component addDialog;

    protected PlacesScreen(
            WizardController context,
            ClientCallback dataSink,
            LocationProviderSet locationProvider,
            MapView mapView) {
        super(context);
        this.dataSink = dataSink;
        this.locationProvider = locationProvider;
        this.mapView = mapView;
        initCategories();
    }

    private void loadCategory(int index) {
        if (index < CATEGORY_KEYS.length) {
            runSearch(CATEGORY_KEYS[index]);
        }
    }

    private void runSearch(String query) {
        ChannelDescriptor descriptor = new ConfigBuilder()
                .setOffset(0)
                .setStrict(true)
                .setQuery(query)
                .setVersion(4)
                .setPrecision(15)
                .setScale("19")
                .build();
        dataSink.addChannel(descriptor);
    }

    private void loadExtraCategory(int index) {
        if (index < extraCategories.size()) {
            runSearch((String) extraCategories.elementAt(index));
        }
    }

    private void refresh() {
        if (balloon == null) {
            initMenu();
        } else {
            if (listModel != null) {
                listModel.setChildren(buildItems());
                listModel.setLabels(buildHeader());
            }
            balloon.refresh();
        }
        needsRefresh = false;
    }

    private void initMenu() {
        listModel = buildMenuModel();
        balloon = LayoutFactory.getInstance().createElement(listModel, this);
        balloon.setSelection(-1);
    }

    private Vector buildItems() {
        Vector vector = new Vector<>(CATEGORY_LABELS.length + extraCategories.size());
        for (int i = 0; i < CATEGORY_LABELS.length; i++) {
            vector.addElement(new LayoutBuilder()
                    .setText(StyledString.ofTerminal(CATEGORY_LABELS[i], Tag.LIST_ITEM))
                    .setId(1805)
                    .setIndex(i)
                    .build());
        }
        for (int i = 0; i < extraCategories.size(); i++) {
            vector.addElement(new LayoutBuilder()
                    .setText(StyledString.ofTerminal((String) extraCategories.elementAt(i), Tag.LIST_ITEM))
                    .setId(1806)
                    .setAlignment(28)
                    .setIndex(i)
                    .setListener(this)
                    .build());
        }
        vector.addElement(new LayoutBuilder()
                .setText(StyledString.ofTerminal(StringLookup.lookup(7), Tag.LIST_ITEM))
                .setId(1807)
                .build());
        return vector;
    }

    private ContainerItem buildMenuModel() {
        Vector vector = new Vector<>(4);
        vector.addElement(StyledString.ofTerminal(StringLookup.lookup(951), Tag.MENU_TITLE));
        Triple header = new Triple(new LayoutBuilder().setItems(vector).setId(751).build(), null);
        return new ContainerItem(17, null, header, buildHeader(), buildItems(), null, null, null, null, null);
    }

    private void updateLocation() {
        E6Point center = mapView.getCenter();
        if (center != null && (lastLocation == null || center.distanceTo(lastLocation) > 10000L)) {
            lastLocation = center;
            RequestQueue.getInstance().submit(new LocationReportRequest(center.getLatitude(), center.getLongitude(), this));
        }
    }

    private StyledString[] buildHeader() {
        E6Point point = locationProvider.getBestPoint();
        boolean flag = point != null && cachedLocation != null && point.distanceTo(cachedLocation) < 10000L;
        StringBuffer stringbuffer = new StringBuffer();
        // prefix the label when the current fix is near the last reported place
        if (flag) {
            stringbuffer.append('\u0001');
            stringbuffer.append('L');
            stringbuffer.append(" ");
        }
        return new StyledString[] {
                StyledString.ofTerminal(stringbuffer.append(searchTerm).toString(), Tag.HEADER)
        };
    }

    private void resetQuery() {
        searchTerm = StringLookup.lookup(953);
        needsRefresh = true;
    }

    private void initCategories() {
        extraCategories = new Vector<>();
    }

    public void onCategoriesChanged() {
    }

    @Override
    public int priorityOf(Layer layer) {
        return 4;
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        if (balloon != null) {
            balloon.hitTest(event);
        }
        return listState;
    }

    @Override
    public int handleKey(KeyEventData key) {
        int result;
        if (key.getAction() == 8) {
            finish();
            result = listState;
        } else if (balloon == null) {
            result = listState;
        } else {
            balloon.onKey(key);
            result = listState;
        }
        return result;
    }

    @Override
    public void finish() {
        listState = 1;
    }

    @Override
    public void onTick(long time) {
        resetQuery();
    }

    @Override
    public void onUpdate(ProtoMessage message, Vector vector, long time) {
        if (isStarted()) {
            if (message == null) {
                resetQuery();
            } else {
                String s = ProtoCodec.readField(message, 4, 0);
                String s1 = ProtoCodec.readField(message, 4, 1);
                String s2 = ProtoCodec.readString(message, 3);
                if (!StringUtil.isEmpty(s2)) {
                    searchTerm = s2;
                } else if (!StringUtil.isEmpty(s)) {
                    searchTerm = s;
                } else if (!StringUtil.isEmpty(s1)) {
                    searchTerm = s1;
                } else {
                    resetQuery();
                    return;
                }
                cachedLocation = ReportFactory.parseLatLng(message);
                needsRefresh = true;
            }
        }
    }

    public void attach(ScreenHost host, AppSession session, LayerManager layerManager) {
        screenHost = host;
        this.session = session;
        this.layerManager = layerManager;
        begin();
    }

    @Override
    public boolean visit(int code, int index, Object payload) {
        boolean handled;
        switch (code) {
            case 751:
                host.validateLogin("19", (String) null);
                handled = true;
                break;
            case 1802:
                if (index < extraCategories.size()) {
                    extraCategories.removeElementAt(index);
                    onCategoriesChanged();
                }
                needsRefresh = true;
                refresh(true);
                handled = true;
                break;
            case 1805:
                loadCategory(index);
                listState = 1;
                handled = true;
                break;
            case 1806:
                loadExtraCategory(index);
                listState = 1;
                handled = true;
                break;
            case 1807:
                SuggestState dialog = new SuggestState(0,
                        StringLookup.lookup(6),
                        StringLookup.lookup(7),
                        1808,
                        1809);
                addDialog = LayoutFactory.getInstance().createView(dialog, this);
                addDialog.setSelection(-1);
                handled = true;
                break;
            case 1808:
                addDialog.dispose();
                addDialog = null;
                if (!StringUtil.isEmpty((String) payload)) {
                    extraCategories.addElement(payload);
                    onCategoriesChanged();
                }
                needsRefresh = true;
                refresh(true);
                handled = true;
                break;
            case 1809:
                addDialog.dispose();
                addDialog = null;
                needsRefresh = true;
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public boolean onChange(ItemAction action) {
        ActionSpec args = (ActionSpec) action;
        return visit(args.getCode(), args.getValue(), args.getPayload());
    }

    @Override
    public boolean refresh(boolean force) {
        boolean result;
        if (needsRefresh) {
            refresh();
            result = true;
        } else {
            result = super.refresh(force);
        }
        return result;
    }

    @Override
    protected void start() {
        listState = 3;
        needsRefresh = false;
        updateLocation();
        refresh();
    }

    @Override
    public boolean onClear(ItemAction action) {
        return false;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public Layer getHint() {
        return KeyBindings.pageUpKey;
    }

    @Override
    public Layer getLastBalloon() {
        return KeyBindings.homeKey;
    }

    @Override
    public boolean isActive() {
        return listState == 1;
    }

    public void clearPending() {
        updateLocation();
    }

    @Override
    public Layer[] getRoutes() {
        return null;
    }
}
