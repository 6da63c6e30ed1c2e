/*
 * Holds loaded activity records next to a parallel vector of timestamped keys and the plain keys
 * taken from them, plus one selected record. setData must run first: it replaces all three vectors
 * together and finds the selection again by record id, so the selection survives a reload. Before
 * that, isLoaded is false and both counts are 0, while accessors that index into the vectors would
 * fail. The alias methods at the end forward to the core accessors.
 */
package model;

import app.directions.ActivityRecord;
import app.directions.TimestampedKey;
import R.AppContext;

import java.util.Vector;

public class ItemCollection {

	private Vector records;
	private Vector keys;
	private Vector timedKeys;
	private ActivityRecord selectedItem;
	private long lastUpdate;
	private Placeholder placeholder = new Placeholder();

	/**
	 * Matches the old selection by id against the new records. If the id is no longer present,
	 * selectById returns without changing anything, so the old record stays selected.
	 */
	private void refreshSelection()
	{
		if (selectedItem != null) {
			selectById(selectedItem.getId());
		}
	}

	/**
	 * Scans the timed keys in order and returns the first whose timestamp equals key, or null when
	 * none matches or nothing is loaded.
	 */
	public TimestampedKey findByKey(long key) {
		TimestampedKey result = null;
		for (int i = 0, count = size(); i < count; i++) {
			TimestampedKey tk = getElementAt(i);
			if (tk.getTimestamp() == key) {
				result = getElementAt(i);
				break;
			}
		}
		return result;
	}

	public ActivityRecord getItem(int index)
	{
		return (ActivityRecord) records.elementAt(index);
	}

	public void addItem(ActivityRecord record)
	{
		// Puts the record at index 0, which shifts every existing record index up by one. Records
		// must already be loaded.
		records.insertElementAt(record, 0);
	}

	/**
	 * A null id clears the selection. An id that no record has leaves the current selection as it
	 * was.
	 */
	public void selectById(String id)
	{
		if (id != null) {
			for (int i = 0, count = records.size(); i < count; i++) {
				ActivityRecord record = (ActivityRecord) records.elementAt(i);
				if (id.equals(record.getId())) {
					selectedItem = record;
					return;
				}
			}
		} else {
			selectedItem = null;
		}
	}

	public void setData(Vector objectList, Vector keyList)
	{
		// The load time comes from the app clock and is stored before the lists are swapped.
		lastUpdate = AppContext.getInstance().getClock().now();
		// The given vectors are kept as they are, so the caller's later edits to them show through
		// here.
		records = objectList;
		timedKeys = keyList;
		// Keys follow keyList in the same order. For example, three timed keys give three plain
		// keys at indexes 0 to 2.
		keys = new Vector(keyList.size());
		for (int i = 0; i < keyList.size(); i++) {
			keys.addElement(((TimestampedKey) keyList.elementAt(i)).getKey());
		}
		refreshSelection();
	}

	public boolean isLoaded()
	{
		return records != null;
	}

	public TimestampedKey getElementAt(int index)
	{
		return (TimestampedKey) timedKeys.elementAt(index);
	}

	public Vector getRecords()
	{
		return records;
	}

	public Vector getKeys()
	{
		return keys;
	}

	/**
	 * No bounds check: an index outside the records throws from Vector.elementAt.
	 */
	public void selectIndex(int index)
	{
		selectedItem = getItem(index);
	}

	public Vector getTimedKeys()
	{
		return timedKeys;
	}

	/**
	 * Counts records, while size counts timed keys. The two can differ, and both are 0 before
	 * setData.
	 */
	public int getRecordCount() {
		return records == null ? 0 : records.size();
	}

	public int size() {
		return timedKeys == null ? 0 : timedKeys.size();
	}

	public ActivityRecord getSelected()
	{
		return selectedItem;
	}

	public boolean hasSelection()
	{
		return selectedItem != null;
	}

	/**
	 * Matches by id rather than by reference, so a record that setData reloaded as a new instance
	 * is still found. Returns -1 when nothing is loaded, nothing is selected or the id is absent.
	 */
	public int indexOfSelected()
	{
		// O(n)!
		if (records == null || selectedItem == null) {
			return -1;
		}
		for (int i = 0; i < records.size(); i++) {
			String id = selectedItem.getId();
			if (id.equals(((ActivityRecord) records.elementAt(i)).getId())) {
				return i;
			}
		}
		return -1;
	}

	// ---- The names the route screens use (SearchLayer's parallel code calls setData and
	// getSelected): stops are the records, destinations their timestamped keys.

	public void update(Vector objectList, Vector keyList) {
		setData(objectList, keyList);
	}

	public Vector getStops() {
		return getRecords();
	}

	public Vector getDestinations() {
		return getTimedKeys();
	}

	public Vector getItemList() {
		return getKeys();
	}

	public ActivityRecord getCurrent() {
		return getSelected();
	}

	/** A record a finished request returns goes in front, as addItem puts it. */
	public void setRecord(ActivityRecord record) {
		// Requires a prior load, like addItem.
		addItem(record);
	}

	public int getTotal() {
		return getRecordCount();
	}
}
