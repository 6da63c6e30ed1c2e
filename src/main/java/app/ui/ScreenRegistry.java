/*
 * Holds at most one instance of each screen type for a single WizardController, building each on
 * first request with services read from that context, such as the navigator, event bus, location
 * providers and map view. Each get method creates its screen while the field is null and returns
 * the cached one afterwards. Each has method tells whether the screen exists and has started,
 * without creating it. A few getters build only while NavSettings flags are on and return null
 * otherwise, some register the new screen or its handler with AccountSession, and several return
 * null or false constantly.
 */
package app.ui;

import app.core.PageRequest;
import app.directions.AccountSession;
import app.directions.NavEventSender;
import app.directions.NavSettings;
import R.AppContext;
import model.LayoutFactory;

/**
 * <p>Centralized registry and factory for application screen instances.
 * Screens are created lazily on first request, and each one can be checked
 * for being started without creating it.
 */
public class ScreenRegistry {

    /** The context providing access to application services and peers. */
    protected final WizardController context;

    /**
     * Each field stays null until its getter first runs; nothing in this class sets one back to
     * null, so a built screen is reused for the registry's whole life.
     */
    private DiagnosticsScreen diagnosticsScreen;
    private TermsScreen termsScreen;
    private PlacesBrowser placesBrowser;
    private ConnectStep dialogScreen;
    private DirectionsScreen directionsScreen;
    private AgencyListScreen agencyListScreen;
    private SourceListPage sourceListPage;
    private DateSelectionWizard dateSelectionWizard;
    private DirectionsWizard directionsWizard;
    private PageListScreen pageListScreen;
    private SetupPage setupPage;
    private AuthRequestController authRequestController;
    private FriendInviteScreen friendInviteScreen;
    private FavoritesScreen favoritesScreen;
    private PostPage postPage;
    private RouteOptionsScreen routeOptionsScreen;
    private HistoryScreen historyScreen;
    private LocationSelectionWizard locationSelectionWizard;
    private LayersScreen layersScreen;
    private PostUpdateWizard postUpdateWizard;
    private PlaceScreen placeScreen;
    private PlacesScreen placesScreen;
    private CategoryListScreen categoryListScreen;
    private ListMenuPage listMenuPage;
    private CategoryBrowser categoryScreen;
    private ActionMenuWizard actionMenu;
    private PlacemarkSender placemarkSender;
    private ChatRoomPage chatRoomPage;
    private SortOrderPage sortOrderPage;
    private FileListPage fileListPage;
    private TimedMessageScreen timedMessageScreen;
    private WhatsNewScreen whatsNewScreen;

    /**
     * <p>Constructs a new screen registry.
     *
     * @param context The shared page context.
     */
    public ScreenRegistry(WizardController context) {
        // Every screen built here receives this same context, so all cached screens share it.
        this.context = context;
    }

    public PlacesScreen getPlacesScreen() {
        // Navigator, location providers and map view are fetched from the context only once, at
        // creation; later calls return the screen built with them.
        if (placesScreen == null) {
            placesScreen = new PlacesScreen(context, context.getNavigator(), context.getLocationProviders(), context.getMapView());
        }
        // The cached instance may not be started yet; hasPlacesScreen reports that separately.
        return placesScreen;
    }

    public CategoryListScreen getCategoryListScreen() {
        // Takes the event bus and location providers but not the navigator.
        if (categoryListScreen == null) {
            categoryListScreen = new CategoryListScreen(context, context.getEventBus(), context.getLocationProviders());
            // The screen's sign-in handler is registered with AccountSession inside the creation
            // branch, so it is added exactly once however often the getter is called.
            AccountSession.getInstance().addListener(categoryListScreen.getSignInHandler());
        }
        return categoryListScreen;
    }

    public ListMenuPage getListMenuPage() {
        if (listMenuPage == null) {
            listMenuPage = new ListMenuPage(context, context.getEventBus());
            // As in getCategoryListScreen, the handler is added only when the page is first built.
            AccountSession.getInstance().addListener(listMenuPage.getSignInHandler());
        }
        return listMenuPage;
    }

    public CategoryBrowser getCategoryScreen() {
        if (categoryScreen == null) {
            // The false argument is useAlternateTitle, so the browser shows currentTitle's default
            // title until setUseAlternateTitle changes it.
            categoryScreen = new CategoryBrowser(context, false);
        }
        return categoryScreen;
    }

    public ActionPage getBlankPanel() {
        // Always null; no field backs it.
        return null;
    }

    public ActionMenuWizard getActionMenu() {
        // Availability is checked only while no menu exists: before it is built this returns null
        // whenever NavSettings reports unavailable, and once built the menu is returned whatever
        // the setting says later.
        if (NavSettings.getInstance().isAvailable() && actionMenu == null) {
            // A new NavEventSender is made for this menu alone, alongside the context and
            // navigator.
            actionMenu = new ActionMenuWizard(new NavEventSender(), context, context.getNavigator());
        }
        return actionMenu;
    }

    public PlacemarkSender getPlacemarkSender() {
        if (placemarkSender == null) {
            // The instance comes from LayoutFactory.createController rather than a constructor, so
            // its concrete class is the factory's choice.
            placemarkSender = LayoutFactory.getInstance().createController(context);
        }
        return placemarkSender;
    }

    public ChatRoomPage getChatRoomPage() {
        if (chatRoomPage == null) {
            chatRoomPage = new ChatRoomPage(context, context.getNavigator());
        }
        return chatRoomPage;
    }

    public SortOrderPage getSortOrderPage() {
        if (sortOrderPage == null) {
            sortOrderPage = new SortOrderPage(context);
        }
        return sortOrderPage;
    }

    public FileListPage getFileListPage() {
        if (fileListPage == null) {
            fileListPage = new FileListPage(context, context.getNavigator());
        }
        return fileListPage;
    }

    /**
     * Always null, like the other getters here that have no backing field.
     */
    public BaseScreen getBlankHandler() {
        return null;
    }

    public TimedMessageScreen getTimedMessageScreen() {
        if (timedMessageScreen == null) {
            timedMessageScreen = new TimedMessageScreen(context);
        }
        return timedMessageScreen;
    }

    public WhatsNewScreen getWhatsNewScreen() {
        if (whatsNewScreen == null) {
            // WhatsNewScreen's constructor reads the saved version from the app cache, so that
            // read happens here, on first request.
            whatsNewScreen = new WhatsNewScreen(context);
        }
        return whatsNewScreen;
    }

    public boolean hasDiagnosticsScreen() {
        // Unlike getDiagnosticsScreen this never builds the screen: false if it was never
        // requested, else whatever isStarted reports. The other has methods follow the same
        // pattern.
        return diagnosticsScreen != null && diagnosticsScreen.isStarted();
    }

    public boolean hasTermsScreen() {
        return termsScreen != null && termsScreen.isStarted();
    }

    public boolean hasPlacesBrowser() {
        return placesBrowser != null && placesBrowser.isStarted();
    }

    public boolean hasDialogScreen() {
        return dialogScreen != null && dialogScreen.isStarted();
    }

    public boolean hasDirectionsScreen() {
        return directionsScreen != null && directionsScreen.isStarted();
    }

    public boolean hasAgencyListScreen() {
        return agencyListScreen != null && agencyListScreen.isStarted();
    }

    public boolean hasSourceListPage() {
        return sourceListPage != null && sourceListPage.isStarted();
    }

    public boolean hasDateSelectionWizard() {
        return dateSelectionWizard != null && dateSelectionWizard.isStarted();
    }

    public boolean hasDirectionsWizard() {
        return directionsWizard != null && directionsWizard.isStarted();
    }

    /**
     * Constant false; isOfflineOnly, isDebugOnly, isPremiumOnly and isRestricted below are
     * likewise fixed to false.
     */
    public boolean isLegacyMode() {
        return false;
    }

    public boolean hasPageListScreen() {
        return pageListScreen != null && pageListScreen.isStarted();
    }

    public boolean hasSetupPage() {
        return setupPage != null && setupPage.isStarted();
    }

    public boolean hasAuthRequestController() {
        return authRequestController != null && authRequestController.isStarted();
    }

    /**
     * Creation goes through createDiagnosticsScreen, so a subclass that overrides it changes the
     * instance cached here.
     */
    public DiagnosticsScreen getDiagnosticsScreen() {
        // Only a null field triggers creation, so if createDiagnosticsScreen returned null the
        // field would stay null and creation would be tried again on the next call.
        if (diagnosticsScreen == null) {
            diagnosticsScreen = createDiagnosticsScreen();
        }
        return diagnosticsScreen;
    }

    public boolean isOfflineOnly() {
        return false;
    }

    public boolean isDebugOnly() {
        return false;
    }

    public boolean hasFriendInviteScreen() {
        return friendInviteScreen != null && friendInviteScreen.isStarted();
    }

    public boolean hasFavoritesScreen() {
        return favoritesScreen != null && favoritesScreen.isStarted();
    }

    public boolean hasPostPage() {
        return postPage != null && postPage.isStarted();
    }

    public boolean hasRouteOptionsScreen() {
        return routeOptionsScreen != null && routeOptionsScreen.isStarted();
    }

    public boolean hasHistoryScreen() {
        return historyScreen != null && historyScreen.isStarted();
    }

    public boolean hasLocationSelectionWizard() {
        return locationSelectionWizard != null && locationSelectionWizard.isStarted();
    }

    public boolean hasLayersScreen() {
        return layersScreen != null && layersScreen.isStarted();
    }

    public boolean isPremiumOnly() {
        return false;
    }

    public boolean hasPostUpdateWizard() {
        return postUpdateWizard != null && postUpdateWizard.isStarted();
    }

    public boolean hasPlaceScreen() {
        // Reads placeScreen without building it, so it is false before the first getPlaceScreen
        // call even if a PlaceScreen exists elsewhere.
        return placeScreen != null && placeScreen.isStarted();
    }

    public boolean hasPlacesScreen() {
        return placesScreen != null && placesScreen.isStarted();
    }

    public boolean hasCategoryListScreen() {
        return categoryListScreen != null && categoryListScreen.isStarted();
    }

    public boolean hasListMenuPage() {
        return listMenuPage != null && listMenuPage.isStarted();
    }

    public boolean hasCategoryScreen() {
        return categoryScreen != null && categoryScreen.isStarted();
    }

    public boolean isRestricted() {
        return false;
    }

    public boolean hasActionMenu() {
        return actionMenu != null && actionMenu.isStarted();
    }

    public boolean hasPlacemarkSender() {
        return placemarkSender != null && placemarkSender.isStarted();
    }

    public boolean hasChatRoomPage() {
        return chatRoomPage != null && chatRoomPage.isStarted();
    }

    public boolean hasSortOrderPage() {
        return sortOrderPage != null && sortOrderPage.isStarted();
    }

    public boolean hasFileListPage() {
        return fileListPage != null && fileListPage.isStarted();
    }

    public boolean hasTimedMessageScreen() {
        return timedMessageScreen != null && timedMessageScreen.isStarted();
    }

    public boolean hasWhatsNewScreen() {
        return whatsNewScreen != null && whatsNewScreen.isStarted();
    }

    /**
     * <p>Factory method to create the main application screen instance.</p>
     *
     * @return                      A new main screen.
     */
    protected DiagnosticsScreen createDiagnosticsScreen() {
        // Called at most once per registry, by getDiagnosticsScreen, while diagnosticsScreen is still
        // null.
        return new DiagnosticsScreen(
            context, context.getRoot().getVersion(),
            AppContext.getInstance().getVersionName(), context.getMapView(),
            context.getEventBus()
        );
    }

    public TermsScreen getTermsScreen() {
        // Built on first request from the context alone, as are the agency list, source list, date
        // selection, auth request, sort order and several other screens here.
        if (termsScreen == null) {
            termsScreen = new TermsScreen(context);
        }
        return termsScreen;
    }

    public PlacesBrowser getPlacesBrowser() {
        if (placesBrowser == null) {
            placesBrowser = new PlacesBrowser(context, context.getNavigator());
        }
        return placesBrowser;
    }

    public ConnectStep getDialogScreen() {
        if (dialogScreen == null) {
            dialogScreen = new ConnectStep(context);
        }
        return dialogScreen;
    }

    public DirectionsScreen getDirectionsScreen() {
        if (directionsScreen == null) {
            // Takes the navigator. hasDirectionsScreen stays false until the screen has been built
            // here and its isStarted reports true.
            directionsScreen = new DirectionsScreen(context, context.getNavigator());
        }
        return directionsScreen;
    }

    public AgencyListScreen getAgencyListScreen() {
        if (agencyListScreen == null) {
            agencyListScreen = new AgencyListScreen(context);
        }
        return agencyListScreen;
    }

    public SourceListPage getSourceListPage() {
        if (sourceListPage == null) {
            sourceListPage = new SourceListPage(context);
        }
        return sourceListPage;
    }

    public DateSelectionWizard getDateSelectionWizard() {
        if (dateSelectionWizard == null) {
            dateSelectionWizard = new DateSelectionWizard(context);
        }
        return dateSelectionWizard;
    }

    public DirectionsWizard getDirectionsWizard() {
        if (directionsWizard == null) {
            // Takes the location providers as well as the navigator, like PlacesScreen but without
            // the map view.
            directionsWizard = new DirectionsWizard(context, context.getLocationProviders(), context.getNavigator());
        }
        return directionsWizard;
    }

    /**
     * Always null, as are getBlankStore, getOverlayScreen and getBlankSink below.
     */
    public AbstractController getEmptyController() {
        return null;
    }

    public PageListScreen getPageListScreen() {
        // Both flags are read only while no screen exists. Until it is built, this returns null
        // whenever either flag is off; once built, it is returned even if a flag is switched off
        // later. The root is cast to PageRequest, so a root of another type throws
        // ClassCastException.
        if (pageListScreen == null
                && NavSettings.getInstance().isLocationEnabled()
                && NavSettings.getInstance().isMapsFeatureEnabled()) {
            // The root listener (ExternalIntentHandler) is the page request.
            pageListScreen = new PageListScreen(context, (PageRequest) context.getRoot());
        }
        return pageListScreen;
    }

    public SetupPage getSetupPage() {
        // Same gating as getPageListScreen: null unless location and the maps feature were both
        // enabled when first requested.
        if (setupPage == null
                && NavSettings.getInstance().isLocationEnabled()
                && NavSettings.getInstance().isMapsFeatureEnabled()) {
            setupPage = new SetupPage(context);
        }
        return setupPage;
    }

    public AuthRequestController getAuthRequestController() {
        if (authRequestController == null) {
            authRequestController = new AuthRequestController(context);
        }
        return authRequestController;
    }

    public AbstractScreen getBlankStore() {
        return null;
    }

    public OverlayScreen getOverlayScreen() {
        return null;
    }

    public FriendInviteScreen getFriendInviteScreen() {
        // Same gating as getPageListScreen. Without location and the maps feature enabled, this
        // returns null.
        if (friendInviteScreen == null
                && NavSettings.getInstance().isLocationEnabled()
                && NavSettings.getInstance().isMapsFeatureEnabled()) {
            friendInviteScreen = new FriendInviteScreen(context, context.getEventBus());
        }
        return friendInviteScreen;
    }

    public FavoritesScreen getFavoritesScreen() {
        if (favoritesScreen == null) {
            favoritesScreen = new FavoritesScreen(context, context.getNavigator());
        }
        return favoritesScreen;
    }

    public PostPage getPostPage() {
        if (postPage == null) {
            postPage = new PostPage(context, context.getEventBus(), context.getNavigator());
        }
        return postPage;
    }

    public RouteOptionsScreen getRouteOptionsScreen() {
        if (routeOptionsScreen == null) {
            routeOptionsScreen = new RouteOptionsScreen(context, context.getNavigator());
        }
        return routeOptionsScreen;
    }

    public AbstractController getHistoryScreen() {
        // The field is a HistoryScreen, but the method returns it as AbstractController, so
        // callers need a cast to reach HistoryScreen members.
        if (historyScreen == null) {
            historyScreen = new HistoryScreen(context);
        }
        return historyScreen;
    }

    public LocationSelectionWizard getLocationSelectionWizard() {
        if (locationSelectionWizard == null) {
            // Built by LayoutFactory.createRenderer from seven context services, including the
            // root and the position layer, so the factory decides the concrete wizard type.
            locationSelectionWizard = LayoutFactory.getInstance().createRenderer(
                context, context.getEventBus(),
                context.getMapView(), context.getLocationProviders(),
                context.getRoot(), context.getNavigator(),
                context.getPositionLayer()
            );
        }
        return locationSelectionWizard;
    }

    public LayersScreen getLayersScreen() {
        if (layersScreen == null) {
            layersScreen = new LayersScreen(
                context, context.getEventBus(),
                context.getNavigator()
            );
            // Here the screen itself is registered with AccountSession, not a handler taken from
            // it as for the category list and list menu pages; this happens once, on creation.
            AccountSession.getInstance().addListener(layersScreen);
        }
        return layersScreen;
    }

    public ActionController getBlankSink() {
        return null;
    }

    public PostUpdateWizard getPostUpdateWizard() {
        if (postUpdateWizard == null) {
            // This is the only screen in the registry given the context's photo cache.
            postUpdateWizard = new PostUpdateWizard(context, context.getNavigator(), context.getPhotoCache());
        }
        return postUpdateWizard;
    }

    public PlaceScreen getPlaceScreen() {
        if (placeScreen == null) {
            // Built with the event bus and navigator; the same instance is returned to every
            // caller, so any state on it is shared.
            placeScreen = new PlaceScreen(context, context.getEventBus(), context.getNavigator());
        }
        return placeScreen;
    }
}
