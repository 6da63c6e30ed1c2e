/*
 * Draws a map scale bar near the bottom-left corner, with a metric distance on its lower side and
 * an imperial distance on its upper side. update measures the ground distance spanned by a fixed
 * screen width at the bar's origin. It then picks the largest round value from each table that
 * fits and converts it back to a pixel length. draw uses the origin, lengths and texts that update
 * stored, so update has to run first. Until it has, or after a null map clears the state, both
 * lengths are zero and draw renders nothing. One shared instance is created lazily through
 * getInstance.
 */
package app.map;

import app.directions.LineStyleFactory;
import app.directions.StringLookup;
import app.geometry.Point;
import geo.E6Point;
import graphics.Canvas2;
import graphics.TextLayout;
import map.MapView;
import util.StringUtil;

public class ScaleBarOverlay {

    /**
     * Ascending round distances in meters. update scans from the end, so the first entry not above
     * the measured length is the largest that fits.
     */
    private static final int[] scaleMeters = new int[]{
            5,
            10,
            20,
            50,
            100,
            200,
            500,
            1000,
            2000,
            5000,
            10000,
            20000,
            50000,
            100000,
            200000,
            500000,
            1000000,
            2000000,
            5000000
    };

    /**
     * Ascending round distances in feet. Entries from 5280 up are whole multiples of a mile (5280
     * ft), so dividing by 5280 yields an exact mile count for the label.
     */
    private static final int[] scaleFeet = new int[]{
            20,
            50,
            100,
            200,
            500,
            1000,
            2000,
            5280,
            10560,
            26400,
            52800,
            105600,
            264000,
            528000,
            1056000,
            2640000,
            5280000,
            10560000,
            26400000
    };


    /**
     * Two text styles that drawText swaps between halo and foreground, so the label stays readable
     * on light or dark map content.
     */
    private static final TextLayout blackPaint = LineStyleFactory.createStylePress(true, 0xFF000000);
    private static final TextLayout whitePaint;

    static {
        TextLayout paint = LineStyleFactory.createStylePress(true, 0xFFffffff);
        whitePaint = paint;
    }

    /**
     * Pixel sizes scaled for the screen in the constructor. The half values position the bar
     * around its vertical center originY.
     */
    private int margin = 0;
    private int barHeight = 0;
    private int maxWidth = 0;
    private int lineWidth = 0;

    private int halfBarHeight = 0;
    private int halfLineWidth = 0;

    /**
     * Pixel lengths of the chosen metric and imperial distances, measured from originX. When both
     * are 0, draw skips drawing.
     */
    private int metricLength = 0;
    private int imperialLength = 0;

    private String metricText = "";
    private String imperialText = "";

    /**
     * Reused output buffer for fillOffsetPoint, so update does not allocate a point on each call.
     */
    private final Point scratchPoint = new Point();

    private int originX = 0;
    private int originY = 0;

    private UIHelper resources = UIHelper.getInstance();

    ScaleBarOverlay() {
        margin = UIHelper.scaleForScreen(4);
        barHeight = UIHelper.scaleForScreen(24);
        maxWidth = UIHelper.scaleForScreen(120);
        lineWidth = UIHelper.scaleForScreen(2);

        halfBarHeight = barHeight / 2;
        halfLineWidth = lineWidth / 2;

        updateLayout(false);
    }

    public static ScaleBarOverlay getInstance() {
        return ConfigHolder.config;
    }

    /**
     * Draws the text four times at one-pixel offsets in one style to form an outline, then once on
     * top in the other. forRetina true gives a black outline with white text; false gives the
     * reverse.
     */
    private static void drawText(Canvas2 graphics, String text, boolean forRetina, int x, int y) {
        graphics.setFont(forRetina ? blackPaint : whitePaint);
        graphics.drawString(text, x - 1, y);
        graphics.drawString(text, x + 1, y);
        graphics.drawString(text, x, y - 1);
        graphics.drawString(text, x, y + 1);

        graphics.setFont(forRetina ? whitePaint : blackPaint);
        graphics.drawString(text, x, y);
    }

    /**
     * Example at scale 1 with screen height 800 and line height 20: originX = 8 and originY = 800
     * - 8 - 12 - 20 = 760. In horizontal layout, originY moves up by a further touch size.
     */
    private void updateLayout(boolean horizontalLayout) {
        originX = margin * 2;
        originY = resources.getScreenHeight() - margin * 2 - halfBarHeight - resources.getLineHeight();

        if (horizontalLayout) {
            originY -= resources.getTouchSize();
        }
    }

    public void update(MapView map, boolean horizontalLayout) {
        // A null map clears all lengths and texts, so a later draw shows nothing; the layout is
        // left unchanged.
        if (map == null) {
            imperialLength = 0;
            metricLength = 0;

            metricText = "";
            imperialText = "";
            return;
        }

        updateLayout(horizontalLayout);

        // Both points lie on the bar's row, maxWidth pixels apart, so their distance is the most
        // the bar may represent.
        E6Point leftPoint = map.pointAt(originX, originY);
        E6Point rightPoint = map.pointAt(originX + maxWidth, originY);

        double lengthInMeters = Math.sqrt(leftPoint.squaredDistanceTo(rightPoint));
        // The measured length, treated as meters, converted to feet with 3.2808399 feet per meter.
        double lengthInFeets = 3.2808399D * lengthInMeters;

        metricLength = 0;
        metricText = "";
        // Example: 730 m skips every larger entry and stops at 500, so the label uses lookup(176)
        // with "500". For 2400 m it stops at 2000 and uses lookup(175) with "2". Below 5 m nothing
        // matches, so the length stays 0 and the text stays empty.
        for (int i = (scaleMeters.length - 1); i >= 0; --i) {
            if (lengthInMeters - (double) scaleMeters[i] >= 0.0D) {
                final int length = scaleMeters[i];
                if (length < 1000) {
                    metricText = StringUtil.format(StringLookup.lookup(176), String.valueOf(length));
                } else {
                    metricText = StringUtil.format(StringLookup.lookup(175), String.valueOf(length / 1000));
                }

                // The chosen distance is offset from the left point and projected back to the
                // screen. Its x minus originX gives the bar's pixel length, which is at most about
                // maxWidth because the distance fits within the measured span.
                E6Point offsetted = leftPoint.offset(0, length);
                map.fillOffsetPoint(offsetted, scratchPoint);
                metricLength = scratchPoint.x - originX;
                break;
            }
        }

        imperialLength = 0;
        imperialText = "";
        // Example: 3000 ft stops at 2000 and uses lookup(174) with "2000". 12000 ft stops at 10560
        // and uses lookup(177) with "2". Below 20 ft nothing is chosen.
        for (int i = scaleFeet.length - 1; i >= 0; --i) {
            if (lengthInFeets - (double) scaleFeet[i] >= 0.0D) {
                final int length = scaleFeet[i];
                if (length < 5280) {
                    imperialText = StringUtil.format(StringLookup.lookup(174), String.valueOf(length));
                } else {
                    imperialText = StringUtil.format(StringLookup.lookup(177), String.valueOf(length / 5280));
                }

                // Feet are converted back to meters and truncated before offsetting. For example,
                // 5280 ft becomes 1609.344 m, which truncates to 1609.
                E6Point offsetted = leftPoint.offset(0, (new Double((double) length / 3.2808399D)).intValue());
                map.fillOffsetPoint(offsetted, scratchPoint);
                imperialLength = scratchPoint.x - originX;
                break;
            }
        }
    }

    public void draw(Canvas2 graphics, boolean forRetina) {
        if (metricLength != 0 || imperialLength != 0) {
            // The horizontal line extends lineWidth past the longer of the two ticks, so it also
            // covers that tick's width.
            int length = Math.max(metricLength, imperialLength) + lineWidth;

            // White rectangles are drawn one pixel larger on each side, then the same black shapes
            // go on top, giving an outline. The shapes are a full-height start tick, the
            // horizontal line, an imperial tick on the upper half and a metric tick on the lower
            // half.
            graphics.setColor(0xFFffffff);
            graphics.drawRect(originX - 1, originY - halfBarHeight - 1, lineWidth + 2, barHeight + 2);
            graphics.drawRect(originX - 1, originY - halfLineWidth - 1, length + 2, lineWidth + 2);
            graphics.drawRect(originX + imperialLength - 1, originY - halfBarHeight - 1, lineWidth + 2, halfBarHeight + 1);
            graphics.drawRect(originX + metricLength - 1, originY, lineWidth + 2, halfBarHeight + 1);

            graphics.setColor(0xFF000000);
            graphics.drawRect(originX, originY - halfBarHeight, lineWidth, barHeight);
            graphics.drawRect(originX, originY - halfLineWidth, length, lineWidth);
            graphics.drawRect(originX + imperialLength, originY - halfBarHeight, lineWidth, halfBarHeight);
            graphics.drawRect(originX + metricLength, originY, lineWidth, halfBarHeight);

            // Imperial text sits above the line and metric text below it, matching the sides their
            // ticks are drawn on.
            drawText(graphics, imperialText, forRetina, originX + lineWidth + margin, originY - blackPaint.getHeight() - margin / 2);
            drawText(graphics, metricText, forRetina, originX + lineWidth + margin, originY + margin / 2);
        }
    }

    /**
     * Nested holder class: the shared instance is built when getInstance first touches
     * ConfigHolder, not when ScaleBarOverlay loads.
     */
    private static class ConfigHolder {
        static final ScaleBarOverlay config = new ScaleBarOverlay();
    }

}
