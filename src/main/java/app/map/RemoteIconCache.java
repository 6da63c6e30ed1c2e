/*
 * Acts as a font whose glyphs are icons: addIcon gives each icon key the first free char, the
 * FontMetrics methods find icons by char, and getChar and getData find them by key. The first call
 * to most methods runs load once through ensureLoaded. The keys array, set only by load and
 * retainKeys, decides what save writes; addIcon alone never adds to it. setVersion with a new
 * value drops all icons and keys.
 */
package app.map;

import R.AppContext;
import R.ErrorLog;
import graphics.Canvas2;
import graphics.FontMetrics;
import graphics.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import store.ByteCache;

// Maps remote icon images to private-use characters starting at 60416 and persists them
public class RemoteIconCache implements FontMetrics {

	/**
	 * Evaluates to 60466, so capacity is at most 60466 - 60416 = 50; e.g. maxIcons 80 gives 50.
	 */
	static final char CHAR_LIMIT = (char) Math.min(60466, 60671);

	private long[] keys;

	private Vector freeChars;

	private Hashtable charToEntry, idToEntry;

	private int version;

	private boolean loaded = false;

	final int capacity;

	public RemoteIconCache(final int maxIcons) {
		capacity = Math.min(maxIcons, CHAR_LIMIT - 60416);
		reset();
	}

	/**
	 * Negative keys are reserved: retainKeys evicts them, and getKeys and save skip them.
	 */
	private boolean isReserved(final long k) {
		return k < 0;
	}

	/**
	 * The freed char goes to the end of freeChars, after chars freed earlier; keys is left for the
	 * caller to rebuild.
	 */
	private void evict(final long k) {
		ensureLoaded();
		final DeferredImage i = findByKey(k);
		if (i != null) {
			final Integer in = new Integer(i.code);
			freeChars.addElement(in);
			charToEntry.remove(in);
			idToEntry.remove(new Long(k));
		}
	}

	private void ensureLoaded() {
		if (!loaded)
			load();
	}

	/**
	 * Reads the stored icons, if any, from storage
	 */
	private void load() {
		// Set first so the addIcon calls below, which call ensureLoaded, do not re-enter load; a
		// failed parse then leaves the cache empty and is not retried.
		loaded = true;
		final ByteCache rs = AppContext.services().storage();
		if (ErrorLog.find(rs, "SAVED_REMOTE_ICONS_DATA_BLOCK") != null) {
			final ProtoMessage sd = new ProtoMessage(MessageDescriptors.remoteIconsDescriptor);
			try {
				sd.parse(rs.read("SAVED_REMOTE_ICONS_DATA_BLOCK"));
			} catch (final IOException e) {
				return;
			}
			version = sd.getInt(17);
			final int c = sd.count(1);
			keys = new long[c];
			for (int i = 0; i < c; i++) {
				final ProtoMessage pm = sd.getMessage(1, i);
				final byte[] d = pm.getBytes(3);
				final long k = pm.getLong(2);
				// Every stored key enters keys, even when addIcon returns null because no char is
				// free.
				keys[i] = k;
				addIcon(d, k);
			}
		}
	}

	/** Same as getChar: the character the icon of that key is drawn as. */
	public char resolve(final long key) {
		return getChar(key);
	}

	public char getChar(final long key) {
		ensureLoaded();
		final DeferredImage rc = findByKey(key);
		return (rc == null ? '\uecff' : rc.getCode());
	}

	@Override
	public String getName() {
		ensureLoaded();
		final StringBuffer sb = new StringBuffer();
		for (final Enumeration e = charToEntry.keys(); e.hasMoreElements();)
			sb.append((char) ((Integer) e.nextElement()).intValue());
		return sb.toString();
	}

	/**
	 * The non-zero keys of keysToKeep go first, up to capacity. Those that do not fit are
	 * returned in a new table, or null if all fit. Existing keys not in keysToKeep then fill the
	 * remaining slots, and the rest are evicted. Hashtable order decides which keys overflow.
	 */
	public Hashtable retainKeys(final Hashtable keysToKeep) {
		ensureLoaded();
		final long[] nk = new long[capacity()];
		Hashtable overflow = null;
		int k = 0;
		for (final Enumeration e = keysToKeep.keys(); e.hasMoreElements();) {
			final Long l = (Long) e.nextElement();
			if (l.longValue() != 0)
				if (k < capacity())
					nk[k++] = l;
				else {
					if (overflow == null)
						overflow = new Hashtable();
					overflow.put(l, l);
				}
		}
		for (int i = 0; i < keys.length; i++) {
			final long l = keys[i];
			// A zero key ends the scan, since a rebuilt nk is zero-filled after its last placed
			// key.
			if (l == 0)
				break;
			else if (isReserved(l))
				evict(l);
			else
				if (!keysToKeep.containsKey(new Long(l)))
					if (k < nk.length)
						nk[k++] = l;
					else
						evict(l);
		}
		keys = nk;
		return overflow;
	}

	public DeferredImage addIcon(final byte[] data, final long key) {
		ensureLoaded();
		DeferredImage di = null;
		// A zero key or null data stores nothing and returns null.
		if (key != 0 && data != null) {
			final DeferredImage id = findByKey(key);
			if (id != null) {
				id.data = data;
				di = id;
			} else if (!freeChars.isEmpty()) {
				final char destination = (char) ((Integer) freeChars.firstElement()).intValue();
				freeChars.removeElementAt(0);
				di = new DeferredImage(this, data, key, destination);
				charToEntry.put(new Integer(destination), di);
				idToEntry.put(new Long(key), di);
			}
		}
		return di;
	}

	public void setVersion(final int version) {
		ensureLoaded();
		// reset keeps loaded true, so storage is not reread; the version is set afterwards because
		// reset leaves it at -1.
		if (this.version != version) {
			reset();
			this.version = version;
		}
	}

	@Override
	public boolean canRender(final char c) {
		ensureLoaded();
		return findByChar(c) != null;
	}

	@Override
	public boolean drawChar(final char c, final Canvas2 canvas, final int x, final int y) {
		ensureLoaded();
		final DeferredImage id = findByChar(c);
		if (id == null)
			return false;
		else {
			final Image im = id.getImage();
			if (im == null)
				return false;
			canvas.drawImage(id.getImage(), x, y);
			return true;
		}
	}

	@Override
	public int getAdvance(final char c) {
		ensureLoaded();
		final DeferredImage id = findByChar(c);
		final Image im = id == null ? null : id.getImage();
		return im != null ? im.getWidth() : -1;
	}

	protected DeferredImage findByKey(final long key) {
		ensureLoaded();
		return (DeferredImage) idToEntry.get(new Long(key));
	}

	public void reset() {
		version = -1;
		charToEntry = new Hashtable();
		idToEntry = new Hashtable();
		keys = new long[0];
		freeChars = new Vector(capacity());
		// Free chars are handed out in ascending order; e.g. capacity 50 fills 60416 to 60465.
		for (char i = 60416; i < capacity + 60416; i++)
			freeChars.addElement(new Integer(i));
	}

	public int capacity() {
		return capacity;
	}

	@Override
	public int getHeight(final char c) {
		ensureLoaded();
		final DeferredImage id = findByChar(c);
		final Image im = id == null ? null : id.getImage();
		return im != null ? im.getHeight() : -1;
	}

	public byte[] getData(final long icon) {
		ensureLoaded();
		final DeferredImage id = findByKey(icon);
		return id == null ? null : id.data;
	}

	@Override
	public Image getGlyph(final char c) {
		final DeferredImage id = findByChar(c);
		return id == null ? null : id.getImage();
	}

	public long[] getKeys() {
		ensureLoaded();
		// Counts non-reserved keys before the first zero, then copies them in order; e.g. [5, -2,
		// 7, 0] gives [5, 7].
		int c = 0;
		for (int i = 0; i < keys.length; i++)
			if (keys[i] == 0)
				break;
			else if (!isReserved(keys[i]))
				c++;
		final long[] k = new long[c];
		for (int i = 0, j = 0; j < c; i++) {
			final long key = keys[i];
			if (!isReserved(key))
				k[j++] = key;
		}
		return k;
	}

	public int getVersion() {
		ensureLoaded();
		return version;
	}

	protected DeferredImage findByChar(final char c) {
		ensureLoaded();
		return (DeferredImage) charToEntry.get(new Integer(c));
	}

	public void save() {
		ensureLoaded();
		// Any IOException while building or writing the block is swallowed, so callers get no sign
		// that save failed.
		try {
			final ByteCache rs = AppContext.services().storage();
			final ProtoMessage sd = new ProtoMessage(MessageDescriptors.remoteIconsDescriptor);
			sd.setInt(17, version);
			for (int i = 0; i < keys.length; i++) {
				final long key = keys[i];
				if (key == 0)
					break;
				if (isReserved(key))
					continue;
				final DeferredImage id = findByKey(key);
				if (id != null) {
					final ProtoMessage pm = sd.addMessage(1);
					// Field 2 gets the image's stamp and field 3 its data, the fields load reads
					// back as key and data.
					pm.setLong(2, id.stamp);
					pm.setBytes(3, id.data);
					sd.addMessage(1, pm);
				}
			}
			final int ic = sd.count(1);
			if (ic > capacity())
				sd.truncate(1, capacity());
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			sd.writeTo(bos);
			rs.write(bos.toByteArray(), "SAVED_REMOTE_ICONS_DATA_BLOCK");
		} catch (final IOException e) {}
	}
}
