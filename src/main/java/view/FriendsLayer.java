/*
 * Shows friends as a list and as badges on the map, with their locations and photos, and moves
 * between map, details and list modes. bindItems hands each loaded SearchResult to
 * applyLoadedPage. That method rebuilds photoList as StoredItem wrappers and carries the old
 * selection and sub-items over by item key. It then asks photoCache for thumbnails and
 * suggestedFriendsManager for suggestions. The kind of itemList decides how keys, refreshes and
 * drawing behave. viewState holds the section selection and timestamp: onDismiss encodes it
 * through buildSaveState and readState decodes it. Messages go to historyController first and
 * reach the superclass only when it declines them.
 */
package view;

import R.AppContext;
import core.LongList;
import R.Log2;
import app.consent.RmiConfirmRequest;
import app.consent.HistoryController;
import app.consent.HistoryList;
import app.consent.ItemCollection;
import app.consent.LocationReportRequest;
import app.consent.LocationReporterPrivacy;
import app.consent.LocationSharingManager;
import app.consent.LocationStub;
import app.consent.MenuBuilder;
import app.consent.PlaceRecord;
import app.consent.PollScheduler;
import app.consent.ProgressListener2;
import app.consent.ReportFactory;
import app.consent.ResponseListener;
import app.consent.PhotoItemsProvider;
import app.consent.ResultCallback;
import app.consent.StatsReporter;
import app.consent.StoredItem;
import app.consent.TermsAcceptanceTask;
import app.consent.TrackCache;
import app.directions.AccountSession;
import app.directions.ActivityRecord;
import app.directions.ByteStream;
import app.directions.EventBuilder;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.SearchResult;
import app.directions.StringLookup;
import app.directions.ThrottledMessage;
import app.directions.TreeNode;
import geo.E6Point;
import geo.ZoomLevel;
import app.geometry.Point;
import graphics.Canvas2;
import graphics.Image;
import graphics.TextRenderer;
import input.KeyEventData;
import input.Layer;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.MapController;
import app.map.MapViewport;
import app.map.PositionLayer;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.TextLabelFactory;
import app.map.TrackController;
import app.map.UIHelper;
import app.map.ViewportConfig;
import map.MapView;
import model.ChangeHandler;
import model.ChildrenNode;
import model.ContainerItem;
import model.IndexedSelection;
import model.ItemAction;
import app.navigation.FriendIconRenderer;
import app.photo.PhotoCache;
import app.photo.PhotoEntry;
import app.photo.PhotoKey;
import app.photo.PhotoLoader;
import app.photo.ReadyListener;
import net.RequestQueue;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import app.resolve.BaseResolver;
import app.resolve.IconResolver;
import session.SessionController;
import store.ByteCache;
import app.ui.WizardController;
import util.StringUtil;
import friends.FriendKey;
import friends.SessionState;
import friends.SuggestedFriendsManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registers itself with the photo cache, the track cache and each queued location report request,
 * so those objects call back into the listener methods below.
 */
public class FriendsLayer extends BaseNavigationScreen
implements ReadyListener, ResponseListener, PhotoItemsProvider, ProgressListener2, ResultCallback {

    /**
     * Section indices inside the selectable view; SECTION_COUNT (2) sizes the per-section value
     * array read in selectedPhoto.
     */
    public static final int SECTION_FRIENDS = 0;
    public static final int SECTION_PHOTOS = SECTION_FRIENDS + 1;
    /** The section that holds the friends list rows. */
    public static final int LIST_VIEW = SECTION_FRIENDS;
    /** Number of menu sections. */
    public static final int SECTION_COUNT = SECTION_PHOTOS + 1;

	/**
	 * Shared with historyController, which receives it in initialize, so mode, slots and timestamp
	 * written here are seen there too.
	 */
	private final SessionState viewState = new SessionState();

	private TrackCache trackCache;
	PhotoCache photoCache;
    /**
     * Starts as an empty collection and is replaced, not edited, by each applyLoadedPage;
     * getPhotoItems and getStoredItems return whatever instance is current.
     */
    ItemCollection photoList = new ItemCollection(null);
	private LocationSharingManager sharingManager;
	PollScheduler refreshTimer;
	/**
	 * Receives location fixes once attachListeners makes it the sharing manager's delegate;
	 * onPause unregisters it.
	 */
	private TrackingListener listObserver;
	/**
	 * True only after updateCurrentPhoto found a saved photo with a position; isSticky returns it,
	 * and refreshIfNeeded and reset clear it.
	 */
	boolean hasCurrentImage;
	private MenuBuilder menuBuilder;
	private HistoryController historyController;
	private PositionLayer positionLayer;
	private FeatureSetManager featureSetManager;
	SuggestedFriendsManager suggestedFriendsManager;
	SessionController loadContext;
	/**
	 * Ids whose location report was already queued, so markPhotoVisited sends at most one per id
	 * until onTick or onUpdate prunes them or onPause clears them.
	 */
	private LongList visitedIds;
	/**
	 * Id of the last item a report was queued for; getSelectedIndex maps it back to a position in
	 * photoList, giving -1 before any request.
	 */
	private long currentPhotoId = -1;
	private Point scratchPoint = new Point(0, 0);
	/**
	 * Reused as the projection output by drawPhotoBadge and drawExtra, so each draw call
	 * overwrites the previous value.
	 */
	protected final Point drawPoint = new Point();

    private LocationStub cacheStore;

    /** Whether to reload data next update. */
    private boolean reloadPending;

    /**
     * photoActions always holds positionLayer; defaultActions has one slot that updateState fills
     * with an ItemInfo; activeActions remembers which array getItems last handed out.
     */
    private ViewportConfig[] photoActions;
    private ViewportConfig[] defaultActions;
    private ViewportConfig[] activeActions;

    /**
     * Create item view.
     */
    public FriendsLayer(MapController mapController, MapView mapView,
            SessionController loadContext, TrackController trackController, PhotoCache photoCache, PhotoLoader photoLoader,
            LocationSharingManager sharingManager, PollScheduler timer, TrackCache trackCache, PositionLayer positionLayer,
            TermsAcceptanceTask termsTask, FeatureSetManager featureSetManager, SuggestedFriendsManager suggestedFriendsManager) {
    	// Both constructors share initialize; they differ only in what the super constructor
    	// receives.
    	super(mapController, mapView, trackController, photoCache, photoLoader);
		// The map model is passed where initialize expects a WizardController.
		this.initialize(loadContext, photoCache, photoLoader, sharingManager, timer, trackCache, positionLayer, mapController.getMapModel(), mapController, termsTask, featureSetManager, suggestedFriendsManager);
    }

    /**
     * Create item view.
     */
    public FriendsLayer(MapController mapController, MapView mapView,
			SessionController loadContext, TrackController trackController, PhotoCache photoCache,
			PhotoLoader photoLoader, LocationSharingManager sharingManager,
			PollScheduler timer, TrackCache trackCache, PositionLayer positionLayer,
			ByteStream result, TermsAcceptanceTask termsTask, FeatureSetManager featureSetManager, SuggestedFriendsManager suggestedFriendsManager) {
    	// Passes the ByteStream to the super constructor as well.
    	super(mapController, mapView, trackController, result, photoCache, photoLoader);
		this.initialize(loadContext, photoCache, photoLoader, sharingManager, timer, trackCache, positionLayer, mapController.getMapModel(), mapController, termsTask, featureSetManager, suggestedFriendsManager);
	}

    /** Construction specialization. */
	private void initialize(SessionController loadContext, PhotoCache photoCache,
			PhotoLoader photoLoader, LocationSharingManager sharingManager,
			PollScheduler timer, TrackCache trackCache, PositionLayer positionLayer,
			WizardController wizardController, MapController mapController,
			TermsAcceptanceTask termsTask, FeatureSetManager featureSetManager, SuggestedFriendsManager suggestedFriendsManager) {
    	this.photoCache = photoCache;
		this.sharingManager = sharingManager;
    	this.refreshTimer = timer;
		this.trackCache = trackCache;
		// trackCache may be null here and is null-checked wherever it is used.
		if (this.trackCache != null) {
			this.trackCache.setSource(this);
		}
		this.loadContext = loadContext;
		this.positionLayer = positionLayer;
		this.featureSetManager = featureSetManager;
		this.suggestedFriendsManager = suggestedFriendsManager;
		this.visitedIds = new LongList();

		this.listObserver = new TrackingListener(this);
    	this.photoActions = new ViewportConfig[] { positionLayer };
    	// The single null slot stays empty until updateState can show a photo.
    	this.defaultActions = new ViewportConfig[] { null };

    	this.menuBuilder = new MenuBuilder(this, mapController);

    	// historyController gets the same viewState, timer, caches and sharing manager this layer
    	// uses, so visit can hand it messages first.
    	this.historyController = new HistoryController(loadContext, mapController, this.pointMapper, viewState,
    			this, timer, trackCache, sharingManager, wizardController, termsTask);

    	cacheStore = new LocationStub();

		// From here on onReady fires when the cache has stored images, redrawing the current view.
		photoCache.addListener(this);
	}

	/**
	 * Draws nothing for unsaved items or for boxes that TextRenderer.fits rejects. The box's
	 * bottom centre sits on the projected point: with ww 20, hh 30 and a point at (100,200), the
	 * top-left becomes (90,170). The status glyph is drawn first; the image or profile icon goes
	 * inside it, offset by PhotoEntry.LARGE_SIZE and SMALL_SIZE.
	 */
	private void drawPhotoBadge(StoredItem item, int ww, int hh, Canvas2 canvas, MapViewport viewport) {
		if (item.isSaved()) {
			E6Point t = item.getRequest();
			// Display photo badge box.
			pointMapper.project(t, drawPoint);
			drawPoint.x -= ww / 2;
			drawPoint.y -= hh;
			if (TextRenderer.fits(canvas, drawPoint.x, drawPoint.y, ww, hh)) {
                char locationStatus = item.getStatusIcon();
                UIHelper.getInstance().drawGlyph(locationStatus, viewport.getCanvas(), drawPoint.x, drawPoint.y);
                int ox = drawPoint.x + PhotoEntry.LARGE_SIZE;
                int oy = drawPoint.y + PhotoEntry.SMALL_SIZE;
                // The cache is keyed by the item key together with the screen density class.
                Image image = photoCache.getImage(new FriendKey(item.getItemKey(), UIHelper.densityClass));
                if(item.isFailed() && image != null) {
                	viewport.getCanvas().drawImage(image, ox, oy);
                } else {
                	viewport.getCanvas().drawImage(UIHelper.getInstance().getProfileIconImage(item.isFailed(), UIHelper.densityClass), ox, oy);
                }
			}
		}
	}

	/**
	 * With an IndexedSelection view, the argument is ignored and replaced by the view's selected
	 * index. The view's slots are copied into viewState, and the timestamp becomes the selected
	 * photo's key, or -1 when no friend row is selected. Without such a view the argument itself
	 * becomes the mode.
	 */
	private void selectStep(int substate) {
		if (this.currentView != null && this.currentView instanceof IndexedSelection) {
			substate = ((IndexedSelection)this.currentView).getSelectedIndex();
			((IndexedSelection)this.currentView).setValues(viewState.getSlots());
			StoredItem photo = selectedPhoto();
			if (photo != null) {
				viewState.setTimestamp(photo.getItemKey().longValue());
			}
			else {
				viewState.setTimestamp(-1);
	        }
		}
		viewState.setMode(substate);
	}

    /**
     * Mark as visited.
     * @param t The item.
     */
	private void markPhotoVisited(StoredItem t) {
		if (t != null) {
			long id = t.getItemKey().longValue();
			if (!visitedIds.contains(id) && t.canDownload()) {
				currentPhotoId = id;
				visitedIds.add(id);
				E6Point p = t.getRequest();
				int z = computeThumbSize((int) t.getDeadline());
				LocationReportRequest request = new LocationReportRequest(p.getLatitudeE6(), p.getLongitudeE6(),
				        z, z, this, id, 10, false, false);
				RequestQueue.getInstance().enqueue(request);
			}
		}
	}

	/**
	 * The marker is written by setPickerStoreFlag(true); only its presence matters here, and it is
	 * checked after readState restores the layer.
	 */
	private void handleStorePicker() {
        ByteCache store = AppContext.instance().getStore();
        Object marker = store.get("FRIENDS_LAYER_PHOTO_PICKER_STORE");
        if (marker != null) {
        	this.historyController.handleMessage(315, -1, null);
        }
	}

    /**
     * Requires itemList to be a SearchResult; buildSaveState stores this value and getSessionAge
     * measures from it.
     */
    public long getSessionStamp() {
    	return ((SearchResult)this.itemList).getLastSeen();
    }

	/**
	 * selectStep runs first so that field 14 holds the view's current selection rather than a
	 * stale mode; readState reads back only field 14.
	 */
	private ProtoMessage buildSaveState() {
        ProtoMessage message = new ProtoMessage(MessageDescriptors.FRIENDS_LAYER_STATE);
        selectStep(FriendsLayer.SECTION_FRIENDS);
        message.setInt(14, this.viewState.getMode());
        message.setLong(15, getSessionStamp());
        return message;
	}

	/**
	 * Clears an out-of-range selection: with 3 items and index 5, setCount(-1) stores no selection
	 * and null is returned. setCount is used this way wherever the selected index changes.
	 */
	private StoredItem currentPhoto() {
		if (this.itemList == null) {
			return null;
		}
		int i = this.itemList.getIndex();
		if (i >= this.itemList.getTotal()) {
			this.itemList.setCount(-1);
			i = -1;
		}
        return (i == -1) ? null : getPhotoItems().getItem(i);
	}

	/**
	 * Records the current selection into viewState before dropping the saved list view.
	 */
	private void resetSelection2() {
		selectStep(FriendsLayer.SECTION_FRIENDS);
		this.savedListView = null;
	}

    private void clearPendingTarget() {
		this.savedDetailsView = null;
    }

    /**
     * Reads the view's per-section values into a fresh array; the friends entry is the row index
     * inside the first child container. Only rows tagged with a StoredItem count, so other rows in
     * that section give null, as does an empty section.
     */
    private StoredItem selectedPhoto() {
        if (this.currentView != null) {
            int[] saved = new int[FriendsLayer.SECTION_COUNT];
            ((IndexedSelection)this.currentView).setValues(saved);
            ChildrenNode node = (ChildrenNode) this.currentView.getChildren();
            ContainerItem section = (ContainerItem) node.children[FriendsLayer.SECTION_FRIENDS];
            if (section.entries.size() == 0) {
                return null;
            }
            TextLabel child = section.getEntry(saved[FriendsLayer.SECTION_FRIENDS]);
            if (child.tag instanceof StoredItem) {
                return (StoredItem) child.tag;
            }
        }
        return null;
	}

	/**
	 * Runs at the end of every non-empty applyLoadedPage; ResultHandler receives the outcome for
	 * this layer.
	 */
	private void schedulePostLoad() {
		ResultHandler handler = new ResultHandler(this);
		this.suggestedFriendsManager.load(loadContext, handler);
	}

    /**
     * Conditions under which the screen should not refresh.
     */
	private boolean shouldSkipRefresh() {
        boolean noSelection = (!this.enabled);
        boolean supplierEmpty = (this.itemList == null);
        boolean photoReset = ((this.itemList != null) && (this.itemList.getKind() == 0));
        boolean photoDataUnavailable = (this.itemList != null) &&
        		(this.itemList.getKind() == 2) &&
        		(getShownPhoto() == null);
        boolean photoDataReload = (this.itemList != null) &&
                (this.itemList.getKind() == 2) &&
                (this.actionState == 7) && !this.pendingReset;
        boolean photoIndexChange = (this.itemList != null) &&
        		((this.itemList.getKind() == 2) || (this.itemList.getKind() == 3)) &&
                (this.viewState != null) && (this.viewState.isVerified());
        return noSelection || supplierEmpty || photoReset || photoDataUnavailable || photoDataReload || photoIndexChange;
    }

    /**
     * Shared by onLoginResult and onStatusResult. It clears the first item's history, and
     * refreshes the observer unless location privacy is limited. It then records the selection
     * and, in kind 3, commits and exits.
     */
    private void refreshAfterChange() {
    	StoredItem first = getPhotoItems().first();
    	if (first != null) {
    		first.clearHistory();
    	}
    	if (!LocationReporterPrivacy.isLimited()) {
        	listObserver.refresh();
    	}
    	resetSelection2();
    	if (this.itemList.getKind() == 3) {
    		commitAndExit();
    	}
    }

	/**
	 * Used inverted by allowsBack and directly by updateState and drawExtra; an active photo
	 * qualifies only while location reporting is limited.
	 */
	private boolean canShowPhoto() {
    	StoredItem photo = getShownPhoto();
    	return (photo != null) && photo.isSaved() && ((!photo.isActive()) || (LocationReporterPrivacy.isLimited())) && this.enabled;
	}

    /**
     * Set selected photo and zoom in.
     */
	private void selectPhotoAt(int index) {
	    viewState.setTimestamp(photoList.getItem(index).getItemKey().longValue());
	    // Menu rows precede the photo rows in the friends section, so with 2 menu rows photo index
	    // 3 becomes slot 5.
	    viewState.setSlot(FriendsLayer.SECTION_FRIENDS, menuBuilder.getItemCount() + index);
	    selectIndexAndRefresh(index);
	    updateCurrentPhoto(true);
	}

	/**
	 * Acts only when there is a current item: key code 8 opens the list in kind 2, key code 7
	 * opens details in kind 1; anything else falls through to handleNavKey.
	 */
	private boolean handleKeyAction(KeyEventData record) {
        boolean processed = false;
        Panorama t = (Panorama) getCurrentItem();
        if (t != null) {
	        int keyCode = record.getKeyCode();
	        if (keyCode == 8 && this.itemList.getKind() == 2) {
	            openListDialog();
	            processed = true;
	        } else if (keyCode == 7 && this.itemList.getKind() == 1) {
	        	refreshDialog();
	        	processed = true;
	        }
        }
        return processed;
    }

    /**
     * Compute thumbnail dimension.
     * @param h The distance.
     * @return Thumbnail size.
     */
    private int computeThumbSize(int h) {
        int size = pointMapper.scaleToPixels(h);
        E6Point c = pointMapper.getView().getCenter();
        ZoomLevel z = pointMapper.getView().getZoom();
        E6Point p1 = c.offsetBy(size, size, z);
        E6Point p2 = c.offsetBy(-size, -size, z);
        int deltey6 = p2.getLatitudeE6() - p1.getLatitudeE6();
        return Math.abs(deltey6);
    }

	private boolean handleNavKey(KeyEventData record) {
        int index = this.itemList.getIndex();
        byte kind = this.itemList.getKind();
        char c = record.getChar();
		// The list mode swallows every key here, so onKey never reaches onKeyPressed in kind 3.
		if (kind == 3) {
			return true;
		}

		if ((c == prevKey) || (c == nextKey)) {
        	StatsReporter.reportEvent((c == prevKey) ? "pf" : "nf");
        	// In kind 0 a remembered index is selected as is, without stepping.
        	if ((kind == 0) && (index != -1)) {
        		selectPhotoAt(index);
        		return true;
        	} else if (getPhotoItems().size() > 1) {
                LongList indexes = getPhotoItems().getActiveIndices();
                int offset = indexes.indexOf(index);
                if (offset < 0) {
                    refreshScreen();
                    return true;
                }
                int dir = (c == prevKey) ? -1 : +1;
                // Steps through the active indices with wraparound: for active indices [1,4,6] and
                // current 6, next gives offset (2+1+3)%3=0, which is index 1; previous from 1
                // gives (0-1+3)%3=2, which is index 6.
                int next = (int) indexes.get((offset + dir + indexes.size()) % indexes.size());
        		// With a single active index, next equals index and the method returns false so
        		// other handlers can see the key.
        		if (next != index) {
        			if (this.itemList.getKind() == 2) {
        				markPhotoVisited(getPhotoItems().getItem(next));
        			}
        			selectPhotoAt(next);
        			if (this.itemList.getKind() == 2) {
        				StatsReporter.reportState(this.itemList);
        			}
        			return true;
        		}
        	}
        }
        return false;
    }

	/**
	 * Does nothing unless the layer is active. scroll true scrolls the screen to the photo; false
	 * resets the view and centres the mapper on it.
	 */
	void updateCurrentPhoto(boolean scroll) {
		if (isActive()) {
			this.hasCurrentImage = false;
			StoredItem photo = getShownPhoto();
			if (photo != null && photo.isSaved()) {
				E6Point p = photo.getRequest();
				if (p != null) {
					this.hasCurrentImage = true;
					if (scroll) {
						this.screen.scrollToPoint(p, false);
					} else {
						this.screen.resetView();
						pointMapper.centerOn(p);
					}
				}
			}
		}
	}

	@Override
	public void refreshIfNeeded() {
		super.refreshIfNeeded();
		this.hasCurrentImage = false;
	}

	public HistoryList getSuggestions() {
    	return this.suggestedFriendsManager.getSuggestions();
    }

	@Override
	protected boolean hasPrevious() {
		return true;
	}

	@Override
	protected boolean hasNext() {
		return true;
	}

	@Override
	public boolean isDetailsEnabled() {
		if (this.itemList.getKind() == 3) {
			return false;
		} else {
			return super.isDetailsEnabled();
		}
	}

	/** The friends' photos are stored: the view shown is drawn again with them. */
	@Override
	public void onReady() {
        if (this.currentView != null) {
            this.currentView.refresh();
        }
	}

	public PhotoCache prevButtonX() {
		return this.photoCache;
	}

	public SessionState nextButtonX() {
		return this.viewState;
	}

	public TrackCache rightEdgeX() {
		return this.trackCache;
	}

	/**
	 * Returns null when navigation settings are unsupported; otherwise returns positionLayer while
	 * back is allowed, or the slot updateState fills, and stores the choice for updateState to
	 * compare.
	 */
	@Override
	public ViewportConfig[] getItems() {
		ViewportConfig[] result;
		if (NavSettings.getInstance().isSupported()) {
			if (allowsBack()) {
				this.activeActions = this.photoActions;
			} else {
				this.activeActions = this.defaultActions;
			}
			result = this.activeActions;
		} else {
			result = null;
		}
		return result;
	}

	@Override
	public String getLabel() {
		return StringLookup.lookup(535);
	}

	@Override
	public Image getCursor() {
		return FriendIconRenderer.getRenderer().getGlyph(UIHelper.person);
	}

	@Override
	public boolean canNavigate() {
		return true;
	}

	@Override
	protected boolean attachListeners() {
		// The last known fix is posted to listObserver at once so positions show without waiting;
		// the delegate ends as listObserver so later fixes reach it.
		this.sharingManager.setDelegate(this);
        PlaceRecord record = sharingManager.getLastFix();
        if (record != null) {
        	this.listObserver.postFeature(record.point, record.id);
        }
		this.sharingManager.setDelegate(this.listObserver);
		return true;
    }

	/**
	 * Returns null in kind 0 even when an index is stored.
	 */
	public StoredItem getShownPhoto() {
		return ((this.itemList != null) && (this.itemList.getKind() != 0)) ? currentPhoto() : null;
	}

	@Override
	public Layer[] getLayers() {
		return null;
	}

	/**
	 * Switches to state 3 before selecting the photos section, so the selection applies to the
	 * list view.
	 */
	public void showPhotos() {
    	StatsReporter.reportPv();
    	dispatchState((byte) 3);
    	if (this.currentView != null && this.currentView instanceof IndexedSelection) {
			((IndexedSelection)this.currentView).select(FriendsLayer.SECTION_PHOTOS);
        }
	}

	@Override
	public int getItemWidth(TreeNode t) {
        return 0;
	}

    /**
     * Create label item.
     */
    protected TextLabel createLabelItem(String text) {
        return TextLabelFactory.createLabelWithSuffix(StringLookup.lookup(24), text, 3, false);
    }

    /**
     * Create label item.
     */
    public TextLabel addLabelItem(String text, Vector v) {
        TextLabel child = null;
        if ((text != null) && (text.length() > 0)) {
        	child = createLabelItem(text);
        	v.addElement(child);
        }
        return child;
    }

    @Override
    public void finish() {
    	// handleActiveState gets the first chance; kind 2 then defers to isItemEnabled with the
    	// saved status, and any other kind closes the navigator and returns to the list.
    	if (handleActiveState()) {
    		return;
    	} else if (this.itemList.getKind() == 2) {
    		isItemEnabled(this.viewState.getStatus());
    	} else {
        	this.screen.getNavigator().close();
   			enterListState();
    	}
	}

    @Override
    public void onTick(long millis) {
    	this.visitedIds.prune(millis);
    }

	/**
	 * The tip row needs a point and at least one feature; the card row depends only on
	 * canShowCard.
	 */
	public void addTipItems(E6Point sy, Vector result) {
		if ((sy != null) && NavSettings.hasAnyFeature()) {
			result.addElement(TextLabelFactory.createLabel(StringLookup.lookup(410), 603, false));
	    }
		if (canShowCard(sy)) {
			result.addElement(TextLabelFactory.createLabel(StringLookup.lookup(605), 604, false));
		}
	}

    /**
	 * Apply a session result to the first item.
	 * @param item the new position, or <code>null</code>
	 * @param result the deadline, or <code>null</code>
	 * @param f the message
	 * @param pushMessage the push flag
	 * @param c packaged status code
	 */
	@Override
	public void onSessionResult(E6Point item, Long result, ProtoMessage f, boolean pushMessage, RmiConfirmRequest c) {
		// Applies to the first item only; an empty list ignores the result entirely. A position
		// without a deadline sets the deadline to -1, but a deadline given with it overwrites
		// that: position plus 500 leaves 500. Neither given still clears history and refreshes.
		StoredItem p = getPhotoItems().first();
		if (p != null) {
			if (item != null) {
				p.setConfig(item);
				p.setLastPlayed(AppContext.instance().getClock().now());
				if (result == null) {
					p.setDeadline(-1);
				}
			}
            if (result != null) {
				p.setDeadline(result.longValue());
			}
			p.clearHistory();
			refreshScreen();
			if (item!= null) {
				// The map is treated as showing the photo only when a new position arrived.
				this.hasCurrentImage = true;
			}
			resetSelection2();
			if (this.itemList.getKind() == 3) {
				commitAndExit();
	        }
		}
	}

	/** Save subitem updates. */
	@Override
	public void onUpdate(ProtoMessage message, Vector subItems, long sessionId) {
		// Pruning runs even when there are no sub-items to store.
		this.visitedIds.prune(sessionId);
		if ((subItems != null) && (subItems.size() > 0)) {
			StoredItem item = this.photoList.getItemById(new Long(sessionId));
			if (item != null) {
				Panorama[] children = new Panorama[subItems.size()];
				for (int i = 0 ; i < children.length; i++) {
					// Each sub-message is parsed with type 1; stepRoutes is resized to match the
					// new children.
					children[i] = ReportFactory.parseReport((ProtoMessage) subItems.elementAt(i), (byte) 1);
				}
				item.setSubItems(children);
				this.stepRoutes = new Panorama[children.length];
				//schedule to reload data.
				if ((this.itemList.getKind() == 2) && (getShownPhoto() != null) && (item.getItemKey().equals(getShownPhoto().getItemKey()))) {
					this.reloadPending = true;
					updateState();
				}
			}
		}
	}

    /**
	 * Select photo by item.
	 * @param p the item
	 */
	public void focusPhoto(StoredItem p) {
		// Leaves the selection unchanged when the id is not in the list.
		int i = getPhotoItems().indexOfId(p.getItemKey().longValue());
		if (i != -1) {
			this.itemList.setCount(i);
		}
	}

	/**
	 * Create details.
	 * @param item the item
	 * @param items the container to populate
	 */
	public void addPhotoDetails(StoredItem item, Vector items) {
        // Items already reported get a review row; the rest get a directions row with the layer's
        // place navigation buttons.
        long id = item.getItemKey().longValue();
    	if (this.visitedIds.contains(id)) {
    		PlaceCardFactory.addWriteReviewRow(items, false);
    	} else {
            PlaceCardFactory.addDirectionsRow(item.getItem(), items, false, placeNavButtons());
    	}
    }

    @Override
    public void fillEvent(EventBuilder event, TreeNode t, int code) {
    	super.fillEvent(event, t, code);
    	// For retryable codes the tag is the XOR of the first item's id and the shown photo's id,
    	// with 0 standing for a missing item: ids 5 and 3 give "6", the same item twice gives "0".
    	if (ThrottledMessage.isRetryable(code)) {
        	StoredItem photo = getPhotoItems().first();
        	long id = (photo != null) ? photo.getItemKey().longValue() : 0;
        	StoredItem photo2 = getShownPhoto();
        	long id2 = (photo2 != null) ? photo2.getItemKey().longValue() : 0;
        	event.setTag(Long.toString(id ^ id2));
    	}
    	// The note is cleared for every code, after the superclass has filled the event.
    	event.setNote(null);
    }

    /**
	 * Rebuild the items from a loaded result.
	 * @param results the result
	 */
	public void applyLoadedPage(SearchResult results) {
    	// A null or empty result changes nothing, so the previous list and selection stay.
    	if (!((results == null) || (results.getTotal() == 0))) {
            reloadPending = true;
            // forced means an earlier list had items; its current photo's key and its kind are
            // then carried into the new result.
            boolean forced = getPhotoItems().hasItems();
    		selectStep(FriendsLayer.SECTION_FRIENDS);
	    	long priorTimeStamp = -1;
            if (forced) {
                StoredItem photo = currentPhoto();
                if (photo != null) {
        	        priorTimeStamp = photo.getItemKey();
                }
                results.setKind(this.itemList.getKind());
            } else if (!forced && (this.itemList.getKind() == 3)) {
	        	results.setKind((byte) 3);
	        }

            // Maps each old item by key so its sub-items can be reused when the friend has not
            // moved.
            Hashtable indexing = new Hashtable();
	        //reassociate detailed data with items.
            if (forced) {
        	    for (int i = 0; i < this.itemList.getTotal(); i++) {
        		  indexing.put(new Long(this.getPhotoItems().getItem(i).getItemKey().longValue()), this.getPhotoItems().getItem(i));
        	    }
            }

	    	Vector v = new Vector(results.getTotal());
	    	// photoList is replaced before the loop because every new StoredItem is created
	    	// against the new collection; the first item gets the true flag.
	    	this.photoList = new ItemCollection(v);
	    	int count = results.getTotal();
	    	for (int i = 0; i < count; i++) {
	    		Panorama candidate = (Panorama) results.getItem(i);
	    		StoredItem p = new StoredItem(this.photoList, (i == 0), candidate);
	    		v.addElement(p);
	    		if (p.isActive() && (!LocationReporterPrivacy.isLimited())) {
	    			this.listObserver.applyTo(p);
	    		}
	            StoredItem saved = (StoredItem) indexing.get(p.getItemKey());
	    		if (saved != null) {
                    // marked means the new position is beyond the deadline-based threshold from
                    // the saved one; sub-items are copied only for unmarked, incomplete items that
                    // hold an item.
                    p.setMarked(LocationSharingManager.isBeyondThreshold(p.getRequest(), (int) p.getDeadline(), saved.getRequest()));
		    		if (!p.isCompleted() && p.hasItem() && !p.isMarked()) {
	                     if (saved.hasSubItems()) {
	    		    		Panorama[] children = new Panorama[saved.getSubItems().length];
	        	    		for (int j = 0; j < children.length; j++) {
	        	    			children[j] = saved.getSubItems()[j];
	        	    		}
	        	    		p.setSubItems(children);
	                    }
		    		}
	            }
				if (!forced && p.isActive() && (priorTimeStamp == (-1)) && !results.isSkipped()) {
					//no time stamp to match, so anything qualifies. select the first one.
					results.setCount(i);
				} else {
		    		// Matching the old selection's key restores the selection in the new result
		    		// and keeps the old kind.
		    		if (priorTimeStamp == p.getItemKey().longValue()) {
		    			results.setCount(i);
		    			if (forced && (results.getKind() != this.itemList.getKind())) {
			    			results.setKind(this.itemList.getKind());
		    			}
			            // In details mode with actionState 7, a reselected item without sub-items
			            // resets the view and action state and queues a new location report.
			            if ((results.getKind() == 2) && (this.actionState == 7) && !p.hasSubItems()) {
			            	this.currentView.reset();
			            	this.actionState = 0;
			            	this.stepRoutes = null;
        					markPhotoVisited(p);
            			}
		    		}
	    		}
	    		// Inactive items take their timestamp from a cached track when one exists,
	    		// otherwise 0.
	    		if (!p.isActive()) {
		    		if (this.trackCache != null && (this.trackCache.contains(p.getItemKey()))) {
		    			p.setTimestamp(this.trackCache.getTrack(p.getItemKey()).getTimestamp());
		    		} else {
		    			p.setTimestamp(0);
		    		}
	    		}
	    		p.updateSavedState();
	    	}
	    	// The index is built after all items are added; thumbnails are then requested for
	    	// every item by URL and key.
	    	this.photoList.buildIndex();
	    	Vector v2 = new Vector();
            int j = this.photoList.size();
    		for (int i = 0; i < j; i++) {
              StoredItem p = getPhotoItems().getItem(i);
	    	  v2.addElement(new PhotoKey(p.getThumbnailUrl(), p.getItemKey()));
    		}
       		this.photoCache.load(v2, null);
	    	schedulePostLoad();
    	}
	}

	@Override
	protected void bindItems(ByteStream result) {
		SearchResult results = (SearchResult) result;
		// A failed result logs the account session out and leaves the current list in place.
		if (results.isFailed()) {
            AccountSession.getInstance().logout();
		} else {
			applyLoadedPage(results);
			// applyLoadedPage must run before this.itemList is replaced. It reads the old result's
			// kind, total and current item to carry the selection over to the new page.
			this.itemList = results;
			// The state switches to the new result's kind; buttons are laid out again only while
			// the layer is active.
			dispatchState(result.getKind());
			if (isActive()) {
				this.layoutButtons();
			}
			if (!LocationReporterPrivacy.isLimited()) {
				this.listObserver.refresh();
			}
        }
	}


    /**
     * @param success the result flag
     * @param c packaged status code
     */
	@Override
	public void onLoginResult(boolean success, RmiConfirmRequest c) {
    	refreshAfterChange();
	}

	public void onFriendsLoaded(boolean withLocation, SearchResult results) {
		bindItems(results);
		notifyHost();
		// With a location and either a shown photo or list mode, the result's index is selected,
		// or the first item when there is none, and the map scrolls to it.
		if (withLocation && (this.hasCurrentImage || (this.itemList.getKind() == 3))) {
    		if (results.getIndex() >= 0) {
    			selectIndexAndRefresh(results.getIndex());
    		} else if (results.getTotal() > 0) {
    			selectIndexAndRefresh(0);
    		}
			updateCurrentPhoto(true);
		} else if ((results.getKind() == 1) || (results.getKind() == 0)) {
			refreshScreen();
		}
		// Sent after every load, whichever branch ran.
		this.visit(329, -1, null);
	}

    /**
     * Apply received messages to the matching items.
     */
	@Override
	public void onResults(ProtoMessage[] messages) {
    	// Each message's nested field 1 carries the item id in its own field 1. Id 0 and ids not
    	// in photoList are skipped. handleNavigate runs once after the loop, and only when the
    	// array is non-null.
    	if (messages != null) {
        	for (int i = 0; i < messages.length; i++) {
        		ProtoMessage site = messages[i];
        		ProtoMessage photoReport = ProtoCodec.getMessage(site, 1);
        		if (photoReport != null) {
        			long photoId = ProtoCodec.getLong(photoReport, 1);
        			if (photoId != 0) {
        				StoredItem item = this.photoList.getItemById(new Long(photoId));
						if (item != null) {
							//read-in the photo result
							item.loadFrom(site);
						}
        			}
        		}
			}
        	handleNavigate();
    	}
	}

    /**
     * Hands a message to the layer as visit does (LayerManager.getPreferences: PostPage sends 320,
     * poll the friends, after a location was posted); true when it was handled.
     */
    public boolean setValue(int messageType, int id, Object arg) {
    	return visit(messageType, id, arg);
    }

    /**
     * Handle message.
     */
    @Override
    public boolean visit(int messageType, int id, Object arg) {
    	// The superclass sees the message only when historyController returns false.
    	return this.historyController.handleMessage(messageType, id, arg) || super.visit(messageType, id, arg);
    }

    /**
     * Reports the state before the parent method runs.
     * @param index the selected index
     * @param notify true to report the state
     */
    @Override
    protected boolean selectIndex(int index, boolean notify) {
    	// Reports the state before super.selectIndex runs, so the report describes the selection
    	// being left.
    	if (notify) {
        	StatsReporter.reportState(this.itemList);
        }
		return super.selectIndex(index, notify);
    }

	/**
     * Handle key press for the overlay.
     */
    @Override
    public boolean isBoundKey(Layer layer) {
        boolean result;
        // The print key sends message 301 through visit; the export key asks the timer to poll at
        // once, with no listener.
        if (KeyBindings.printKey.equals(layer)) {
            visit(301, -1, null);
            result = true;
        } else if (KeyBindings.exportKey.equals(layer)) {
        	this.refreshTimer.tryPoll(null, 0);
        	result = true;
        } else {
        	result = super.isBoundKey(layer);
        }
        return result;
    }

	@Override
	protected boolean onKey(KeyEventData record) {
        boolean consumed = false;
        // '#' acts by kind. In list mode 3 it selects the row's photo in itemList, then reopens
        // the list. In details mode 2 it resets the action state, then reopens the list. In any
        // other kind it reports and commits.
        if (record.getChar() == '#') {
        	if (this.itemList.getKind() == 3) {
	        	StoredItem photo = selectedPhoto();
	        	if (photo != null) {
	        		int i = getPhotoItems().indexOfId(photo.getItemKey().longValue());
	        		if (i >= 0) {
						selectIndexAndRefresh(i);
	        		}
	        	}
        		openListDialog();
        	} else if (this.itemList.getKind() == 2) {
        		this.actionState = 0;
        		openListDialog();
        	} else {
        		StatsReporter.reportLv();
        		commitAndExit();
        	}
        	consumed = true;
    	} else {
	        // Other keys go to handleKeyAction, then handleNavKey, then onKeyPressed; the first to
	        // return true stops the chain.
	        consumed = handleKeyAction(record) ? true : this.handleNavKey(record) ? true : onKeyPressed(record);
        }
        return consumed;
    }

    /**
     * Handle button click from the buttons. Process menu click.
     * @return <code>true</code> if handled
     */
    @Override
    public boolean onChange(ItemAction action) {
    	StatsReporter.reportState(this.itemList);
    	return super.onChange(action);
    }

	@Override
	protected boolean readState(DataInput is) throws IOException {
		try {
	        ProtoMessage message = ProtoCodec.decode(MessageDescriptors.FRIENDS_LAYER_STATE, is);
	    	SearchResult history = new SearchResult();
            // An empty result is installed before loading so methods that read itemList find a
            // non-null list while the feature set loads into it.
            this.itemList = history;
	        // A missing field 14 restores the friends section.
	        this.viewState.setMode(ProtoCodec.getInt(message, 14, FriendsLayer.SECTION_FRIENDS));
	        this.featureSetManager.load(getKind(), this.loadContext, new DefaultFeatureSetListener(this, history));
	    	if (this.trackCache != null) {
	    		this.trackCache.load();
	    	}
	        handleStorePicker();
	    	return true;
		} catch (IOException ioe) {
			// The error is logged and rethrown, so the caller still sees the failure.
			Log2.logError("FRIENDS_LAYER-FL load", ioe);
			throw ioe;
		}
	}

	@Override
	public boolean isSticky() {
		return this.hasCurrentImage;
	}

	@Override
	public boolean allowsBack() {
		return !canShowPhoto();
	}

	@Override
	public void onAttach() {
		super.onAttach();
		// Starts a poll with a friends listener and 2 * 60 * 1000 = 120000 milliseconds.
		this.refreshTimer.tryPoll(new FriendsPollListener(this, null, false), 2 * 60 * 1000);
	}

    /**
     * Open the list dialog.
     */
    public void openListDialog() {
    	// A busy item refreshes its saved state first, then the map is centred on it without
    	// scrolling.
    	StoredItem saved = getShownPhoto();
    	if (saved != null) {
    		if (saved.isBusy()) {
    			saved.updateSavedState();
    		}
    		updateCurrentPhoto(false);
    		StatsReporter.reportFmv();
    	}
        enterListState();
    }

    /**
     * Open the detail dialog.
     */
    public void refreshDialog() {
    	if (getShownPhoto() != null) {
    		updateCurrentPhoto(false);
    		StatsReporter.reportState(this.itemList);
    	}
         enterDetailState();
    }

	public void ensureState() {
        // Dispatches only when the state differs from 3, so repeated calls do not resend it.
        if (getState() != 3) {
        	dispatchState((byte) 3);
        }
	}

	public void clearMenuAndGoBack() {
		this.menuBuilder.clear();
		navigateBack();
	}

	public long getSessionAge() {
		long i = getSessionStamp();
		// A stamp of 0 or less gives 0; a stamp of 1000 with the clock at 61000 gives 60000.
		return (i > 0) ? AppContext.instance().getClock().now() - i : 0;
	}

    /**
     * Navigate the data.
     */
	@Override
	public void handleNavigate() {
		// Records the selection and drops both saved views before the superclass navigates, so
		// neither view is reused afterwards.
		resetSelection2();
    	clearPendingTarget();
        super.handleNavigate();
	}

	/**
	 * Override to set sub state.
	 */
	@Override
	public void resetSelection() {
		selectStep(FriendsLayer.SECTION_FRIENDS);
		super.resetSelection();
	}

	@Override
	public void releaseViews() {
		selectStep(FriendsLayer.SECTION_FRIENDS);
		super.releaseViews();
	}

    /**
     * Update dialog state.
     */
    @Override
    public void updateState() {
    	// Runs only when shouldSkipRefresh allows it. With navigation supported and a showable
    	// photo, it builds an ItemInfo sized at twice the deadline (150 gives 300) into the
    	// default slot. Bindings refresh whenever that happens, or when the last handed-out set is
    	// not the photo set.
    	if (!shouldSkipRefresh()) {
        	super.updateState();
            if (NavSettings.getInstance().isSupported()) {
            	boolean changed = false;
            	if (canShowPhoto()) {
            		StoredItem p = getShownPhoto();
            		int h = (int) (p.getDeadline() * 2);
                	this.defaultActions[0] = new ItemInfo(this, h, p);
                	changed = true;
            	}
            	if (changed || ((this.activeActions == null) || (this.activeActions[0] != this.photoActions[0]))) {
        			this.context.refreshBindings();
            	}
            }
        }
	}

	@Override
	public int getKind() {
		return 3;
	}

	@Override
	public int getItemKind(TreeNode t) {
		// Leaf nodes give 0; others give 4 on large screens or 3, minus the node's vertical
		// offset, so a large screen with offset 1 gives 3.
		return (t.getChildCount() == 0) ? 0 : ((UIHelper.isLargeScreen() ? 4 : 3) - getItemOffsetY(t));
	}

	public void addPhotoTagItems(StoredItem item, Vector sources) {
        // Nothing is added when the item has no sources.
        if ((item.getSources() != null) && (item.getSources().length != 0)) {
        	Vector v = new Vector();
        	v.addElement(StyledString.ofTerminal(StringLookup.lookup(518), Tag.TAG_15));
        	StringBuffer onLoadingDescription = new StringBuffer();
        	ActivityRecord[] records = item.getSources();
        	// Only the first three first names are joined with ", ": sources A, B, C, D give "A,
        	// B, C".
        	for (int i = 0; i < records.length && i < 3; i++) {
        		ActivityRecord record = records[i];
        		if (i != 0) {
        			onLoadingDescription.append(", ");
        		}
        		onLoadingDescription.append(records[i].getAttribute().getFirstName());
        	}
        	v.addElement(StyledString.ofTerminal(onLoadingDescription.toString(), Tag.TAG_75));
			LayoutBuilder d = new LayoutBuilder().setItems(v).setColumns(4).setSpacing(-1);
        	d.setTrailing(ItemHolder.ofText(String.valueOf(UIHelper.glyphForCode(2100)), UIHelper.getInstance().getBaseStyle()));
        	sources.addElement(d.build());
		}
	}

	/**
     * Select a photo given the name and check sum.
     * @param name The name.
     */
    public void selectPhotoByName(String name) {
        int count = this.itemList.getTotal();
        for (int i = 0; i < count; i++) {
        	StoredItem p = getPhotoItems().getItem(i);
            // The media key is lowercased but the name is not, so the first item matching either
            // test wins; the list dialog opens even when none matches.
            if (name.equals(p.getChecksum()) || p.getMediaKey().toLowerCase().startsWith(name)) {
            	this.itemList.setCount(i);
                break;
            }
        }
        openListDialog();
    }


    @Override
    public void drawSelectionBox(MapViewport viewport) {
    	// Badge size comes from glyph 14. Pending items are drawn first and the shown photo last,
    	// so it can be drawn twice and always ends on top.
    	Canvas2 canvas = viewport.getDrawable();
    	int ww = UIHelper.getInstance().getGlyphWidth((byte) 14);
    	int hh = UIHelper.getInstance().getGlyphHeight((byte) 14);
        LongList indices = getPhotoItems().getPendingIndices();
        int size = indices.size();
        for (int i = 0; i < size; i++)  {
            int index = (int) indices.get(i);
            drawPhotoBadge(this.photoList.getItem(index), ww, hh, canvas, viewport);
        }
        //last item drawn on top.
        StoredItem p = getShownPhoto();
        if (p != null) {
            drawPhotoBadge(p, ww, hh, canvas, viewport);
        }
    }

	@Override
	public void onStatusResult(boolean success, RmiConfirmRequest c) {
    	refreshAfterChange();		
	}

	@Override
	protected boolean isClickable() {
		return false;
	}

	public void selectFirstPhoto() {
		if (this.itemList.getTotal() > 0) {
			if (!LocationReporterPrivacy.isLimited()) {
			    // With location privacy limited, -1 is passed so no item ends up selected.
			    selectIndexAndRefresh(0);
			} else {
			    selectIndexAndRefresh(-1);
			}
		}
	}

    MenuBuilder getMenuBuilder() {
		return this.menuBuilder;
	}

	@Override
	public ItemCollection getPhotoItems() {
		return this.photoList;
	}

	public void setPickerStoreFlag(boolean set) {
        ByteCache store = AppContext.instance().getStore();
    	if (set) {
	        // handleStorePicker checks only that the key exists, so the stored bytes carry no
	        // meaning.
	        store.put(new byte[0], "FRIENDS_LAYER_PHOTO_PICKER_STORE");
    	} else {
	        store.remove("FRIENDS_LAYER_PHOTO_PICKER_STORE");
    	}
	}

    @Override
    protected void drawExtra(MapViewport viewport) {
    	// Used only when navigation settings are unsupported; otherwise updateState puts an
    	// ItemInfo of the same size into the actions. The circle's diameter is r pixels for twice
    	// the deadline. Its corner moves back r/2, so r 40 at (120,80) starts at (100,60).
    	if (!NavSettings.getInstance().isSupported() && canShowPhoto()) {
    		StoredItem p = getShownPhoto();
        	int h = (int) (p.getDeadline() * 2);
    		this.pointMapper.project(p.getRequest(), drawPoint);
        	int r = pointMapper.scaleToPixels(h);
        	drawPoint.x -= r/2;
        	drawPoint.y -= r/2;
        	UIHelper.getInstance().drawCircle(viewport.getDrawable(), drawPoint, r, r,
        			p.getColorCode(pointMapper.isHighlighted()), p.getTextColor(pointMapper.isHighlighted()));
        }
    }


	public void setExpanded(boolean enable) {
		this.menuBuilder.setRefreshing(enable);
		clearMenuAndGoBack();
	}

	@Override
	public boolean isClosable() {
		return true;
	}

	@Override
	protected void drawSelection(MapViewport viewport) {
        // An outline is drawn only in kind 1 and only for an item with a position.
        Panorama selectedItem = (Panorama) this.itemList.getLastItem();
        if (selectedItem != null) {
            E6Point t = selectedItem.getLatLng();
            if (this.itemList.getKind() == 1 && t != null) {
                drawItemOutline(viewport, selectedItem);
            }
        }
	}

	@Override
	public boolean isPinned() {
		return true;
	}

	@Override
	public void onPause() {
		// Clearing visitedIds lets markPhotoVisited queue reports again for the same ids after the
		// pause.
		this.sharingManager.removeListener(this.listObserver);
    	if (this.visitedIds != null) {
    		this.visitedIds.clear();
    	}
	}

	@Override
	protected int getSelectedIndex() {
		// Returns -1 while currentPhotoId matches no item.
		return this.photoList.indexOfId(this.currentPhotoId);
	}

	@Override
	public void reset() {
		super.reset();
		this.hasCurrentImage = false;
	}
	
	@Override
	public void start() {
		super.start();
		if (NavSettings.getInstance().isSupported()) {
		    this.context.bindListener(this.positionLayer);
		}
	}

    /**
     * Whether to show navigation buttons.
     */
    @Override
    protected boolean hasNavButtons() {
        // Navigation buttons need more than one selected item.
        return (this.photoList != null) ? (this.photoList.countSelected() > 1) : false;
    }

    @Override
    public boolean isKeepState() {
        return true;
    }

    /**
     * If the currently selected item is not saved, clear the selected index
     * before entering the list state.
     */
    @Override
    protected void enterListState() {
        StoredItem saved = getShownPhoto();
        if ((saved != null) && !saved.isSaved()) {
        	this.itemList.setCount(-1);
        	refreshScreen();
        } else {
    		updateCurrentPhoto(false);
    	}
        super.enterListState();
    }

	@Override
	protected BaseResolver createLayout() {
		return new IconResolver(this);
	}

	@Override
	public void refreshScreen() {
		// The item under the map focus is selected when it is saved; when it is unsaved or absent,
		// the kind drops to 0, which makes the following updateState skip.
		int dist = getIndexOf(pointMapper.getFocus());
		if (dist != -1) {
			StoredItem p = this.getPhotoItems().getItem(dist);
			//handle condition where result is not saved.
			if (p.isSaved()) {
				this.itemList.setCount(dist);
			} else {
				this.itemList.setKind((byte) 0);
			}
		} else {
			this.itemList.setKind((byte) 0);
		}
		updateState();
	}

	@Override
	public void enterDetailState() {
        // The previous kind is kept in viewState unless details are already showing; the shown
        // photo then has its location report queued once.
        if (this.itemList.getKind() != 2) {
            this.viewState.setIndex(this.itemList.getKind());
        }
        markPhotoVisited(getShownPhoto());
        super.enterDetailState();
	}

    /**
     * Return the prompt message.
     * @return the prompt
     */
    @Override
    public String getPrompt() {
       // Returns no prompt in read-only mode or while a dialog is open; otherwise the labels are
       // joined and trailing spaces trimmed.
       if (AppContext.instance().isReadOnly()) {
            return null;
        } else if (isDialogOpen()) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        boolean preselected = (this.photoList.countSelected() > 1);
        appendLabels(buffer, preselected, preselected, this.photoList.size() > 0, isHighlightActive());
        return StringUtil.trimTrailing(buffer.toString(), " ");
    }

    @Override
    protected void onDismiss() {
    	super.onDismiss();
        ByteCache store = AppContext.instance().getStore();
        String keyName = LayerManager.layerKey(this);
        // State is saved only when a list exists. On an I/O error or out of memory the key is
        // removed so readState cannot find a partial entry.
        if (this.itemList != null) {
        	try {
				ProtoMessage m = buildSaveState();
	        	ByteArrayOutputStream os = new ByteArrayOutputStream();
				ProtoCodec.encode(new DataOutputStream(os), m);
				byte[] packet = os.toByteArray();
				store.put(packet, keyName);
			} catch (IOException e) {
				Log2.logWarning("FRIENDS_LAYER-FL Error saving Friends", e);
		        store.remove(keyName);				
			} catch (OutOfMemoryError e) {
				Log2.logWarning("FRIENDS_LAYER-FL OOME saving Friends", e);
		        store.remove(keyName);				
			}
    	}
	}

	@Override
	protected void onViewChanged() {
		// In list mode the view's counts come back from the slots that selectStep copied out.
		if (this.itemList.getKind() == 3) {
			// Restore sub index.
			((IndexedSelection)this.currentView).setCounts(viewState.getSlots());
		}
	}

	@Override
	protected void onResetState() {
		selectStep(FriendsLayer.SECTION_FRIENDS);
	}


	/**
	 * The view mode is the result's kind: 1 the map, 2 the details, 3 the list.
	 */
	/** Closes the friends list popup, if it is open (list state 1); setViewMode brings it back. */
	public void hideList() {
		if (itemList.getKind() == 1) {
			closeDialog();
		}
	}

	/** Closes the views shown over the map with the layer (its recent views). */
	public void hideToolbar() {
		clearRecentViews();
	}

	/** Closes the friend's details, if they are open (list state 2). */
	public void hideDetails() {
		if (itemList.getKind() == 2) {
			closeDialog();
		}
	}

	public byte getViewMode() {
		return getState();
	}

	public void setViewMode(byte mode) {
		dispatchState(mode);
	}

	/**
	 * Restores a view mode read with {@link #getViewMode()}.
	 */
	public void setMode(byte mode) {
		dispatchState(mode);
	}

	/**
	 * Milliseconds since the list was last loaded, or 0 before the first load.
	 */
	public long getLastUpdateTime() {
		return getSessionAge();
	}

	/**
	 * Reapplies the pending position to the first item and reloads the screen, as the location
	 * listener does on a fix.
	 */
	public void refresh() {
		this.listObserver.refresh();
	}

	public void setEnabled(boolean enabled) {
		setEnabledFlag(enabled);
	}

	/**
	 * The tracks kept for the items (may be null): getTrack finds an item's track, removeTrack
	 * drops it by its id.
	 */
	public TrackCache getNavigationState() {
		return this.trackCache;
	}

	public SessionState getSessionState() {
		return this.viewState;
	}

	public PhotoCache getAvatarCache() {
		return this.photoCache;
	}

	public HistoryList getHistory() {
		return getSuggestions();
	}

	/**
	 * The rows built for the pages report their changes to this layer.
	 */
	public ChangeHandler getItemListener() {
		return this;
	}

	public ItemCollection getStoredItems() {
		return getPhotoItems();
	}

	public void addPathRows(String path, Vector rows) {
		addLabelItem(path, rows);
	}

	public void addItemRows(StoredItem item, Vector rows) {
		addPhotoDetails(item, rows);
	}

	public void addExtraRows(StoredItem item, Vector rows) {
		addPhotoTagItems(item, rows);
	}

}
