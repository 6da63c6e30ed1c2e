package brut.gmm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ZoomButton extends View
  {
    /**
     * Every constructed button is added here so preference changes reach all instances; the set
     * holds them weakly so discarded buttons can be collected.
     */
    private static final Set<ZoomButton> sButtons =
        Collections.newSetFromMap(new WeakHashMap<ZoomButton, Boolean>());

    public ZoomButton(Context context, AttributeSet attrs, int defStyle)
      {
        super(context, attrs, defStyle);
        sButtons.add(this);

        updateVisibility();
      }

    public ZoomButton(Context context, AttributeSet attrs)
      {
        super(context, attrs);
        sButtons.add(this);

        updateVisibility();
      }

    public ZoomButton(Context context)
      {
        super(context);
        sButtons.add(this);

        updateVisibility();
      }

    /**
     * Ignored so callers cannot override the preference; only updateVisibility changes visibility,
     * through super.
     */
    @Override
    public void setVisibility(int visibility)
      {
      }

    /** Shows or hides the button according to Preferences. */
    public void updateVisibility()
      {
        int visibility = Preferences.areZoomButtonsHidden() ? GONE : VISIBLE;
        super.setVisibility(visibility);
      }

    /**
     * Call after the zoom button preference changes to apply it to every button.
     */
    public static void onPreferencesChange()
      {
        for (ZoomButton button : sButtons)
            button.updateVisibility();
      }
  }
