/*
 * Lists the session's flagged bookmarks as Panorama items and tracks one selection. It registers
 * as a page observer at construction, and dispose unregisters it. starItem only marks the list
 * dirty, and the next call to getTotal, getIndex, getLastItem or indexOf reloads the list and
 * looks up the selection again by name. The selected item is rebuilt from the stored history entry
 * whose name matches the bookmark title, and falls back to bookmark data alone when no entry
 * matches or decoding fails. state stays 0 while nothing is selected.
 */
package app.directions;

import app.session.AppSession;
import app.session.Bookmark;
import app.session.HistoryEntry;
import app.session.PageObserver;
import proto.ProtoCodec;
import java.io.IOException;
import java.util.Vector;
import util.StringUtil;

public class RouteList implements ByteStream, PageObserver {
	private final Vector items;
	private boolean dirty;
	private final AppSession source;
	private Panorama selected;
	private int selectedIndex;
	private byte state;

	public RouteList(final AppSession source) {
		this.items = new Vector();
		// Starts dirty so the constructor's refreshIfDirty loads the list at once.
		this.dirty = true;
		this.source = source;
		this.refreshIfDirty();
		source.getCache().addObserver(this);
	}

	private Panorama createItem(final Bookmark bm) {
		// Geometry comes from the bookmark extras and the item name from its URL; both builders
		// stamp kind 6.
		final Panorama item = new Panorama(Panorama.decodeGeometry(bm.getExtras()), bm.getUrl());
		item.setDescription(bm.getTitle());
		item.setKind((byte) 6);
		return item;
	}

	private Panorama createItemFromStore(final Bookmark bm) {
		Panorama item = null;
		final HistoryEntry hs = this.source.getCache().findHistoryEntry(bm.getTitle());
		if (hs != null) {
			try {
				// An IOException here falls through to the bookmark-only item below.
				item = Panorama.fromProto(ProtoCodec.decode(hs.getData().getSubMessage(1)));
				item.setDescription(hs.getName());
				item.setKind((byte) 6);
				// Bookmark extras, when present, override the geometry from the stored entry.
				if (bm.getExtras() != null) {
					item.setGeometry(Panorama.decodeGeometry(bm.getExtras()));
				}
				item.setId(bm.getUrl());
				return item;
			} catch (IOException ex) {
			}
		}
		item = this.createItem(bm);
		return item;
	}

	private void loadItems() {
		final Vector bookmarks = this.source.getCache().listBookmarks();
		for (int i = 0; i < bookmarks.size(); ++i) {
			final Bookmark bookmark = (Bookmark) bookmarks.elementAt(i);
			// Only flagged bookmarks become list items.
			if (bookmark.isFlagged()) {
				this.items.addElement(this.createItem(bookmark));
			}
		}
	}

	private Panorama findItem(final String url) {
		final Bookmark bm = this.source.getCache().findBookmark(url);
		return (bm != null) ? this.createItemFromStore(bm) : null;
	}

	private void refreshIfDirty() {
		if (this.dirty) {
			this.items.removeAllElements();
			this.loadItems();
			this.dirty = false;
			// After a reload, positions may have shifted, so the selection is found again by name.
			this.restoreSelection();
		}
	}

	private int findIndex(final String url) {
		// Empty or missing URLs never match; items are compared by getName, which holds the
		// bookmark URL.
		if (StringUtil.isEmpty(url)) {
			return -1;
		}
		for (int i = 0; i < this.items.size(); ++i) {
			final Panorama item = (Panorama) this.items.elementAt(i);
			if (item.getName().equals(url)) {
				return i;
			}
		}
		return -1;
	}

	private void restoreSelection() {
		if (this.state == 0) {
			return;
		}
		// When found, selected is nulled so setCount builds it afresh; otherwise setCount(-2)
		// makes getItem return null while state keeps its value.
		final int idx = this.findIndex(this.selected.getName());
		if (idx >= 0 && idx < this.items.size()) {
			this.selected = null;
			this.setCount(idx);
		} else {
			this.setCount(-2);
		}
	}

	public void dispose() {
		this.source.getCache().removeObserver(this);
	}

	@Override
	public void setKind(final byte n) {
		this.state = n;
	}

	@Override
	public void starItem(final String key) {
		this.dirty = true;
	}

	@Override
	public void setCount(final int n) {
		this.selectedIndex = n;
		// Only -1 clears the state; the selected object is kept, but getLastItem returns null
		// while state is 0.
		if (this.selectedIndex == -1) {
			this.state = 0;
			return;
		}
		final Panorama item = (Panorama) this.getItem(this.selectedIndex);
		// The stored item is rebuilt only when the name at this position differs from the current
		// selection.
		if (item != null && (this.selected == null || !this.selected.getName().equals(item.getName()))) {
			this.selected = this.findItem(item.getName());
		}
		if (this.state == 0 && this.selected != null) {
			this.state = 1;
		}
	}

	public int indexOf(final String url) {
		this.refreshIfDirty();
		return this.findIndex(url);
	}

	@Override
	public TreeNode getItem(final int n) {
		return (n >= 0 && n < this.items.size()) ? ((Panorama) this.items.elementAt(n)) : null;
	}

	@Override
	public int getValue(final int n) {
		return n;
	}

	@Override
	public int getIndex() {
		this.refreshIfDirty();
		return this.selectedIndex;
	}

	@Override
	public byte getKind() {
		return this.state;
	}

	@Override
	public TreeNode getLastItem() {
		this.refreshIfDirty();
		return (this.state == 0) ? null : this.selected;
	}

	@Override
	public int getTotal() {
		this.refreshIfDirty();
		return this.items.size();
	}
}
