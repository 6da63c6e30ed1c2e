/*
 * Turns the route options cached for a Directions model's path indexes into an editable options
 * frame, and writes edited choices back to the model as option records. loadRoute pairs each
 * cached option with the model's stored record of the same ident, falling back to the option's
 * default when no usable value is stored. saveRoute rebuilds the record array from the edited
 * OptionsItem. Before it replaces the model's records, it logs each changed value, or one
 * no-change event. All methods are static; the private constructor prevents instances.
 */
package app.map;

import app.directions.Directions;
import app.directions.DirectionsOptionsCache;
import app.directions.StringLookup;
import R.Log2;
import model.Component;
import model.ContainerItem;
import model.LayoutFactory;
import model.OptionsItem;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import java.util.Hashtable;
import java.util.Vector;

public class RouteStore {
    private RouteStore() {
    }

    /**
     * Stored values are range-checked against the option: type 0 accepts only 0 or 1, and type 1
     * accepts an index below its choice count in field 4. Example: a type 1 option with 3 choices
     * and a stored 3 falls back to field 7. A missing record (-1) or any negative value also falls
     * back. Other types accept any non-negative value.
     */
    private static int resolveValue(ProtoMessage option, ProtoMessage[] records, int ident) {
        int v = findValue(records, ident);
        int type = option.getInt(3);
        if (v < 0 || (type == 0 && v > 1) || (type == 1 && v >= option.getCount(4))) {
            return option.getInt(7);
        } else {
            return v;
        }
    }

    /**
     * Linear scan returning field 2 of the first record whose field 1 equals index, or -1 when
     * none matches. With duplicate idents, the earliest one wins.
     */
    private static int findValue(ProtoMessage[] nodes, int index) {
        for (int i = 0; i < nodes.length; ++i) {
            if (nodes[i].getInt(1) == index) {
                return nodes[i].getInt(2);
            }
        }
        return -1;
    }

    /**
     * Record layout used throughout: field 1 holds the ident and field 2 holds the chosen value.
     */
    public static ProtoMessage createRecord(int ident, int value) {
        ProtoMessage node = new ProtoMessage(MessageDescriptors.OPTION_RECORD);
        node.setInt(1, ident);
        node.setInt(2, value);
        return node;
    }

    /**
     * Builds one parallel pair of arrays (field-1 ident and resolved value) per cached option.
     * Only types 0 and 1 add a row to items, so items can be shorter than the arrays when other
     * types occur. The frame is created through LayoutFactory with the caller's Visitor.
     */
    public static Component loadRoute(Directions model, int paramName, Visitor builder) {
        final Vector options = DirectionsOptionsCache.getInstance().getOptionsFor(model.getPathIndexes());
        int optionsCount = options.size();
        int[] locales = new int[optionsCount];
        int[] values = new int[optionsCount];
        Vector items = new Vector(optionsCount);
        ProtoMessage[] records = model.getExtraNodes();

        for (int i = 0; i < optionsCount; ++i) {
            ProtoMessage option = (ProtoMessage) options.elementAt(i);
            locales[i] = option.getInt(1);
            values[i] = (resolveValue(option, records, locales[i]));
            int type = option.getInt(3);
            String title = option.getString(2);
            // Type 0 becomes a single text row. Type 1 becomes a container whose children are the
            // names in field 6 of each field-4 choice, in order, so a choice's position matches
            // the index that resolveValue checks.
            if (type == 0) {
                LayoutBuilder section = new LayoutBuilder().setText(StyledString.of(title, Tag.TAG_98));
                items.addElement(section.build());
            } else if (type == 1) {
                final int count = option.getCount(4);
                Vector child = new Vector(count);
                for (int j = 0; j < count; ++j) {
                    String name = option.getMessage(4, j).getString(6);
                    LayoutBuilder section = new LayoutBuilder().setText(StyledString.of(name, Tag.TAG_13));
                    child.addElement(section.build());
                }
                items.addElement(new ContainerItem(0, title, null, child, null, null));
            }
        }

        OptionsItem itemName = new OptionsItem(StringLookup.lookup(paramName), locales, values, items);
        return LayoutFactory.getInstance().createFrame(itemName, builder);
    }

    /**
     * Record i takes its ident from values[i] and its value from codes[i], so codes must be at
     * least as long as values.
     */
    public static void saveRoute(Directions model, Component item) {
        final OptionsItem model_ = (OptionsItem) item.getItem();
        ProtoMessage[] records = new ProtoMessage[model_.values.length];
        for (int i = 0; i < records.length; ++i) {
            records[i] = createRecord(model_.values[i], model_.codes[i]);
        }
        // reportChanges must run before setExtraNodes, because it compares against the records
        // still on the model.
        reportChanges(model.getExtraNodes(), records, model.getFlagValue());
        model.setExtraNodes(records);
    }

    /**
     * Builds four key=value pairs (a, o, v, m) and logs them at level 4 under tag "o".
     */
    public static void logEvent(String action, String records, String option, int value) {
        String str = Log2.joinParams(new String[]{
                "a=" + action,
                "o=" + records,
                "v=" + option,
                "m=" + value});
        Log2.log((short) 4, "o", str);
    }

    /**
     * Maps old ident to old value. A later duplicate ident overwrites an earlier one. Each new
     * record whose ident is absent, or whose value differs, is logged as "c". Idents present only
     * in the old array are not logged. If nothing differed, a single "nc" event is logged with
     * empty ident and value.
     */
    private static void reportChanges(ProtoMessage[] oldRecords, ProtoMessage[] records, int value) {
        Hashtable table = new Hashtable();
        for (int i = 0; i < oldRecords.length; ++i) {
            final ProtoMessage optionValue = oldRecords[i];
            Integer key = optionValue.getInt(1);
            Integer value1 = optionValue.getInt(2);
            table.put(key, value1);
        }

        boolean changed = false;
        for (int i = 0; i < records.length; ++i) {
            final ProtoMessage record = records[i];
            Integer key = record.getInt(1);
            Integer value1 = record.getInt(2);
            // Boxed Integers are compared with equals, so this compares numeric values rather than
            // instances.
            if (!table.containsKey(key) || !table.get(key).equals(value1)) {
                logEvent("c", key.toString(), value1.toString(), value);
                changed = true;
            }
        }

        if (!changed) {
            logEvent("nc", "", "", value);
        }
    }

    /**
     * True when the options cache holds at least one option for the model's path indexes;
     * loadRoute would then produce a non-empty OptionsItem.
     */
    public static boolean hasRoute(Directions model) {
        return !DirectionsOptionsCache.getInstance().getOptionsFor(model.getPathIndexes()).isEmpty();
    }

    /** The route editor's name for hasRoute: options are saved for the model's route. */
    public static boolean hasPersistedRoute(Directions model) {
        // Returns exactly what hasRoute returns.
        return hasRoute(model);
    }
}
