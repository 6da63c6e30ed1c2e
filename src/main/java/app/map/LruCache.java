/*
 * A Hashtable holds the entries and a Vector the keys in insertion order, and every method is
 * synchronized on the cache. get leaves the order alone, so eviction follows insertion, not use.
 */
package app.map;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Bounded cache that evicts the oldest inserted key when it is full
 */
public class LruCache {

	private Hashtable map;

	private Vector order;

	private final int capacity;

	public LruCache(final int capacity) {
		this.capacity = capacity;
		initStorage();
	}

	private void initStorage() {
		if (capacity == Integer.MAX_VALUE) {
			order = new Vector();
			map = new Hashtable();
		} else {
			order = new Vector(capacity);
			map = new Hashtable(capacity);
		}
	}

	public synchronized int size() {
		return map.size();
	}

	public synchronized Object get(final Object key) {
		return map.get(key);
	}

	public synchronized Object put(final Object k, final Object v) {
		// Removing first moves a re-put key to the newest position; e.g. capacity 2 with a, b,
		// then put a and put c evicts b.
		if (containsKey(k))
			remove(k);
		if (size() + 1 > capacity)
			remove(order.elementAt(0));
		order.addElement(k);
		return map.put(k, v);
	}

	public synchronized Object remove(final Object k) {
		order.removeElement(k);
		return map.remove(k);
	}

	public synchronized void clear() {
		map.clear();
		order.removeAllElements();
		initStorage();
	}

	public synchronized boolean containsKey(final Object k) {
		return map.containsKey(k);
	}
}
