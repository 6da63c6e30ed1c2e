package app.consent;

import java.util.Vector;

import app.directions.ActivityRecord;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import app.map.PhotoIconProvider;
import app.map.PhotoRef;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import friends.SuggestedFriendsState;
import model.ColumnItem;
import model.ContainerItem;
import model.ItemCollection;
import model.SplitItem;
import session.SessionController;
import ui.StatusView;

/**
 * Builds the views of the posts about a place (the post screens: BaseNavigationScreen,
 * NavigationScreen, SearchLayer): a list of the collection's posts, one row each (author's photo,
 * name, text, place), and under it the box to write a post (the dialog) or a comment (the
 * screen). The rows send 400 with their index; the box sends 409 with its text, 402 (post) or 403
 * (comment) from its button, 404 from its photo button and 407/408 as it opens and closes.
 */
public class HistoryViewBuilder {
  /** The width of the post photos in the dialog. */
  public static final int PRIMARY_LIMIT = 64;
  /** The width of the post photos in the screen. */
  public static final int SECONDARY_LIMIT = 96;
  /** The width of the photos SearchLayer loads for its posts (those of its screen). */
  public static final int KEY_FILTER = SECONDARY_LIMIT;
  /** The width of a post's photo shown on its own (NavigationLayer.loadRecord). */
  public static final int longLimit = 240;

  private final PhotoIconProvider photos;
  private final PhotoCache avatars;
  private final PhotoLoader loader;
  private final SuggestedFriendsState selection;
  private final SessionController session;

  /**
   * @param photos the icons of the post photos; null for those of the loader
   * @param avatars the authors' photos
   * @param loader the loader of the post photos
   * @param selection the place the next post is about
   * @param session the display session
   */
  public HistoryViewBuilder(PhotoIconProvider photos, PhotoCache avatars, PhotoLoader loader,
      SuggestedFriendsState selection, SessionController session) {
    this.photos = photos != null ? photos : new PhotoIconProvider(loader);
    this.avatars = avatars;
    this.loader = loader;
    this.selection = selection;
    this.session = session;
  }

  /**
   * The dialog: the posts, then the box for a new post about the place, titled with the place's
   * title and showing the label of the attached photo.
   *
   * @param showPlaces whether each row names the place of its post
   * @param label the label of the attached photo, or null without one
   * @param title the place's title, or null
   * @param text the text written so far, or null
   */
  public ContainerItem buildDialog(boolean showPlaces, ItemCollection items, String label,
      String title, String text, StatusView statusView) {
    SplitItem box = buildBox(402, title, label, text, statusView, items, label != null);
    return new ColumnItem(9, title, null, buildRows(showPlaces, items, PRIMARY_LIMIT), null, box,
        title, label);
  }

  /** The screen: the posts, then the box for a comment on the selected one. */
  public ContainerItem buildScreen(boolean showPlaces, ItemCollection items, String text,
      StatusView statusView) {
    ActivityRecord current = items.isLoaded() ? items.getCurrent() : null;
    String title = current != null ? current.getDisplayName() : null;
    SplitItem box = buildBox(403, title, null, text, statusView, items, current != null);
    return new ColumnItem(9, title, null, buildRows(showPlaces, items, SECONDARY_LIMIT), null, box,
        title, null);
  }

  private Vector buildRows(boolean showPlaces, ItemCollection items, int photoWidth) {
    Vector rows = new Vector();
    int count = items.isLoaded() ? items.getRecordCount() : 0;
    for (int i = 0; i < count; i++) {
      ActivityRecord record = items.getItem(i);
      Vector lines = new Vector();
      lines.addElement(StyledString.ofTerminal(record.getDisplayName(), Tag.ROW_TITLE));
      if (record.getName() != null) {
        lines.addElement(StyledString.ofTerminal(record.getName(), Tag.BODY));
      }
      if (showPlaces && record.getExtraValue() != null) {
        lines.addElement(StyledString.ofTerminal(record.getExtraValue(), Tag.DETAIL));
      }
      LayoutBuilder row = new LayoutBuilder().setLines(lines).setActionId(400).setIndex(i)
          .setData(record);
      if (record.hasDevice()) {
        row.withLeading(ItemHolder.ofSource(
            new PhotoRef(record.getDevice().getText(), photoWidth), photos));
      }
      rows.addElement(row.build());
    }
    return rows;
  }

  /**
   * The box to write in: its hint is the title, its text what was written, its button sends
   * action; the photo button (404) shows whether a photo is attached.
   */
  private SplitItem buildBox(int action, String title, String label, String text,
      StatusView statusView, ItemCollection items, boolean expanded) {
    TextLabel icon = new LayoutBuilder().build();
    TextLabel hint = labelOf(title, 0);
    TextLabel written = text != null ? labelOf(text, 0) : null;
    TextLabel place = labelOf(selection != null && selection.isPending() ? title : null, 0);
    TextLabel photo = new LayoutBuilder().setActionId(404).setData(Boolean.valueOf(label != null))
        .build();
    TextLabel button = labelOf(UIHelper.prefixGlyph(UIHelper.arrowIcon), action);
    TextLabel description = labelOf(label, 0);
    int count = items.isLoaded() ? items.getRecordCount() : 0;
    return new SplitItem(icon, hint, written, place, photo, button, statusView, count, expanded,
        title, false, description);
  }

  private static TextLabel labelOf(String text, int action) {
    return new LayoutBuilder().setItems(StyledString.ofTerminal(text != null ? text : "", Tag.BODY))
        .setActionId(action).build();
  }

  public PhotoCache getAvatars() {
    return avatars;
  }

  public PhotoLoader getLoader() {
    return loader;
  }

  public SessionController getSession() {
    return session;
  }
}
