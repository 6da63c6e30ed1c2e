/*
 * Full-screen black loading overlay. It shows a centered horizontal row of loading text, a spinner
 * image and gradient-filled brand text, with a smaller powered-by line below that row and aligned
 * to its right edge. onDraw fires the registered Trigger once, on the first draw, so a trigger has
 * to be set before the view is first drawn in order to fire at all.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Loading progress overlay.
 */
public class LoadingView extends RelativeLayout {
  /**
   * Cleared on the first onDraw whether or not a trigger is set.
   */
  private boolean drawPending = true;
  private Trigger trigger;


  public LoadingView(Context context) {
    super(context);
    this.setBackgroundColor(0xFF000000);
    buildLayout(context);
  }


  private void buildLayout(Context context) {
    LinearLayout inner = new LinearLayout(context);
    inner.setOrientation(LinearLayout.HORIZONTAL);
    inner.setGravity(Gravity.CENTER);
    Resources res = this.getContext().getResources();
    // One wrap-content params object is shared by all three children of the row.
    LinearLayout.LayoutParams params =
      new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    TextView textView = new TextView(context);
    textView.setText(context.getString(R.string.loading));
    // getDimension returns pixels, hence the PX unit.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                           res.getDimension(R.dimen.loading_text_size));
    textView.setTextColor(0xFFFFFFFF);
    // Dropping font padding removes the extra space above and below the glyphs.
    textView.setIncludeFontPadding(false);
    inner.addView(textView, params);

    ImageView imageView = new ImageView(context);
    imageView.setImageResource(R.drawable.maps_spinner);
    inner.addView(imageView, params);

    TextView logoView = new TextView(context);
    logoView.setText(context.getString(R.string.product_brand));
    logoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                         res.getDimension(R.dimen.loading_text_size));
    // The gradient runs between two points taken from dimension resources; CLAMP repeats the end
    // colors beyond them.
    logoView.getPaint().setShader(new LinearGradient(
        res.getDimension(R.dimen.loading_text_x1),
        res.getDimension(R.dimen.loading_text_y1),
        res.getDimension(R.dimen.loading_text_x2),
        res.getDimension(R.dimen.loading_text_y2),
        res.getColor(R.color.loading_text_color1),
        res.getColor(R.color.loading_text_color2),
        Shader.TileMode.CLAMP));
    logoView.getPaint().setFakeBoldText(true);
    logoView.setIncludeFontPadding(false);
    inner.addView(logoView, params);

    RelativeLayout.LayoutParams innerLayoutParams =
      new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    innerLayoutParams.addRule(CENTER_IN_PARENT);
    // Id 100 is the anchor that the powered-by BELOW and ALIGN_RIGHT rules refer to, so both
    // places must use the same value.
    inner.setId(100);
    addView(inner, innerLayoutParams);

    TextView poweredByText = new TextView(context);
    poweredByText.setText(R.string.powered_by_v2);
    poweredByText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                              res.getDimension(R.dimen.loading_powered_by_text_size));
    poweredByText.setTextColor(res.getColor(R.color.loading_powered_by_text_color));
    poweredByText.setIncludeFontPadding(false);

    RelativeLayout.LayoutParams poweredByLayoutParams =
      new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    poweredByLayoutParams.addRule(BELOW, 100);
    poweredByLayoutParams.addRule(ALIGN_RIGHT, 100);
    addView(poweredByText, poweredByLayoutParams);
  }


  public void setTrigger(Trigger trigger) {
    this.trigger = trigger;
  }


  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Fire-once guard: later redraws skip the trigger.
    if (drawPending) {
      drawPending = false;
      if (trigger != null) {
        trigger.fire();
      }
    }
  }
}
