/*
 * Takes URLs to open, checks and logs them, and leaves the actual work to the map controller's
 * task runner. openUrlWithFlags stores the URL and a flag under the object lock and posts this
 * object. run takes the URL, clears it and calls dispatchUrl. dispatchUrl either loads the whole
 * URL through the map controller or parses its query for a view, a span and an action. The action
 * then drives the navigation controller with a search, a single location, or a route built from
 * start and end targets.
 */
package app.directions;

import app.map.MapController;
import app.map.UIHelper;
import app.ui.DirectionsWizard;
import R.Log2;
import java.io.IOException;
import java.util.Hashtable;
import store.UrlEncoder;
import util.StringUtil;

/**
 * Holds a single URL and posts itself to the controller's task runner, which dispatches it in run. A
 * second open before run replaces the stored URL.
 */
public class UrlIntentHandler implements Runnable {
    public static final String[] MIME_TYPES = new String[]{"application/vnd.google.gmm", "application/vnd.google-earth.kml+xml", "application/vnd.google-earth.kmz"};
    /**
     * Stays 0 until the first setSource with another value, since setSource never overwrites a
     * non-zero source.
     */
    private int source = 0;
    private String url = null;
    private boolean pending;
    private boolean hasPending;
    private NavigationListener listener;
    private final MapController mapController;
    private final NavigationController navigationController;

    public UrlIntentHandler(NavigationListener listener, MapController mapController) {
        this.listener = listener;
        this.mapController = mapController;
        this.navigationController = mapController.getNavigationController();
    }

    static SourceSpec parseTarget(String value, int fallback) {
        SourceSpec target;
        if (value != null && value.length() != 0) {
            if ("@map".equals(value)) {
                target = new SourceSpec(3);
            } else if ("@gps".equals(value)) {
                target = new SourceSpec(2);
            } else if (value.startsWith("@latlon:")) {
                String rest = value.substring("@latlon:".length());
                // 44 is the comma character, and only the first comma splits, so "1,2,3" gives
                // parts "1" and "2,3".
                int comma = rest.indexOf(44);
                if (comma == -1) {
                    target = new SourceSpec(3);
                } else {
                    String startText = rest.substring(0, comma);
                    comma++;
                    String endText = rest.substring(comma);

                    try {
                        target = new SourceSpec(StringUtil.parseFixed(startText, 6), StringUtil.parseFixed(endText, 6));
                    } catch (NumberFormatException e) {
                        target = new SourceSpec(3);
                    }
                }
            } else {
                target = new SourceSpec(value);
            }
        } else {
            target = new SourceSpec(fallback);
        }

        return target;
    }

    /**
     * The URL must be non-null; openUrlWithFlags checks this before calling. After trimming, it
     * accepts any URL containing "/gmm/x", and any with .kml, .kmz or .gmml at the end or followed
     * by ? or #, as in "a.kml?v=1". Other URLs pass only if they start with the fixed maps prefix
     * and contain "output=kml", so "a.txt" is rejected.
     */
    public static boolean isSupportedUrl(String url) {
        url = url.trim();
        if (url.indexOf("/gmm/x") != -1) {
            return true;
        } else if (!url.endsWith(".kml") && !url.endsWith(".kmz") && !url.endsWith(".gmml") && url.indexOf(".kml?") == -1 && url.indexOf(".kmz?") == -1 && url.indexOf(".gmml?") == -1 && url.indexOf(".kml#") == -1 && url.indexOf(".kmz#") == -1 && url.indexOf(".gmml#") == -1) {
            return !url.startsWith("http://maps.google.com/maps") ? false : url.indexOf("output=kml") != -1;
        } else {
            return true;
        }
    }

    /**
     * When the flag is true the whole URL is loaded; otherwise dispatchGmm parses it. Any
     * exception is logged here instead of reaching the task runner.
     */
    private void dispatchUrl(String url, boolean gmm) {
        try {
            int result = gmm ? this.handleGmm(url) : this.dispatchGmm(url);
            if (result == 7) {

            }
        } catch (Exception e) {
            Log2.logThrowable("GmmInvocationHelper", e);
        }

    }

    public static String stripLatLon(String url) {
        int prefixLength = "=@latlon:".length();
        int ellipsisLength = "...".length();
        int ampersandLength = "&".length();
        int from = 0;

        int index;
        while ((index = url.indexOf("=@latlon:", from)) >= 0) {
            int valueStart = index + prefixLength;
            int end = url.indexOf("&", valueStart);
            String truncated = url.substring(0, valueStart) + "...";
            if (end > 0) {
                url = truncated + url.substring(end);
            } else {
                url = truncated;
            }

            // Resumes just past the inserted "...&", so text already masked is not searched again.
            // In the example, from moves from 10 to 14, the index of "b".
            from = valueStart + ellipsisLength + ampersandLength;
        }

        return url;
    }

    /**
     * Decodes the pairs after the first '?', splitting on '&' and then at each pair's first '='.
     * Pairs without '=' are skipped, and a repeated key keeps its last value, so "x?a=1&b&a=2"
     * gives {a=2}. No '?', or a '?' as the last character, gives an empty table. If decoding
     * throws, the loop stops and the pairs already stored are kept.
     */
    public static Hashtable parseQuery(String url) {
        Hashtable params = new Hashtable();
        int qIndex = url.indexOf('?');
        if (qIndex != -1 && qIndex != url.length() - 1) {
            String[] pairs = StringUtil.split(url.substring(url.indexOf('?') + 1), '&');

            try {
                for (int i = 0; i < pairs.length; ++i) {
                    String pair = pairs[i];
                    // 61 is the '=' character.
                    int eq = pair.indexOf(61);
                    if (eq != -1) {
                        String key = UrlEncoder.decode(pair.substring(0, eq));
                        eq++;
                        params.put(key, UrlEncoder.decode(pair.substring(eq)));
                    }
                }
            } catch (IOException e) {
                Log2.logThrowable("Error parsing URL: " + url, e);
            }
        }

        return params;
    }

    /**
     * Returns 8, which dispatchUrl does not act on.
     */
    private int handleGmm(String url) {
        this.mapController.loadUrl(url);
        return 8;
    }

    /**
     * The first non-zero source wins.
     */
    public void setSource(int source) {
        if (this.source == 0) {
            this.source = source;
        }
    }

    public void openUrl(String url, boolean log) {
        // URLs without "/gmm/x" are loaded whole by the controller; those with it are parsed for an
        // action by dispatchGmm.
        boolean isKml = url.indexOf("/gmm/x") == -1;
        this.openUrlWithFlags(url, isKml, log);
    }

    /**
     * With log set, an unsupported URL is logged under "x" and dropped without being posted. A
     * supported one sets the source, 4 for a whole-URL load and 3 otherwise, and is logged under
     * "k" or "u" with its lat/lon values masked. Without log no support check is made. A null URL
     * is ignored.
     */
    public void openUrlWithFlags(String url, boolean isKml, boolean log) {
        if (url != null) {
            if (log) {
                String safeUrl = stripLatLon(url);
                if (!isSupportedUrl(url)) {
                    Log2.logEvent((short) 52, "x", safeUrl);
                    return;
                }

                if (isKml) {
                    this.setSource(4);
                    Log2.logEvent((short) 52, "k", safeUrl);
                } else {
                    this.setSource(3);
                    Log2.logEvent((short) 52, "u", safeUrl);
                }
            }

            // Written under the same lock run reads them with, since run executes on the task
            // runner.
            synchronized (this) {
                this.url = url;
                this.hasPending = true;
                this.pending = isKml;
            }
            // Posted outside the lock, and each call posts again.
            this.mapController.getTaskRunner().post(this);
        }
    }

    /**
     * view MAPV sets map type 0 and SATV sets 1; anything else leaves it unchanged. span "a,b"
     * gives spanStart and spanEnd via StringUtil.parseFixed with 6. A span with no comma, or with
     * an unparsable first part, leaves both at -1. An unparsable second part keeps spanStart but
     * leaves spanEnd at -1, as in "0.5,x".
     */
    int dispatchGmm(String url) {
        int spanEnd = -1;
        Hashtable params = parseQuery(url);
        String view = (String) params.get("view");
        if ("MAPV".equals(view)) {
            this.mapController.setMapType(0);
        } else if ("SATV".equals(view)) {
            this.mapController.setMapType(1);
        }

        int spanStart;
        String span = (String) params.get("span");
        if (span != null) {
            int comma = span.indexOf(44);
            if (comma == -1) {
                spanStart = -1;
            } else {
                try {
                    spanStart = StringUtil.parseFixed(span.substring(0, comma), 6);
                    comma++;
                } catch (NumberFormatException e) {
                    spanStart = -1;
                    // Same as falling through to the final call with both spans at -1.
                    return this.doDispatchGmm(params, spanStart, spanEnd);
                }

                try {
                    spanEnd = StringUtil.parseFixed(span.substring(comma), 6);
                } catch (NumberFormatException e) {
                }
            }
        } else {
            spanStart = -1;
        }

        return this.doDispatchGmm(params, spanStart, spanEnd);
    }

    /**
     * BUSI passes q and target a to startNavigation. LOCN passes target a with title, description
     * and phone to resumeWith. ROUT builds directions from start to end. A missing a defaults to
     * 3, and a missing start or end defaults to 4. Returns 5 when handled and 7 for a missing or
     * unknown action; for LOCN the result follows what resumeWith reports.
     */
    private int doDispatchGmm(Hashtable params, int spanStart, int spanEnd) {
        String action = (String) params.get("action");
        boolean handled;
        if ("BUSI".equals(action)) {
            String query = (String) params.get("q");
            SourceSpec target = parseTarget((String) params.get("a"), 3);
            this.navigationController.startNavigation(query, null, target, spanStart, spanEnd, false, false);
            handled = true;
        } else if ("LOCN".equals(action)) {
            SourceSpec target = parseTarget((String) params.get("a"), 3);
            String title = (String) params.get("title");
            String description = (String) params.get("description");
            String phone = (String) params.get("phone");
            handled = this.navigationController.resumeWith(target, title, description, phone, spanStart, spanEnd);
        } else if ("ROUT".equals(action)) {
            SourceSpec start = parseTarget((String) params.get("start"), 4);
            SourceSpec end = parseTarget((String) params.get("end"), 4);
            // Read from DirectionsWizard on each route. Modes 1, 2 and 3 pick ChannelPacket,
            // ListPacket and DirectionsRecord, and any other value picks RouteDirections.
            int type = DirectionsWizard.loadDirectionsMode();
            PairedSelection pair = new PairedSelection(start.toRequest(), end.toRequest());
            Directions directions;
            switch (type) {
                case 1:
                    directions = new ChannelPacket(pair, UIHelper.getInstance().getIconCache());
                    break;
                case 2:
                    directions = new ListPacket(pair);
                    break;
                case 3:
                    directions = new DirectionsRecord(pair);
                    break;
                default:
                    directions = new RouteDirections(pair);
            }

            this.navigationController.handleRoute(directions);
            handled = true;
        } else {
            handled = false;
        }

        return handled ? 5 : 7;
    }

    /**
     * Copies and clears under the lock, so a concurrent openUrl is seen either fully or not at
     * all. pending is the flag dispatchUrl receives.
     */
    @Override
    public void run() {
        String url;
        boolean pending;
        synchronized (this) {
            url = this.url;
            pending = this.pending;
            // Cleared before dispatch, so a repeated run does nothing.
            this.url = null;
        }
        if (url != null) {
            this.dispatchUrl(url, pending);
        }
    }
}
