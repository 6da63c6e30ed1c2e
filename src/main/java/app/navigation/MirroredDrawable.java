/*
 * Wraps the drawable named by an IconEntry and draws it flipped left to right when the entry is
 * marked mirrored. Bounds, alpha, color filter and opacity are all passed through to the wrapped
 * drawable. Equality and hashing depend only on the entry, so two wrappers built from equal
 * entries compare equal.
 */
package app.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class MirroredDrawable extends Drawable {

    private final IconEntry spec;
    private final Drawable drawable;

    public MirroredDrawable(Context context, IconEntry spec) {
        this.spec = spec;
        this.drawable = context.getResources().getDrawable(spec.drawableId);
    }

    @Override
    public void draw(Canvas canvas) {
        if (spec.mirrored) {
            canvas.save();
            // After the shift by the width and the negative x scale, a point at x lands at width
            // minus x, so an image spanning 0 to width stays in that span but flipped; save and
            // restore keep the flip from affecting later drawing.
            canvas.translate(drawable.getBounds().width(), 0f);
            canvas.scale(-1f, 1f);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MirroredDrawable && ((MirroredDrawable) obj).spec.equals(spec);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public int hashCode() {
        return spec.hashCode();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The wrapped drawable must share these bounds, because draw reads its width.
        this.drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }
}
