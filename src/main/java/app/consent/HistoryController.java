/*
 * Turns history and location-sharing UI messages for the friends panel into actions. It updates
 * local item state, queues protocol packets on the shared RequestQueue, and opens wizard dialogs
 * whose callback objects are built with this controller or its collaborators. handleMessage is the
 * single entry point: it reads the shown item and the photo item collection from the panel model
 * once, then routes by message ID to a helper. Most helpers change local state right after
 * queueing a request, without waiting for the server's reply.
 */
package app.consent;

import app.directions.AccountSession;
import app.directions.StringLookup;
import app.directions.Waypoint;
import app.map.KeyBindings;
import app.map.MapController;
import app.ui.BinaryPayload;
import app.ui.LocationSelectionWizard;
import app.ui.WizardController;
import R.AppContext;
import core.LongList;
import friends.FriendKey;
import friends.SessionState;
import input.Layer;
import app.input.LayerOptions;
import app.input.TextInput;
import map.MapView;
import net.RequestQueue;
import session.SessionController;
import util.StringUtil;
import view.FriendsLayer;

import java.util.Vector;

public class HistoryController implements LayerOptions {
    final SessionController host;
    final MapController navigator;
    private final MapView mapView;
    final SessionState view;
    final FriendsLayer model;
    private final PollScheduler pollScheduler;
    private final TextInput progress;
    private final TermsAcceptanceTask service;
    final TrackCache locationMonitor;
    final LocationSharingManager dataLoader;
    final WizardController menu;
    /**
     * Set from the payload of message 323 and cleared by message 324; null whenever no list view
     * is attached.
     */
    private FriendListView friendListView;
    /**
     * Shared layer for the search text input; the lookup runs once, when the class loads.
     */
    private static final Layer DEFAULT_LAYER =
            Layer.create(StringLookup.lookup(639), 4, 5);


    public HistoryController(SessionController controller,
                             MapController mapController,
                             MapView mapCanvas,
                             SessionState activity,
                             FriendsLayer panel,
                             PollScheduler pollScheduler,
                             TrackCache monitor,
                             LocationSharingManager dataLoader,
                             WizardController mainMenu,
                             TermsAcceptanceTask termsAcceptanceTask) {
        this.host = controller;
        this.navigator = mapController;
        this.mapView = mapCanvas;
        this.view = activity;
        this.model = panel;
        this.pollScheduler = pollScheduler;
        this.locationMonitor = monitor;
        this.dataLoader = dataLoader;
        this.menu = mainMenu;
        this.service = termsAcceptanceTask;
        // The search input reports to the panel's item listener and starts empty. Message 313
        // clears it again and shows it.
        this.progress = AppContext.getInstance().getInputFactory().create(panel.getItemListener(), "",
                DEFAULT_LAYER, KeyBindings.pageUpKey);
    }

    private void resetView() {
        view.setIndex(326);
        model.refreshView();
    }

    /**
     * The stats event depends on whether the panel was in view mode 2. That check must run before
     * setViewMode changes the mode to 1.
     */
    private void openItem(StoredItem item) {
        if (model.getViewMode() == 2) {
            StatsReporter.reportFmv();
        } else {
            StatsReporter.reportMv();
        }
        model.focusPhoto(item);
        model.enterDetailState();
        model.setViewMode((byte) 1);
    }

    /**
     * j is a duration in milliseconds, and the end time is now plus j. Message 2201 passes 900000,
     * so the end time is 15 minutes from now. The TimeRangePacket carries the item key, end time,
     * duration and an ItemCallback holding the same values.
     */
    private void scheduleReminder(StoredItem item, long j) {
        Long itemKey = item.getItemKey();
        long timestamp = AppContext.getInstance().getClock().now() + j;
        ItemCallback deps = new ItemCallback(this, item, timestamp, j);
        navigator.logEvent(StringLookup.lookup(359));
        RequestQueue.getInstance().enqueue(new TimeRangePacket(itemKey.longValue(), timestamp, j, deps));
    }

    /**
     * With d true, the key goes in the second list of ListUpdateRequest and the item is marked
     * unmuted. With d false, it goes in the first list and the item is marked muted. Only one list
     * is non-null per request. Message 310 passes true and message 311 passes false.
     */
    private void toggleFlag(StoredItem item, boolean d) {
        LongList push = null;
        LongList muted = null;
        if (d) {
            push = new LongList();
            push.add(item.getItemKey().longValue());
        } else {
            muted = new LongList();
            muted.add(item.getItemKey().longValue());
        }
        RequestQueue.getInstance().enqueue(new ListUpdateRequest(muted, push));
        item.setMuted(!d);
        model.clearMenuAndGoBack();
    }

    private void showLocationDialog(RmiConfirmRequest wrapper) {
        // The view mode is read before the panels are hidden, and that earlier value is what
        // SyncCallback receives.
        byte panelVisibility = model.getViewMode();
        model.hideList();
        model.hideToolbar();
        model.clearHighlight();
        model.hideDetails();
        // Flag value 8 is cleared when the menu lacks location support. Flag value 4 is always
        // cleared before the wizard opens.
        int flags = LocationSelectionWizard.getAllFlags();
        if (!menu.supportsLocation()) {
            flags &= ~8;
        }
        flags &= ~4;

        menu.sendShortMessage(StringLookup.lookup(133),
                flags,
                true,
                StringLookup.lookup(133),
                new SyncCallback(model, panelVisibility, dataLoader, mapView, wrapper),
                StringLookup.lookup(201),
                StringLookup.lookup(201),
                StringLookup.lookup(692),
                StringLookup.lookup(690),
                "typed Location history",
                StringLookup.lookup(775),
                StringLookup.lookup(1017),
                (byte) 10);
    }

    private void showNoteDialog(ReportInfo details) {
        // The panel's suggestion list is also handed to OpenCallback along with the chosen report.
        HistoryList results = model.getSuggestions();

        view.setVerified(true);

        // The message body is the title and the address, each on its own line, with a trailing
        // newline.
        StringBuffer message = new StringBuffer();
        message.append("\n").append(details.getTitle());
        message.append("\n").append(details.getAddress());
        message.append("\n");

        menu.queueItem(StringLookup.lookup(65),
                message.toString(),
                StringLookup.lookup(1016),
                StringLookup.lookup(627),
                true,
                new OpenCallback(this, details, results));
    }

    /**
     * The event is logged before the input is checked, so a null or empty payload is still logged.
     * Non-empty data is decoded as an image and stored in the avatar cache under the key of the
     * first photo item. Nothing is stored when the collection has no first item.
     */
    private void uploadPayload(BinaryPayload record) {
        navigator.logEvent(StringLookup.lookup(58));
        if (record == null || record.data.length <= 0) {
            return;
        }

        StoredItem favorite = model.getPhotoItems().first();
        if (favorite != null) {
            ErrorCallback failureHandler = new ErrorCallback(this);

            model.getAvatarCache().putImage(new FriendKey(favorite.getItemKey()),
                    AppContext.getInstance().getImageFactory().decodeImage(record.data, 0, record.data.length),
                    "",
                    failureHandler);
        }
    }

    private void showAllItems() {
        // The same Vector object of enabled items is shown in the list and handed to
        // RemovalCallback.
        Vector featured = model.getPhotoItems().getEnabledItems();

        menu.queueList(featured, new RemovalCallback(this, featured));
    }

    /**
     * Only focuses the item and refreshes the panel dialog; no request is sent.
     */
    private void removeItem(StoredItem details) {
        model.focusPhoto(details);
        model.refreshDialog();
    }

    /**
     * An item without auto-retry is first muted with its key in the first list of a
     * ListUpdateRequest, as toggleFlag(false) does. The key then goes to HistoryUpdatePacket's
     * addIds (field 7) when d is true, or removeIds (field 8) when d is false. Message 309 passes
     * true and message 308 passes false.
     */
    private void setFavorite(StoredItem details, boolean d) {
        if (!details.isAutoRetry()) {
            LongList add = new LongList();
            add.add(details.getItemKey().longValue());
            RequestQueue.getInstance().enqueue(new ListUpdateRequest(add, null));
            details.setMuted(true);
        }

        LongList push = null;
        LongList muted = null;
        if (d) {
            push = new LongList();
            push.add(details.getItemKey().longValue());
        } else {
            muted = new LongList();
            muted.add(details.getItemKey().longValue());
        }
        RequestQueue.getInstance().enqueue(new HistoryUpdatePacket(null, null, null, null, null, null, push, muted));
        details.setShuffle(d);
        model.clearMenuAndGoBack();
    }

    /**
     * When the user is not yet opted in, optIn reports back to wrapper. Otherwise wrapper receives
     * result 2 immediately.
     */
    private void requestLocation(RmiConfirmRequest wrapper) {
        if (!LocationReporterPrivacy.isOptedIn()) {
            dataLoader.optIn(true, wrapper);
        } else {
            wrapper.onResult(2);
        }
    }

    private void deleteNote(ReportInfo details) {
        HistoryList resultList = model.getSuggestions();

        // The entry is dropped from the local suggestion list by its time right after the delete
        // is queued, so the list changes before the server answers.
        RequestQueue.getInstance().enqueue(new DeleteItemPacket(details));
        resultList.removeById(details.getTime());
        model.clearMenuAndGoBack();
    }

    private void showSearch() {
        StatsReporter.reportEp();
        menu.openSearch(new EmptyCallback(this));
    }

    private void showShareDialog(StoredItem itemStatus) {
        StatsReporter.reportRm();
        // The confirmation text is the lookup string formatted with the item's media key, and
        // DeleteCallback receives the item.
        String message = StringUtil.format(
                StringLookup.lookup(344),
                itemStatus.getMediaKey());
        String soft = StringLookup.lookup(343);

        menu.showConfirmation(message, soft, null, null, true,
                new DeleteCallback(this, itemStatus));
    }

    /**
     * Mirrors requestLocation. Opt-out runs only when the user is not already opted out, with
     * wrapper inside a WrappedCallback that also holds this controller. Otherwise wrapper receives
     * result 2.
     */
    private void requestRecording(RmiConfirmRequest wrapper) {
        if (!LocationReporterPrivacy.isOptedOut()) {
            WrappedCallback idle = new WrappedCallback(this, wrapper);
            dataLoader.optOut(true, idle);
        } else {
            wrapper.onResult(2);
        }
    }

    private void showClearDialog() {
        StatsReporter.reportBp();
        // The picker store flag is set on the panel before the prompt opens.
        model.setPickerStoreFlag(true);
        menu.showPrompt(96, new CheckCallback(this));
    }

    /**
     * Unlike the other helpers, this method is package-visible. It queues the item key in the
     * toIds list (field 5) of a HistoryUpdatePacket, then resets the item locally without waiting
     * for a reply.
     */
    final void markDeleted(StoredItem details) {
        LongList deleted = new LongList();
        deleted.add(details.getItemKey().longValue());
        RequestQueue.getInstance().enqueue(new HistoryUpdatePacket(null, null, null, null, deleted, null, null, null));
        resetItem(details);
    }

    private void showFilterDialog() {
        StatsReporter.reportAf();
        menu.openFilter(new ConsentCallbackAdapter(this));
    }

    /**
     * The item gets status -1 and its saved state is updated before the menu closes. The panel
     * then switches to view mode 3, the same mode message 319 sets.
     */
    private void resetItem(StoredItem details) {
        details.setStatus(-1);
        details.updateSavedState();
        model.clearMenuAndGoBack();
        model.setViewMode((byte) 3);
    }

    /**
     * Only items for which TrackCache holds a record are handled; other items are ignored. The
     * record's start time, which addTrack sets to the track id, is what the ResultPacket sends.
     */
    private void navigateToTrack(StoredItem details) {
        if (locationMonitor.contains(details.getItemKey())) {
            StatusRecord r = locationMonitor.getTrack(details.getItemKey());
            PacketCallback callback = new PacketCallback(this);
            navigator.logEvent(StringLookup.lookup(360));
            RequestQueue.getInstance().enqueue(new ResultPacket(r.getStartTime(), callback));
        }
    }

    /**
     * Returns true for handled IDs and false for unknown ones. details and favorites are read
     * once, before the switch. Among the branches that use details, only message 603 checks it for
     * null.
     */
    public boolean handleMessage(int messageID, int index, Object payload) {
        StoredItem details = model.getShownPhoto();
        ItemCollection favorites = model.getPhotoItems();

        switch (messageID) {
            case 1: {
                openItem(details);
                return true;
            }
            case 300: {
                showAllItems();
                return true;
            }
            case 301: {
                showFilterDialog();
                return true;
            }
            case 302: {
                StatsReporter.reportSf();
                // index picks the item in the photo collection and is also stored as the list view
                // slot. The item's key becomes the session timestamp.
                StoredItem selected = model.getPhotoItems().getItem(index);
                removeItem(selected);
                view.setSlot(FriendsLayer.LIST_VIEW, index);
                view.setTimestamp(selected.getItemKey().longValue());
                return true;
            }
            case 303: {
                navigator.logEvent(StringLookup.lookup(297));
                // Messages 303 and 304 log the same event. They differ only in asking for opt-out
                // or opt-in, and an ErrorReporter on the navigator receives the outcome.
                requestRecording(new ErrorReporter(navigator));
                return true;
            }
            case 304: {
                navigator.logEvent(StringLookup.lookup(297));
                requestLocation(new ErrorReporter(navigator));
                return true;
            }
            case 305: {
                showLocationDialog(new ErrorReporter(navigator));
                return true;
            }
            case 306: {
                model.closeDialog();
                return true;
            }
            case 307: {
                StatsReporter.reportSol();
                model.clearHighlight();
                // The sync is requested before the service is registered as the account session's
                // global listener.
                service.requestSync();
                AccountSession.getInstance().setGlobalListener(service);
                return true;
            }
            case 308: {
                setFavorite(details, false);
                return true;
            }
            case 309: {
                setFavorite(details, true);
                return true;
            }
            case 310: {
                toggleFlag(details, true);
                return true;
            }
            case 311: {
                toggleFlag(details, false);
                return true;
            }
            case 312: {
                showSearch();
                return true;
            }
            case 313: {
                // Messages 313, 314, 327 and 328 break out of the switch instead of returning, so
                // handleMessage returns false after acting on them.
                progress.setText("");
                progress.show();
                break;
            }
            case 314: {
                view.setSearchText((String) payload);
                break;
            }
            case 315: {
                showClearDialog();
                return true;
            }
            case 316: {
                uploadPayload((BinaryPayload) payload);
                return true;
            }
            case 317: {
                showShareDialog(details);
                return true;
            }
            case 318: {
                model.closeDialog();
                return true;
            }
            case 319: {
                StatsReporter.reportLv();
                model.setViewMode((byte) 3);
                return true;
            }
            case 320: {
                // The event is logged unless the payload is Boolean true; a null payload counts as
                // false. The poll runs in every case.
                if ((payload != null && ((Boolean) payload).booleanValue()) == false) {
                    navigator.logEvent(StringLookup.lookup(341));
                }
                pollScheduler.tryPoll(null, 0L);
                return true;
            }
            case 323: {
                // The view is kept so message 329 can refresh it later; message 324 clears it.
                friendListView = (FriendListView) payload;
                if (friendListView != null) {
                    friendListView.update(model.getPhotoItems());
                }
                return true;
            }
            case 324: {
                friendListView = null;
                return true;
            }
            case 325: {
                view.setCount(index);
                return true;
            }
            case 326: {
                resetView();
                return true;
            }
            case 327: {
                StatsReporter.reportFp();
                navigator.getNavigationRoot().addItem(details.getChecksum(), null, false);
                break;
            }
            case 328: {
                StatsReporter.reportFpEvent();
                navigator.getNavigationRoot().showItems(new String[] {details.getChecksum()}, null, null);
                break;
            }
            case 329: {
                if (friendListView != null) {
                    friendListView.update(model.getPhotoItems());
                }
                return true;
            }
            case 333:
            case 334: {
                // Both IDs share one branch: 333 sets verified and 334 clears it.
                view.setVerified(messageID == 333);
                return true;
            }
            case 335: {
                // The payload is an item name; names not found are ignored.
                StoredItem found = favorites.getItemByName((String) payload);
                if (found != null) {
                    removeItem(found);
                }
                return true;
            }
            case 336: {
                StoredItem found = favorites.getItemByName((String) payload);
                if (found != null) {
                    openItem(found);
                }
                return true;
            }
            case 337: {
                showNoteDialog((ReportInfo) payload);
                return true;
            }
            case 338: {
                deleteNote((ReportInfo) payload);
                return true;
            }
            case 339: {
                model.setExpanded(true);
                return true;
            }
            case 340: {
                model.setExpanded(false);
                return true;
            }
            case 410: {
                view.setIndex(-1);
                return true;
            }
            case 603: {
                StatsReporter.reportDf();
                model.setViewMode((byte) 1);
                // The view mode changes first. Directions start only when an item is shown and
                // hasItem is true.
                if (details != null && details.hasItem()) {
                    navigator.startDirections(null, Waypoint.fromRouteStop(details), navigator.getViewState().getDisplayInfo());
                }
                return true;
            }
            case 2201: {
                // Reminder durations are in milliseconds: 900000 is 15 minutes, 1800000 is 30
                // minutes and 3600000 is one hour.
                scheduleReminder(details, 900000L);
                return true;
            }
            case 2202: {
                scheduleReminder(details, 1800000L);
                return true;
            }
            case 2203: {
                scheduleReminder(details, 3600000L);
                return true;
            }
            case 2204: {
                navigateToTrack(details);
                return true;
            }
            default:
                break;
        }

        return false;
    }
}
