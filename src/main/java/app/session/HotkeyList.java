/*
 * Keeps up to nine preset Panorama slots in storage: an index record "HOTKEYS" and one record per
 * slot named "HOTKEYS" plus the slot name. The constructor reads the index's version: versions
 * 0x400 to 0x403 hold every slot inline and are moved by readSlots into per-slot records, 0x404
 * holds a bitmask of used slots, and 0x405 holds the slot names joined with '|'. The bitmask paths
 * load through loadSlots and rewrite the index in the 0x405 form; the name path loads through
 * loadNames. Loaded slots sit in the entries and names vectors at matching positions, and getEntry
 * falls back to storage for unloaded ones.
 */
package app.session;

import app.directions.Directions;
import app.directions.DirectionsMigrator;
import app.directions.EntryReader;
import app.directions.Panorama;
import app.map.RemoteIconCache;
import R.AppContext;
import R.ErrorLog;
import R.Log2;
import util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Preset Panorama slots. Each slot has a numeric name and a
 * Panorama payload.
 */
public class HotkeyList {

    /**
     * Same positions as names: entries.elementAt(i) was loaded from the record named after
     * names.elementAt(i).
     */
    protected final Vector entries = new Vector();
    private final Vector names = new Vector();
    /**
     * One past the highest numeric slot name loaded.
     */
    private int nextFree;
    RemoteIconCache iconCache;

    /**
     * Loads slots from the saved snapshot if present.
     */
    public HotkeyList(RemoteIconCache iconCache) {
        this.iconCache = iconCache;
        // With no index record the list simply starts empty.
        DataInput in = ErrorLog.open("HOTKEYS");
        if (in == null) {
            return;
        }
        try {
            short version = in.readShort();
            switch (version) {
                case 0x400:
                case 0x401:
                case 0x402:
                case 0x403:
                    // readSlots returns the bitmask of slots it moved, or 0 if any write failed,
                    // in which case loadSlots loads nothing.
                    loadSlots(readSlots(in, version, iconCache));
                    return;
                case 0x404:
                    // Breaks out to read the bitmask that follows the version.
                    break;
                case 0x405:
                    String s = in.readUTF();
                    // An empty name string means no slots were saved.
                    if (!StringUtil.isEmpty(s)) {
                        loadNames(StringUtil.split(s, '|'));
                    }
                    return;
                default:
                    return;
            }
            loadSlots(in.readShort());
        } catch (IOException ex) {
            Log2.log("FAVORITE", ex);
        }
    }

    /**
     * Reads a Panorama from a saved blob. Records of type 1 and 4 are
     * handed to the directions readers and yield null.
     */
    public static Panorama readEntry(DataInput in, short version, RemoteIconCache c) throws IOException {
        if (in == null) {
            return null;
        }
        // Types 2 and 3 give a Panorama whose kind is set to 6; types 1 and 4 are consumed and
        // give null, as does any unknown type. writeEntry always writes type 3, so records saved
        // here read back through that case.
        byte b = in.readByte();
        switch (b) {
            case 0x01:
                DirectionsMigrator.readDirections(in, c);
                return null;
            case 0x02:
                Panorama q = EntryReader.readSimpleEntry(in);
                q.setKind((byte) 6);
                return q;
            case 0x03:
                String title = in.readUTF();
                Panorama e = Panorama.read(in, version);
                e.setId(title);
                e.setKind((byte) 6);
                return e;
            case 0x04:
                Directions.read(in, c);
                return null;
        }
        return null;
    }

    /**
     * A null entry writes nothing, so its slot record is stored empty.
     */
    public static void writeEntry(Panorama e, DataOutput out) throws IOException {
        if (e == null) {
            return;
        }
        out.writeByte(3);
        out.writeUTF(e.getTitle());
        e.write(out);
    }

    /**
     * With availSlots 0x0005, bits 0 and 2 are set, so records "HOTKEYS0" and "HOTKEYS2" are read,
     * names become "0" and "2", nextFree becomes 3, and saveIndex writes the index as "0|2".
     */
    private void loadSlots(short availSlots) {
        nextFree = 0;
        for (int i = 0; i < 9; i++) {
            if (!isBitSet(availSlots, i)) {
                continue;
            }
            Panorama entry;
            try {
                // Slot records are always read as version 0x405, whatever version the index had.
                entry = readEntry(ErrorLog.open("HOTKEYS" + i), (short) 0x405, iconCache);
            } catch (IOException e) {
                entry = null;
            }
            if (entry != null) {
                entries.addElement(entry);
                names.addElement(String.valueOf(i));
                if (i >= nextFree) {
                    nextFree = i + 1;
                }
            }
        }
        saveIndex();
    }

    private void loadNames(String[] parts) {
        nextFree = 0;
        for (int i = 0; i < parts.length; i++) {
            names.addElement(parts[i]);
            // At this point names is one longer than entries, so entryAt misses and getEntry reads
            // the slot from storage.
            Panorama entry = getEntry(names.size() - 1);
            if (entry != null) {
                entries.addElement(entry);
                int id = Integer.valueOf(parts[i]).intValue();
                if (id >= nextFree) {
                    nextFree = id + 1;
                }
            } else {
                // A slot whose record cannot be read is dropped from names, keeping names and
                // entries the same length.
                names.removeElement(names.lastElement());
            }
        }
    }

    private static boolean isBitSet(int value, int index) {
        int result = value & (1 << index);
        return (result > 0);
    }

    /**
     * Writes one entry to the record named after the slot name at that index in names.
     */
    private boolean saveSlot(int index, Panorama entry) {
        String name = names.elementAt(index).toString();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutput out = new DataOutputStream(baos);
            writeEntry(entry, out);
            AppContext.getInstance().getStorage().write(baos.toByteArray(), "HOTKEYS" + name);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Reads the inline entries in bit order, saving each to its own record and stopping after the
     * first failed write. names is filled only so saveIndex can write the new index, then emptied
     * so loadSlots can rebuild it from the bitmask.
     */
    private short readSlots(DataInput in, short version, RemoteIconCache c) throws IOException {
        short slots = in.readShort();
        boolean success = true;
        for (int i = 0; i < 9 && success; i++) {
            if (isBitSet(slots, i)) {
                names.addElement(String.valueOf(i));
                Panorama entry = readEntry(in, version, c);
                success &= saveSlot(names.size() - 1, entry);
            }
        }
        success &= saveIndex();
        names.removeAllElements();
        return (success ? slots : (short) 0);
    }

    private boolean saveIndex() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutput out = new DataOutputStream(baos);
            // The index is always written in the 0x405 name-list form.
            out.writeShort(0x405);
            out.writeUTF(joinNames());
            AppContext.getInstance().getStorage().write(baos.toByteArray(), "HOTKEYS");
            return true;
        } catch (IOException ex) {
        }
        return false;
    }

    /**
     * Fetches a slot by index, reading it from storage when it is not
     * loaded yet.
     */
    public Panorama getEntry(int index) {
        // Loaded slots come from entries; otherwise the record named after the slot name is read,
        // and null is returned past the end of names or when the read fails.
        Panorama entry = entryAt(index);
        if (entry == null) {
            if (index >= names.size()) {
                return null;
            }
            String s = names.elementAt(index).toString();
            DataInput in = ErrorLog.open("HOTKEYS" + s);
            try {
                entry = readEntry(in, (short) 0x405, iconCache);
            } catch (IOException e) {
                entry = null;
            }
        }
        return entry;
    }

    /**
     * Names "0", "3" and "7" give "0|3|7", the form the constructor splits on '|'.
     */
    protected String joinNames() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            buffer.append(names.elementAt(i));
            if (i < names.size() - 1) {
                buffer.append('|');
            }
        }
        return buffer.toString();
    }

    public int size() {
        return entries.size();
    }

    public Panorama entryAt(int index) {
        return (index < size() ? (Panorama) entries.elementAt(index) : null);
    }

}
