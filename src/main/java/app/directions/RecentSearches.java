/*
 * Keeps recent search texts as LocalItem entries in a PersistentList, stored oldest first and
 * returned newest first. addSearch normalizes the text and reuses a matching entry. addEntry moves
 * that entry to the newest end and evicts the oldest past capacity. readItems and writeItems
 * convert the list to and from a repeated message field.
 */
package app.directions;

import proto.ProtoCodec;
import proto.ProtoMessage;
import places.LocalItem;
import core.PersistentList;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import proto.descriptors.MessageDescriptors;
import util.StringUtil;

/**
 * Persisted list of recent search strings, capped in size and without duplicates.
 */
public class RecentSearches extends PersistentList {
	private RecentSearches(String listId, int capacity) {
		super(listId, capacity);
	}

	public static RecentSearches getInstance(String listId) {
		return getInstance(listId, 20);
	}

	public static RecentSearches getInstance(String listId, int capacity) {
		// An already registered list is returned as is, so the capacity argument only applies when
		// a new one is created.
		RecentSearches list = (RecentSearches) PersistentList.lookup(listId);
		return list == null ? new RecentSearches(listId, capacity) : list;
	}

	private LocalItem findEntry(String item) {
		LocalItem[] entries = this.getEntries();

		for (int i = 0; i < entries.length; ++i) {
			// Exact, case-sensitive name match; getEntries loads the list first.
			if (entries[i].getName().equals(item)) {
				return entries[i];
			}
		}

		return null;
	}

	@Override
	public String getItemName(int idx) {
		LocalItem item = (LocalItem) items.elementAt(idx);
		return item.getName();
	}

	@Override
	protected void readItems(DataInputStream in) throws IOException {
		ProtoMessage msg = ProtoCodec.read(MessageDescriptors.recentSearches, in);
		int count = msg.getCount(1);
		this.items.removeAllElements();

		for (int i = 0; i < count; ++i) {
			ProtoMessage item = msg.getMessage(1, i);
			this.items.addElement(new LocalItem(item));
		}
	}

	@Override
	protected void writeItems(DataOutputStream out) throws IOException {
		ProtoMessage msg = new ProtoMessage(MessageDescriptors.recentSearches);
		int count = this.size();

		for (int i = 0; i < count; ++i) {
			msg.addMessage(1, ((LocalItem) items.elementAt(i)).toProto());
		}

		msg.writeTo(out);
	}

	public boolean addEntry(LocalItem item) {
		if (item == null)
			return false;
		this.ensureLoaded();
		// Re-adding the newest entry changes nothing and skips the save.
		if (this.items.size() > 0 && ((LocalItem) this.items.lastElement()).equals(item))
			return true;
		// Drops any entry with the same name so each name appears once; when there is none,
		// removeElement(null) removes nothing.
		this.items.removeElement(this.findEntry(item.getName()));
		// At capacity the oldest entry, at index 0, is evicted: with 20 of 20 entries the first
		// goes before the new one is appended.
		if (this.items.size() >= this.capacity)
			this.items.removeElementAt(0);
		this.items.addElement(item);
		this.save();
		return true;
	}

	public LocalItem[] getEntries() {
		this.ensureLoaded();
		int count = this.size();
		LocalItem[] copy = new LocalItem[count];

		for (int i = 0; i < count; ++i) {
			// Reverses order: stored [a, b, c] comes back as [c, b, a].
			copy[i] = (LocalItem) this.items.elementAt(count - i - 1);
		}

		return copy;
	}

	public void removeEntry(LocalItem item) {
		if (item != null) {
			this.ensureLoaded();
			if (this.items.removeElement(item))
				this.save();
		}
	}

	public boolean addSearch(String text) {
		if (StringUtil.isEmpty(text))
			return false;
		text = SearchResult.normalizeQuery(text);
		LocalItem item = this.findEntry(text);
		if (item == null) {
			item = new LocalItem(text);
		}
		return this.addEntry(item);
	}

	public void removeSearch(String text) {
		if (!StringUtil.isEmpty(text)) {
			text = SearchResult.normalizeQuery(text);
			LocalItem item = this.findEntry(text);
			this.removeEntry(item);
		}
	}
}
