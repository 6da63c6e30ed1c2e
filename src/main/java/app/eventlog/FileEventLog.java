/*
 * Loads a recorded navigation track from XML into an in-memory event list, along with the
 * destination and travel mode the track names. Both constructors pass a stream to parseStream,
 * which parses the document and turns each event element into a typed Event through parseEvent. It
 * fills in missing timestamps, then reads the first destination element into the inherited uri,
 * action and destination fields. Location events from the base-location provider are rewritten in
 * the DOM to gps or network. A provider status event is inserted whenever that provider changes,
 * tracked through lastProvider. Events come only from the parsed input, because add throws.
 */
package app.eventlog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationProvider;
import android.net.Uri;

import app.diagnostics.MapsLog;
import app.event.Event;
import geo.GeoPoint;
import app.navigation.Waypoint;

import com.google.android.maps.driveabout.app.DestinationUri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FileEventLog extends NavigationEventLog {
    private static final String TRACK_DIR = MapsLog.appDataDir + "/track";
    /**
     * loadSample checks for this file first and falls back to the bundled default track only when
     * it is absent or cannot be opened.
     */
    private static final String SAMPLE_TRACK_PATH = TRACK_DIR + "/sample.track";

    /**
     * Whichever stream is chosen is closed in the finally block after parsing, whether parsing
     * returned or threw.
     */
    public static NavigationEventLog loadSample(Context context) {
        InputStream sampleInputStream = null;
        File fdDriveAboutDir = new File(SAMPLE_TRACK_PATH);
        if (fdDriveAboutDir.exists()) {
            try {
                sampleInputStream = new FileInputStream(fdDriveAboutDir);
            } catch (IOException e) {
            }
        }
        // Reached both when the sample file does not exist and when opening it threw, since that
        // exception is swallowed above.
        if (sampleInputStream == null) {
            Resources r = context.getResources();
            sampleInputStream = r.openRawResource(R.raw.default_track);
        }

        try {
            return new FileEventLog(context, sampleInputStream);
        } finally {
            try {
                // A failure to close is ignored, so it cannot replace the parse result or a parse
                // exception.
                sampleInputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Parsed events in document order. A provider status event sits directly before the location
     * event whose provider switch produced it.
     */
    ArrayList events = new ArrayList();
    /**
     * Set only from the destination element and stays 0 when the log has none.
     */
    private int travelMode;
    /**
     * Provider of the most recent base-location event. Starting at gps means a first network fix
     * adds a status event, but a first gps fix does not.
     */
    private String lastProvider = "gps";

    public FileEventLog(Context context, File file) {
        super(context);
        try {
            FileInputStream fileStream = new FileInputStream(file);
            try {
                parseStream(fileStream);
            } finally {
                try {
                    fileStream.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException ioe) {
            // Only opening the file can reach here. parseStream reports its own failures as
            // IllegalArgumentException, and close errors are swallowed, so a missing file surfaces
            // as an unchecked RuntimeException.
            throw new RuntimeException(ioe);
        }
    }

    public FileEventLog(Context context, InputStream resourceAsStream) {
        super(context);
        // The stream is not closed here; the caller keeps ownership of it, as loadSample does.
        parseStream(resourceAsStream);
    }

    /**
     * Chooses the Event subtype from the node name of the event element's first child and returns
     * null for any unrecognized name, which parseStream skips. The child element must directly
     * follow the opening tag, because a whitespace text node would be taken as the first child,
     * and its name '#text' matches no case.
     */
    private Event parseEvent(Node e) {
        Event event = null;
        String name = e.getFirstChild().getNodeName();
        if (name.equals("location")) {
            // Every location child must carry a provider attribute, because its value is read here
            // without a check.
            String providerName = e.getFirstChild().getAttributes().getNamedItem("provider").getNodeValue();
            boolean isBaseLocation = providerName.equals("driveabout_base_location");
            if (isBaseLocation) {
                // Replace the base-location provider with the real one and record provider switches.
                fixProviderName(e);
                addProviderChange(e);
            }
            // Built after the DOM rewrite, so a base-location event reaches LocationEvent with
            // provider gps or network.
            event = new LocationEvent(e);
        } else if (name.equals("locationenabled")) {
            event = new LocationEnabledEvent(e);
        } else if (name.equals("locationdisabled")) {
            event = new LocationDisabledEvent(e);
        } else if (name.equals("locationstatuschanged")) {
            event = new LocationStatusEvent(e);
        } else if (name.equals("gpsstatus")) {
            event = new GpsStatusEvent(e);
        } else if (name.equals("orientation")) {
            event = new OrientationEvent(e);
        } else if (name.equals("ui")) {
            // fromNode chooses a UiEvent subclass based on which param attributes the node
            // carries.
            event = UiEvent.fromNode(e);
        } else if (name.equals("key")) {
            event = new KeyPressEvent(e);
        } else if (name.equals("touch")) {
            event = new TouchEvent(e);
        } else if (name.equals("networksdisabled")) {
            event = new NetworkDisabledEvent(e);
        } else if (name.equals("networksenabled")) {
            event = new NetworksEnabledEvent(e);
        } else if (name.equals("sleep")) {
            event = new SleepEvent(e);
        } else if (name.equals("assert") || name.equals("assertNot")) {
            // Both assert and assertNot become AssertionEvent, which receives the node to tell
            // them apart.
            event = new AssertionEvent(e);
        }
        return event;
    }

    /**
     * Reads the events first and then the destination. Every parser setup, SAX or I/O failure is
     * printed and rethrown as IllegalArgumentException, so callers see one unchecked type.
     */
    private void parseStream(InputStream resourceAsStream) {
        try {
            // inhale document
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Track files need no external entities; keep the parser from resolving them.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException unsupported) {
                // Not supported by this parser.
            }
            DocumentBuilder builder;
            builder = factory.newDocumentBuilder();
            Document doc = builder.parse(resourceAsStream);

            // walk event nodes
            NodeList eventNodes = doc.getElementsByTagName("event");
            Event last = null;
            // Null results from parseEvent are skipped without updating last, so the next event
            // still inherits from the last real one.
            for (int i = 0; i < eventNodes.getLength(); i++) {
                Node eventNode = eventNodes.item(i);
                Event event = parseEvent(eventNode);
                if (event == null) continue;
                // Events without a timestamp take the previous event's timestamp.
                if (event.getTimestamp() == 0L && last != null) {
                    // For example, timestamps 500, 0, 0, 800 become 500, 500, 500, 800. A 0 on the
                    // very first event stays 0 because last is still null.
                    event.setTimestamp(last.getTimestamp());
                }
                last = event;
                events.add(event);
            }

            // walk other nodes
            NodeList destinations = doc.getElementsByTagName("destination");
            // Only the first destination element is read; any later ones are ignored.
            if (destinations.getLength() > 0) {
                Node destinationNode = destinations.item(0);
                NamedNodeMap attributes = destinationNode.getAttributes();

                Node uriAttr = attributes.getNamedItem("uri");
                if (uriAttr != null) {
                    uri = uriAttr.getNodeValue();
                    DestinationUri intentBuilder = new DestinationUri(uri);
                    // A URI that DestinationUri cannot parse aborts the whole load.
                    if (!intentBuilder.isValid()) {
                        // The exception thrown here is not one of the caught types, so it
                        // propagates unchanged.
                        throw new IllegalArgumentException("Unable to parse URI:" + uri);
                    }
                    // With a URI present, the destination and travel mode come entirely from
                    // DestinationUri, and the address, lat, lng and title attributes are not
                    // consulted.
                    this.destination = intentBuilder.getSearchTarget();
                    this.travelMode = intentBuilder.getTravelMode();
                } else {
                    // No URI given: build one from the address or exact coordinates.
                    Node addressAttr = attributes.getNamedItem("address");
                    String address = addressAttr != null ? addressAttr.getNodeValue() : null;

                    Node albTag = attributes.getNamedItem("lat");
                    Node lblTag = attributes.getNamedItem("lng");
                    // A point is built only when both lat and lng are present. Each is read as an
                    // integer, so a non-numeric value throws NumberFormatException, which the
                    // catches below do not handle.
                    GeoPoint latlng = (albTag != null && lblTag != null) 
                        ? new GeoPoint(Integer.parseInt(albTag.getNodeValue()), 
                            Integer.parseInt(lblTag.getNodeValue()))
                        : null;

                    Node nameAttr = attributes.getNamedItem("title");
                    String name = nameAttr != null ? nameAttr.getNodeValue() : null;

                    this.destination = new Waypoint(address, latlng, name, null);

                    Node travel = attributes.getNamedItem("travelmode");
                    // Only the value "w" selects mode 2; any other or missing value gives 0.
                    this.travelMode = travel != null && "w".equals(travel.getNodeValue()) ? 2 : 0;

                    // The rebuilt URI is kept so that writeFooter emits a destination line for
                    // this log even though the file gave no uri attribute.
                    Uri uri_ = DestinationUri.build(new Waypoint[] {destination}, 0, travelMode);
                    uri = uri_.toString();
                }

                Node actionAttr = attributes.getNamedItem("action");
                // Defaults to ACTION_VIEW when the element has no action attribute.
                action = (actionAttr == null) ? Intent.ACTION_VIEW : actionAttr.getNodeValue();
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        } catch (SAXException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }

    }

    /**
     * Sets the provider name to 'network' if the location text ends with
     * "false", and to 'gps' otherwise.
     *
     * @param node The location event node.
     */
    private void fixProviderName(Node node) {
        Node child = node.getFirstChild();
        String status = child.getFirstChild().getNodeValue();
        String providerName = "gps";
        if (status.endsWith("false")) {
            providerName = "network";
        }
        NamedNodeMap attrs = child.getAttributes();
        Node providerNode = attrs.getNamedItem("provider");
        // Rewriting the attribute in the DOM means both addProviderChange and the LocationEvent
        // constructor read the corrected name from the same node.
        providerNode.setNodeValue(providerName);
    }

    /**
     * If the previous location event used a different provider, adds an
     * appropriate event.
     *
     * @param node The location event node.
     */
    private void addProviderChange(Node node) {
        Node child = node.getFirstChild();
        NamedNodeMap attrs = child.getAttributes();
        Node namedItem = attrs.getNamedItem("provider");
        String name = namedItem.getNodeValue();
        if (!name.equals(lastProvider)) {
            // One millisecond before the location event.
            NamedNodeMap eventAttrs = node.getAttributes();
            Node nodeTime = eventAttrs.getNamedItem("time");
            
            // For example, an event element with time '10000' yields a status event at 9999. The
            // time attribute must be present and numeric.
            long time = Long.parseLong(nodeTime.getNodeValue()) - 1;
            // lastProvider changes only on a switch, so repeated fixes from the same provider add
            // nothing.
            lastProvider = name;
            int level = name.equals("gps") ? 
                LocationProvider.AVAILABLE : LocationProvider.TEMPORARILY_UNAVAILABLE;
            // The status event always names the gps provider: AVAILABLE when switching to gps and
            // TEMPORARILY_UNAVAILABLE when switching to network. It is added straight to events,
            // so the timestamp fill-in in parseStream does not apply to it.
            LocationStatusEvent lse = new LocationStatusEvent(time, "gps", level, null);
            events.add(lse);
        }
    }

    @Override
    public void add(Event e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List getEvents() {
        // Returns the internal list itself rather than a copy.
        return events;
    }

}
