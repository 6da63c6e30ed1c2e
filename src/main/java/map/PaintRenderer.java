/*
 * Draws path nodes onto an Android Canvas with one shared round-capped stroking Paint. begin must
 * run before drawNode: it stores the canvas, resets the paint style and reads the TrafficLab flag
 * that selects the AvoidXfermode. drawNode then sets width, color, dash and xfermode per call, and
 * strokes one specific color twice with complementary dashes.
 */
package map;

import android.graphics.AvoidXfermode;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Xfermode;
import app.labs.TrafficLab;

public class PaintRenderer implements RenderSurface {
    private static final float[] dashOn = {12.0f, 6.0f};
    private static final float[] dashOff = {6.0f, 12.0f};
    private final AvoidXfermode avoidXfermode = new AvoidXfermode(-12566464, 253, AvoidXfermode.Mode.AVOID);
    private Canvas canvas = null;
    private final PathEffect dashEffect = new DashPathEffect(dashOn, 0.0f);
    /**
     * With a pattern length of 18 and phase 6, this starts at the gap: it is off over 0 to 12 and
     * on over 12 to 18, exactly where dashOn is off.
     */
    private final PathEffect dashEffectAlt = new DashPathEffect(dashOff, 6.0f);
    private final Paint paint = new Paint();
    private boolean useAvoid;
    private Xfermode xfermode;

    @Override
    public RenderNode createRenderNode() {
        // drawNode casts every node to PathNode, so nodes must come from this method.
        return new PathNode();
    }

    public void begin(Canvas c) {
        this.canvas = c;
        this.paint.setAntiAlias(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);
        this.useAvoid = TrafficLab.INSTANCE.isEnabled();
        this.xfermode = this.useAvoid ? this.avoidXfermode : null;
    }

    @Override
    public void drawNode(RenderNode n, int color, int width) {
        boolean highlight;
        // Width is shifted right by 8, so 768 gives 3, and a highlighted stroke gets 5.
        int w = width >> 8;
        // In avoid mode this color is drawn as a wider white stroke.
        if (!this.useAvoid || color != -788529153) {
            highlight = false;
        } else {
            highlight = true;
        }
        if (highlight) {
            color = -1;
            w += 2;
        }
        boolean dashed = color == -6553600;
        this.paint.setStrokeWidth(w);
        this.paint.setColor(color);
        this.paint.setPathEffect(dashed ? this.dashEffect : null);
        // Reset on each call because the dashed second pass clears the xfermode.
        this.paint.setXfermode(this.xfermode);
        Path path = ((PathNode) n).getPath();
        this.canvas.drawPath(path, this.paint);
        if (dashed) {
            // Second pass fills the gaps of the dash pattern in black.
            this.paint.setPathEffect(this.dashEffectAlt);
            this.paint.setColor(-16777216);
            this.paint.setXfermode(null);
            this.canvas.drawPath(path, this.paint);
        }
    }
}
