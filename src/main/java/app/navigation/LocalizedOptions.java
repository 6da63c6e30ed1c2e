/*
 * Keeps a process-wide table of DialogOptions for one Locale, keyed by option id, and answers
 * questions about RouteOptions by looking up each option's first value in that table. initialize
 * must run first: it stores the request queue, installs an empty table for the current locale and
 * submits a request. requestOptions submits a new LocaleRequest only while none is pending, and
 * reset installs a new table and clears the pending marker. The refresh methods request again when
 * the locale has changed or when some route option ids are not in the table.
 */
package app.navigation;

import net.Event;
import net.RequestQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocalizedOptions {

    /**
     * Volatile so that callers of getInstance see the table that reset most recently installed.
     */
    private volatile static LocalizedOptions instance;
    private static RequestQueue requestQueue;
    /**
     * Non-null while a LocaleRequest is outstanding; requestOptions submits at most one until
     * reset clears it.
     */
    private static Event pendingRequest;

    private final Locale locale;
    /**
     * Maps an Integer id to a DialogOption; if two options share an id, the later one wins.
     */
    private final HashMap options;

    private LocalizedOptions(Locale locale, DialogOption[] options) {
        this.locale = locale;
        this.options = new HashMap();
        for (DialogOption option : options) {
            this.options.put(option.id, option);
        }
    }

    /**
     * If the default Locale differs from the one the current options were
     * created for, this kicks off a request for an up-to-date set of
     * LocalizedOptions.
     */
    public static void refreshIfLocaleChanged() {
        // Needs initialize to have run, because instance is read without a null check.
        if (!Locale.getDefault().equals(instance.locale)) {
            requestOptions();
        }
    }

    public static void initialize(RequestQueue requestClient) {
        LocalizedOptions.requestQueue = requestClient;
        // Starts from an empty table so that lookups work before the reply arrives; until then
        // every id counts as unknown.
        instance = new LocalizedOptions(Locale.getDefault(),
                new DialogOption[0]);

        // Request a new set of LocalizedOptions.
        requestOptions();
    }

    /**
     * An id missing from the table counts as non-boolean, so nonBooleanOnly keeps unknown options.
     */
    private boolean isBooleanOption(int optionId) {
        DialogOption item = (DialogOption) options.get(optionId);
        return (item != null) && (item.type == OptionType.BOOLEAN);
    }

    private RouteOption[] filterByBoolean(RouteOption[] options,
            boolean booleanOptions) {
        ArrayList optionList = new ArrayList();
        for (RouteOption option : options) {
            if (isBooleanOption(option.getFirst()) == booleanOptions) {
                optionList.add(option);
            }
        }
        return (RouteOption[]) optionList
                .toArray(new RouteOption[optionList.size()]);
    }

    public static LocalizedOptions getInstance() {
        return instance;
    }

    /**
     * Synchronized together with requestOptions, so clearing the pending marker and submitting a
     * request never interleave.
     */
    static synchronized void reset(Locale locale, DialogOption[] options) {
        instance = new LocalizedOptions(locale, options);
        pendingRequest = null;
    }

    private static synchronized void requestOptions() {
        if (pendingRequest == null) {
            pendingRequest = new LocaleRequest();
            requestQueue.submit(pendingRequest);
        }
    }

    public RouteOption[] booleanOnly(RouteOption[] options) {
        return filterByBoolean(options, true);
    }

    public RouteOption[] nonBooleanOnly(RouteOption[] options) {
        return filterByBoolean(options, false);
    }

    public String[] textsFor(RouteOption[] routeOptions) {
        String[] result = new String[routeOptions.length];
        int i = 0;
        for (RouteOption routeOption : routeOptions) {
            DialogOption option = (DialogOption) options.get(routeOption.getFirst());
            if (option == null) {
                // A single unknown id makes the whole result null rather than a partly filled
                // array.
                result = null;
                break;
            }
            result[i] = option.text;
            ++i;
        }
        return result;
    }

    public int countKnown(RouteOption[] options) {
        int count = 0;
        for (RouteOption option : options) {
            if (this.options.containsKey(option.getFirst())) {
                ++count;
            }
        }
        return count;
    }

    public int countBoolean(RouteOption[] options) {
        int count = 0;
        for (RouteOption option : options) {
            if (isBooleanOption(option.getFirst())) {
                ++count;
            }
        }
        return count;
    }

    public void refreshIfMissing(RouteOption[] options) {
        // An empty array gives 0 known out of 0, so no request is made.
        if (countKnown(options) != options.length) {
            requestOptions();
        }
    }
}
