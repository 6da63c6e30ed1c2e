/*
 * Shared recorder for a tap-to-measure mode. While recording, each accepted map tap is appended as
 * a point; the running total distance is shown as a status message, and the layer is refreshed.
 * Points get cycling marker glyphs. From two points on, a single Line overlay joins them in tap
 * order. setMapController must be called before handleTap or stopRoute, because both use
 * mapController. The recording flag decides whether updateTasks creates the record node or the
 * idle node.
 */
package app.map;

import app.directions.StringLookup;
import app.geometry.Point;
import labs.MeasureLab;
import R.Log2;
import geo.E6Point;
import graphics.Canvas2;
import graphics.Image;
import input.GestureEvent2;
import map.Line;
import map.MapView;
import model.EditableItem;
import model.NodeFactory;
import util.StringUtil;
import java.util.Vector;
import view.BaseListScreen;

public class TrackRecorder implements ItemProvider {

    /**
     * Point i is drawn with markerChars[i % 4], so the fifth point reuses the first glyph.
     */
    private final static char[] markerChars = {
            UIHelper.glyph124,
            UIHelper.glyph125,
            UIHelper.glyph126,
            UIHelper.glyph127
    };

    /**
     * Null while fewer than two points exist; otherwise it holds one Line through all points in
     * insertion order.
     */
    private ViewportConfig[] overlays;

    MapController mapController;

    private EditableItem idleTask;
    private EditableItem recordTask;

    private boolean recording = false;

    private Vector points = new Vector();

    private final Point scratchPoint = new Point();

    TrackRecorder() {
    }

    /**
     * Nested holder class, so the shared recorder is created on the first getInstance call.
     */
    private static class SharedState {
        static final TrackRecorder state = new TrackRecorder();
    }

    public static TrackRecorder getInstance() {
        return SharedState.state;
    }

    private void rebuildOverlays() {
        if (points.size() < 2) {
            overlays = null;
            return;
        }
        E6Point[] path = new E6Point[points.size()];
        for (int i = 0; i < path.length; ++i) {
            path[i] = (E6Point) points.elementAt(i);
        }
        // Rebuilt from a fresh array on each change; this is the array that getItems returns.
        overlays = new ViewportConfig[]{
                new Line(path, 0xFF2A4568, 5)
        };
    }

    /* package */ final void updateTasks() {
        // Reads the shared instance's flag. Both nodes are cancelled before a new one is made, so
        // at most one exists afterwards: arguments 11 with ConfirmActionListener while recording,
        // and 10 with CancelActionListener otherwise.
        if (getInstance().isRecording()) {
            cancelIdleTask();
            cancelRecordTask();
            recordTask = NodeFactory.getInstance().createNode(5, 20, 11, new ConfirmActionListener(this));
        } else {
            cancelRecordTask();
            cancelIdleTask();
            idleTask = NodeFactory.getInstance().createNode(5, 20, 10, new CancelActionListener(this));
        }
    }

    /**
     * Resets the node before dropping the reference; safe to call when no node exists.
     */
    private void cancelIdleTask() {
        if (idleTask != null) {
            idleTask.reset();
            idleTask = null;
        }
    }

    private void cancelRecordTask() {
        if (recordTask != null) {
            recordTask.reset();
            recordTask = null;
        }
    }

    @Override
    public ViewportConfig[] getItems() {
        return overlays;
    }

    public void addPoint(E6Point point) {
        points.addElement(point);
        // Logs "u-add" only when the second point arrives, the first time a distance exists;
        // further points do not log.
        if (points.size() == 2) {
            Log2.log((short) 71, "u-add", "" + MeasureLab.instance.getId());
        }
        rebuildOverlays();
    }

    /**
     * When the MeasureLab experiment is disabled, both nodes are cancelled instead of one being
     * created.
     */
    public void setMapController(MapController mapController) {
        this.mapController = mapController;
        if (MeasureLab.instance.isEnabled()) {
            updateTasks();
        } else {
            cancelIdleTask();
            cancelRecordTask();
        }
    }

    /**
     * Projects each point to the screen and centers its glyph image on it, using the shared
     * scratch point.
     */
    public void draw(Canvas2 graphics, MapView map) {
        for (int i = 0; i < points.size(); ++i) {
            map.project((E6Point) points.elementAt(i), scratchPoint);
            Image icon = UIHelper.getInstance().getWhatsNewDots().getImage(markerChars[i % markerChars.length]);
            graphics.drawImage(icon, scratchPoint.getX() - icon.getWidth() / 2, scratchPoint.getY() - icon.getHeight() / 2);
        }
    }

    /**
     * Consumes the tap only when recording, location is enabled, the event is a tap, and no active
     * screen has a highlight. Otherwise it returns false so other handlers can act.
     */
    public boolean handleTap(GestureEvent2 event, MapView map, TrackController dataSource, SettingsMenu dataCallback) {
        if (isRecording() && mapController.isLocationEnabled() && event.isTap()) {
            BaseListScreen screen = mapController.getMapPanel().getActiveScreen();
            if (screen == null || !screen.isHighlightActive()) {
                int x = event.getX();
                int y = event.getY();
                E6Point point = map.pointAt(x, y);
                // Adds to the shared instance. The first tap leaves the distance at 0, so no
                // status is shown or refresh made until a second point exists.
                TrackRecorder.getInstance().addPoint(point);
                int distance = TrackRecorder.getInstance().getDistance();
                if (distance > 0) {
                    String str = DistanceFormat.formatImperial(distance, 0);
                    String units = StringLookup.lookup(584);
                    mapController.showStatus(StringUtil.format(units, str));
                    dataSource.refresh();
                }
                // Runs for every accepted tap, including the first one with no distance.
                dataCallback.setActive(true);
                return true;
            }
        }
        return false;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts from a new empty point list; the overlays are rebuilt on the next addPoint.
     */
    public void startRecording() {
        recording = true;
        points = new Vector();
        Log2.log((short) 71, "u-start", "" + MeasureLab.instance.getId());
    }

    public void stopRecording() {
        recording = false;
        // The point count is joined into the action string before the list is cleared, so the log
        // records how many points were tapped.
        Log2.log((short) 71, "u-stop" + points.size(), "" + MeasureLab.instance.getId());
        points.removeAllElements();
        overlays = null;
    }

    /**
     * Sums consecutive pairs in tap order. Example: points A, B, C give distance(A, B) +
     * distance(B, C). Fewer than two points give 0.
     */
    public int getDistance() {
        E6Point prevPoint;
        int distance = 0;
        if (points.size() > 1) {
            prevPoint = (E6Point) points.elementAt(0);
            for (int k = 1; k < points.size(); ++k) {
                E6Point point = (E6Point) points.elementAt(k);
                distance += DistanceFormat.distanceBetween(prevPoint, point);
                prevPoint = point;
            }
        }
        return distance;
    }

    /**
     * Stops the route service and then recreates the node that matches the current recording
     * state.
     */
    public void stopRoute() {
        mapController.stopRouteService();
        updateTasks();
    }
}
