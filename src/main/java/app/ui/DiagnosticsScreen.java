package app.ui;

import app.directions.AppConstants;
import app.directions.NavSettings;
import app.directions.StringLookup;
import app.directions.UsageStats;
import app.experiments.ExperimentManager;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import cell.CellInfo;
import R.AppContext;
import R.Flags;
import R.Log2;
import geo.E6Point;
import labs.LabManager;
import map.MapView;
import map.TileRequest;
import model.ContainerItem;
import model.LayoutFactory;
import model.Triple;
import net.RequestQueue;
import session.SessionController;
import sys.SystemInfo;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import util.StringUtil;

import java.util.Vector;

public class DiagnosticsScreen extends AbstractController {

    /**
     * Stays true until the first reset, so start logs "i" on the first showing and "a" on every
     * later one.
     */
    private boolean firstRun = true;

    private final MapView mapView;

    protected final String accountId;

    protected final String productCode;

    public DiagnosticsScreen(WizardController context, String accountId,
            String productCode, MapView mapView,
            SessionController session)
    {
        super(context, session);
        this.mapView = mapView;
        this.accountId = accountId;
        this.productCode = productCode;
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        // A hit of 2001 returns 3. A hit of 2002 is handled as key code 8, so handleKey returns 1.
        // Any other hit returns 4.
        int result;
        switch (balloon.hitTest(event)) {
        case 2001:
            result = 3;
            break;
        case 2002:
            result = handleKey(KeyEventData.create(8));
            break;
        default:
            result = 4;
            break;
        }
        return result;
    }

    @Override
    public int handleKey(KeyEventData key) {
        // Only key code 8 returns 1 without touching the balloon; every other key goes to the
        // balloon and returns 3.
        int result;
        switch (key.getCode()) {
        case 8:
            result = 1;
            break;
        default:
            balloon.onKey(key);
            result = 3;
            break;
        }
        return result;
    }

    protected TextLabel buildTextItem(String value) {
        LayoutBuilder out = new LayoutBuilder();
        out.text(StyledString.of(value, Tag.SMALL));
        return out.build();
    }

    /**
     * Empty hook called after the cell info row and before the queue status row, so a subclass can
     * append its own rows at that point.
     */
    protected void addExtras(Vector out) {
    }

    @Override
    protected void start() {
        Log2.log((short) 8, firstRun ? "i" : "a");
        // The balloon is built only when none exists, so later starts show the figures captured at
        // that build rather than fresh ones.
        if (null==balloon) {
            balloon = LayoutFactory.getInstance().createElement(buildDiagnostics(),this);
        }
        this.balloon.setSelection(-1);
    }

    @Override
    protected void reset() {
        super.reset();
        firstRun = false;
    }

    @Override
    public Layer getHint() {
        return KeyBindings.DEFAULT;
    }

    @Override
    public Layer getLastBalloon() {
        return null;
    }

    protected ContainerItem buildDiagnostics() {
        Vector items= new Vector();
        RequestQueue q = RequestQueue.getInstance();
        // The first row fills the looked-up template with the product code, the fixed string
        // "4305" and the client id, in that order.
        items.addElement(buildTextItem(StringUtil.formatArray( StringLookup.lookup(977), new String[]{ productCode, "4305", AppContext.getClientId() }) ));
        items.addElement(buildTextItem(StringUtil.format( StringLookup.lookup(653), accountId )));
        items.addElement(buildTextItem( StringUtil.format( StringLookup.lookup(557), AppContext.getVersion()  )));
        if (AppContext.isChina()) {
            items.addElement(buildTextItem("China"));
        }
        UsageStats usage = UsageStats.getInstance();
        // Each count adds the total saved in UsageStats to the live count of the current
        // RequestQueue.
        items.addElement(buildTextItem(StringUtil.format( StringLookup.lookup(916), String.valueOf(SystemInfo.toInt(usage.getSavedTimeouts() + q.getTimeoutCount())) )));
        items.addElement(buildTextItem( StringUtil.format( StringLookup.lookup(915), String.valueOf(SystemInfo.toInt( usage.getSavedErrors() + q.getErrorCount() )) )));
        int currentValue = SystemInfo.toInt(SystemInfo.freeMemory());
        int targetValue = SystemInfo.toInt( SystemInfo.totalMemory() );
        items.addElement(buildTextItem(StringUtil.formatTwo(StringLookup.lookup(212), String.valueOf(currentValue), String.valueOf(targetValue))));
        items.addElement(buildTextItem( StringUtil.format( StringLookup.lookup(671), String.valueOf(SystemInfo.toInt(mapView.getLoadedCount())) ) ));
        int hits = usage.getTotalHits();
        int misses = usage.getTotalMisses();
        // The percentage of hits over hits plus misses, rounded down by integer division: 3 hits
        // and 1 miss give 300 / 4 = 75. With zero hits the result is 0 without dividing, which
        // also covers the case where both counts are zero.
        int hitPercent = hits == 0 ? 0 : (hits * 100) / (hits + misses);
        items.addElement(buildTextItem( StringUtil.format( StringLookup.lookup(209), String.valueOf(SystemInfo.toInt(mapView.getPendingCount())) ) ));
        items.addElement(buildTextItem( StringUtil.format( StringLookup.lookup(210), String.valueOf(hitPercent) ) ));
        items.addElement(buildTextItem( StringUtil.format( StringLookup.lookup(578), mapView.getCenter().toString() )));
        items.addElement(buildTextItem( StringUtil.format( StringLookup.lookup(580), E6Point.format(mapView.getViewXSpan(), mapView.getViewYSpan()) )));
        items.addElement(buildTextItem( StringUtil.format( StringLookup.lookup(582), String.valueOf(mapView.getZoom().getLevel()) )));
        CellInfo cellInfo = CellInfo.current();
        // A null or unknown cell gives a fixed N/A row. Otherwise the row lists cid, lac, mnc and
        // mcc, joined by colons.
        if (cellInfo == null || !cellInfo.isKnown()) {
            items.addElement(buildTextItem("myl: N/A"));
        } else {
            items.addElement(buildTextItem("myl: " + cellInfo.getCid() + ":" + cellInfo.getLac() + ":" + cellInfo.getMnc() + ":" + cellInfo.getMcc()));
        }
        addExtras(items);
        items.addElement(buildTextItem( StringUtil.format( StringLookup.lookup(781), q.getStatus() ) ));
        if (Flags.isDebug()) {
            long cookie = q.getCookie();
            // Prints the high 32 bits in hex without padding, then the low 32 bits padded to eight
            // hex digits. OR-ing in bit 32 forces a leading 1 that substring(1) drops, so a low
            // half of 0x1a becomes "10000001a" and then "0000001a".
            items.addElement(buildTextItem("Cookie: " + Integer.toHexString((int) ((cookie & -4294967296L) >> 32)) + Long.toHexString((cookie & 0xFFFFFFFFL) | 0x100000000L).substring(1) ));
        }
        boolean isServerNotifyOverride = NavSettings.getInstance().isNotTracking();
        // The experiments row appears only when NavSettings reports not tracking and an
        // ExperimentManager instance exists.
        if (isServerNotifyOverride && ExperimentManager.getInstance() != null) {
            items.addElement(buildTextItem("Experiments: " + ExperimentManager.getInstance().getEnabledIdsText()));
        }
        if (LabManager.getInstance() != null) {
            items.addElement(buildTextItem("Labs: " + LabManager.getInstance().getEnabledIdsText()));
        }
        // The row shows the platform tile size, 240 on a large screen or 160 otherwise, and the
        // TileRequest count.
        items.addElement(buildTextItem( StringUtil.formatThree(StringLookup.lookup(181), String.valueOf(AppContext.getPlatform().getTileSize()), UIHelper.isLargeScreen() ? "240" : "160", String.valueOf(TileRequest.getCount()))));
        if (Flags.isDebug()) {
            String text = "Network: OK";
            if (RequestQueue.getInstance().getLastError() != null) {
                Throwable t = RequestQueue.getInstance().getLastError();
                text = "Network: Error - " + t.getMessage() + " " + String.valueOf(t.getClass());
            }
            items.addElement(buildTextItem(text));
        }
        // free and total memory
        Log2.logPair((short) 22, "fm", ""+currentValue);
        Log2.logPair((short) 22, "tm", ""+targetValue);
        LayoutBuilder split = new LayoutBuilder();
        split.text(StyledString.of(AppConstants.COPYRIGHT_NOTICE, Tag.SMALL));
        Triple footerItem = new Triple(split.build(), null);
        return new ContainerItem(StringLookup.lookup(807), footerItem, items, null);
    }
}
