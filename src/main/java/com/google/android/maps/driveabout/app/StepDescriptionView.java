/*
 * Relative layout that shows one route step: a maneuver icon, up to two squeezed labels and a
 * footer holding the distance. The setters for step, distance, units, compact and distance display
 * store a changed value and call updateContent. They pass true when only the distance needs
 * refreshing, which skips the label layout in updateLabels. updateContent picks a compact layout
 * showing the next step's road plus the step text, or a normal layout whose labels layoutLabel
 * fills through the DestinationFormatter. show and hide animate the rows, and setMode swaps the
 * row backgrounds.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import app.navigation.ManeuverIcons;
import app.navigation.RouteStep;
import state.StateChange;
import state.StateListener;

/**
 * Describes a single step.
 */
public class StepDescriptionView extends RelativeLayout implements StateListener {
  
  private SqueezedLabelView primaryLabel;
  private SqueezedLabelView secondaryLabel;
  /**
   * Step drawn by the last updateContent; compared by reference so the icon is reloaded only when
   * a different step object arrives.
   */
  private RouteStep previousStep;
  /**
   * Unit code passed to the formatter; it starts at 0, so setUnits(0) as the first call triggers
   * no update.
   */
  private int units;

  private RouteStep step;
  /**
   * Distance to the step. A negative value hides the footer distance. It starts at 0, so
   * setDistance(0) as the first call triggers no update.
   */
  private float distance;
  private ImageView iconView;
  private TextView fallbackText;
  private boolean showDistance = true;

  private View firstRow;
  private View firstRowBackground;
  private View secondRow;
  private LinearLayout labelsLayout;
  /**
   * Current background mode, starting at 0, so setMode(0) as the first call changes nothing.
   */
  private int mode;
  private DestinationFormatter labelFactory;
  private ImageView primaryIcon;
  private ImageView secondaryIcon;
  private View footer;
  private boolean compact;

  public StepDescriptionView(Context context) {
    super(context);
    initViews(context);
  }

  public StepDescriptionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }
  
  private void initViews(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    // Inflates the layout into this view and attaches it, so the lookups below find the inflated
    // children.
    inflater.inflate(R.layout.activeroute_top_bar_content, this, true);
    primaryLabel = (SqueezedLabelView) findViewById(R.id.route_step_label);
    secondaryLabel = (SqueezedLabelView) findViewById(R.id.route_step_secondary_label);
    firstRow = findViewById(R.id.first_row);
    secondRow = findViewById(R.id.second_row);
    labelsLayout = (LinearLayout) findViewById(R.id.labels_layout);
    firstRowBackground = findViewById(R.id.first_row_background);
    // Without a separate background view, firstRow serves as both. setMode then uses reference
    // equality to avoid clearing the background it has just set.
    if (firstRowBackground == null) {
      firstRowBackground = firstRow;
    }
    iconView = (ImageView) findViewById(R.id.route_step_icon);
    primaryIcon = (ImageView) findViewById(R.id.primary_icon);
    secondaryIcon = (ImageView) findViewById(R.id.secondary_icon);
    fallbackText = (TextView) findViewById(R.id.footer_text);
    footer = findViewById(R.id.footer);
    labelFactory = DestinationFormatter.getInstance();
  }
  
  /**
   * Requires a non-null step when secondary is true, since the flag decision reads the step's
   * type, previous step and start items.
   */
  private void layoutLabel(SqueezedLabelView view,
                           Collection<CharSequence> labelItems,
                           int maxTerms,
                           float scaleTo,
                           boolean secondary,
                           boolean flow,
                           int length) {
    boolean isTTY = false;
    // Measures with a copy of the view's paint at unscaled width and size scaleTo, so the view's
    // own paint stays untouched.
    TextPaint measurer = new TextPaint(view.getPaint());
    measurer.setTextScaleX(1.0F);
    measurer.setTextSize(scaleTo);
    // The TTY flag is true only for secondary labels whose step is type 1, or a roundabout type
    // that has start items or follows a step ending past index 50. For example, a roundabout after
    // a step ending at index 60 gets true even with no start items.
    if (secondary) {
      int type = step.getType();
      if (type == 1) {
        isTTY = true;
      } else {
        boolean isTurn = 
            step.getPreviousStep() != null &&
            step.getPreviousStep().getEndIndex() > 50;
        if (RouteStep.isRoundabout(type)) {
          isTTY = isTurn || !step.getStartItems().isEmpty();
        } else {
          isTTY = false;
        }
      }
    } else {
      isTTY = false;
    }
    // flow reaches the formatter only when the TTY flag is false.
    CharSequence str = labelFactory.formatLabel(labelItems, maxTerms, length,
        measurer, isTTY, flow && !isTTY, this);

    // Update the text.
    ViewUtils.setTextIfChanged(view, str);
    // Caps the view at scaleTo, the same size the formatter measured against.
    view.setMaxTextSize(scaleTo);
  }

  /**
   * distanceOnly true keeps the current labels and refreshes only distance text. The compact
   * branch still rewrites the secondary label because that label holds the distance.
   */
  void updateContent(boolean distanceOnly) {
    if (step != null) {
      // Reference check: the icon drawable is reloaded only for a different step object.
      if (step != previousStep) {
        iconView.setImageDrawable(ManeuverIcons.getDrawable(getContext(), step));
      }
      // Compact layout needs a next step with a first end item. Otherwise a compact view falls
      // through to the normal layout below.
      if (compact &&
          step.getNextStep() != null && step.getNextStep().getFirstEndItem() != null) {
        // Put "onto blah" in the primary label, and the distance in the secondary label.
        if (!distanceOnly) {
          primaryLabel.setVisibility(VISIBLE);
          // We always want this one in the small label size, even though it appears
          // in the top corner.
          Resources res = getContext().getResources();
          primaryLabel.setMaxTextSize(res.getDimension(R.dimen.roadname_text_size));
          ViewUtils.setTextIfChanged(primaryLabel, labelFactory.formatRoadName(
              step.getNextStep(), this));
        }
        secondaryLabel.setVisibility(VISIBLE);
        ViewUtils.setTextIfChanged(secondaryLabel, labelFactory.formatStepText(step,
            (int) distance, units, this));
        // Side by side, the road name sits on the left and the distance on the right. Gravity is
        // left alone during distance-only refreshes.
        if (labelsLayout.getOrientation() == LinearLayout.HORIZONTAL && !distanceOnly) {
          primaryLabel.setGravity(Gravity.LEFT);
          secondaryLabel.setGravity(Gravity.RIGHT);
        }
        secondRow.setVisibility(GONE);
        footer.setVisibility(GONE);
      } else {
        // In the normal case, put the distance in the footer.
        if (showDistance && distance >= 0) {
          // A distance of 0 still shows; only a negative value or showDistance false hides it. For
          // example, 152.7 is truncated to 152 before formatting.
          Spannable distanceStr = labelFactory.formatDistance(
              (int) distance, units, false);
          ViewUtils.setTextIfChanged(fallbackText, distanceStr);
          fallbackText.setVisibility(VISIBLE);
        } else {
          fallbackText.setVisibility(GONE);
        }
        if (!distanceOnly) {
          updateLabels();
        }
        // The normal layout always restores the second row and footer that the compact layout hid.
        secondRow.setVisibility(VISIBLE);
        footer.setVisibility(VISIBLE);
      }
    } else {
      // With no step, the labels and footer text are hidden, and a fill background is set behind
      // the icon; the icon's drawable and the rows' visibility are not touched.
      primaryLabel.setVisibility(GONE);
      secondaryLabel.setVisibility(GONE);
      fallbackText.setVisibility(GONE);
      iconView.setBackgroundResource(R.drawable.navi_direction_icon_fill);
    }
    // Recorded even when null, so going from a step to null and back to the same object reloads
    // its icon.
    previousStep = step;
  }

  /**
   * Requires a non-null step. Primary items are the primary instruction's display text followed by
   * the start items, and secondary items are the end items. The four branches cover both present,
   * primary only, secondary only, and neither; the last shows the step's plain text.
   */
  private void updateLabels() {
    Collection<CharSequence> primaryItems = new ArrayList<CharSequence>();
    if (step.getPrimaryInstruction() != null) {
      primaryItems.add(step.getPrimaryInstruction().getDisplayText());
    }
    primaryItems.addAll(DestinationFormatter.describeItems(step.getStartItems()));

    Collection<CharSequence> secondaryItems = DestinationFormatter.describeItems(step.getEndItems());
    boolean flow = labelsLayout.getOrientation() == LinearLayout.HORIZONTAL;
    // Passed as maxTerms when only one label is shown: 1 term in a horizontal row, 2 otherwise.
    int secondaryItemCount = flow ? 1 : 2;
    // For example, a width of 400 gives 600, halved to 300 when both labels share a horizontal
    // row. Before the first layout pass the width is 0, so 0 is passed.
    int lineLength = (int)(1.5F * labelsLayout.getWidth());
        
    if (!primaryItems.isEmpty()) {
      if (!secondaryItems.isEmpty()) {
        primaryLabel.setVisibility(VISIBLE);
        secondaryLabel.setVisibility(VISIBLE);
        Resources res = getContext().getResources();
        float maxTextSize = res.getDimension(R.dimen.step_description_text_size);
        if (flow) {
          lineLength /= 2;
          maxTextSize = res.getDimension(R.dimen.roadname_text_size);
        }

        layoutLabel(primaryLabel, primaryItems, 1, maxTextSize, false, false, lineLength);
        // The secondary label keeps its current max text size instead of a dimension resource.
        layoutLabel(secondaryLabel, secondaryItems, 1, secondaryLabel.getMaxTextSize(),
            true, flow, lineLength);
        if (flow) {
          // Side by side, primary hugs the right and secondary the left, so the two texts sit next
          // to each other in the middle.
          primaryLabel.setGravity(Gravity.RIGHT);
          secondaryLabel.setGravity(Gravity.LEFT);
        }
      } else {
        primaryLabel.setVisibility(VISIBLE);
        secondaryLabel.setVisibility(GONE);
        Resources res = getContext().getResources();
        float maxTextSize;
        // One item gets the step description size; several items get the road name size.
        if (primaryItems.size() == 1) {
          maxTextSize = res.getDimension(R.dimen.step_description_text_size);
        } else {
          maxTextSize = res.getDimension(R.dimen.roadname_text_size);
        }
        layoutLabel(primaryLabel, primaryItems, secondaryItemCount, maxTextSize, 
            false, false, lineLength);
        if (flow) {
          primaryLabel.setGravity(Gravity.CENTER);
        }
      }
    } else if (!secondaryItems.isEmpty()) {
      primaryLabel.setVisibility(VISIBLE);
      secondaryLabel.setVisibility(GONE);
      Resources res = getContext().getResources();
      float maxTextSize;
      if (secondaryItems.size() == 1) {
        maxTextSize = res.getDimension(R.dimen.step_description_text_size);
      } else {
        maxTextSize = res.getDimension(R.dimen.roadname_text_size);
      }
      // End items alone go into the primary label but are laid out as secondary, so the TTY rule
      // from layoutLabel applies to them.
      layoutLabel(primaryLabel, secondaryItems, secondaryItemCount,
          maxTextSize, true, false, lineLength);
      if (flow) {
        primaryLabel.setGravity(Gravity.CENTER);
      }
    } else { 
      primaryLabel.setVisibility(VISIBLE);
      secondaryLabel.setVisibility(GONE);

      Resources res = getContext().getResources();
      float maxTextSize = res.getDimension(R.dimen.step_description_text_size);
      primaryLabel.setMaxTextSize(maxTextSize);
      // With no items at all, the step's own text is set directly, bypassing the formatter.
      ViewUtils.setTextIfChanged(primaryLabel, step.getText());

      if (flow) {
        primaryLabel.setGravity(Gravity.CENTER);
      }
    }
  }
  
  public View getSecondaryIcon() {
    return secondaryIcon;
  }

  /**
   * Any change, even a fraction, triggers a refresh. NaN never equals itself, so setDistance(NaN)
   * refreshes on every call.
   */
  public void setDistance(float distance) {
    if (distance != this.distance) {
      this.distance = distance;
      updateContent(true);
    }
  }

  public void setUnits(int units) {
    if (units != this.units) {
      this.units = units;
      updateContent(true);
    }
  }

  /**
   * Compared by reference; passing the same object with changed contents does nothing.
   */
  public void setStep(RouteStep step) {
    if (step != this.step) {
      this.step = step;
      updateContent(false);
    }
  }
  
  /**
   * Reacts to state changes by posting work to the UI thread.
   */
  @Override
  public void onStateChanged(StateChange stateChange) {
    // Posts a DelayedStepHide to this view's message queue instead of acting on the caller's
    // thread.
    post(new DelayedStepHide(this));
  }

  public void setShowDistance(boolean show) {
    if (show != showDistance) {
      showDistance = show;
      updateContent(true);
    }
  }

  /**
   * Hidden icons become INVISIBLE and keep their space. In an animated change, showing fades 0 to
   * 1 over 0 ms so the icon appears at once, and hiding fades 1 to 0 over 500 ms.
   */
  public void setIconVisibility(boolean primary, boolean secondary, boolean animated) {
    boolean showingPrimary = primaryIcon.getVisibility() == VISIBLE;
    boolean showingSecondary = secondaryIcon.getVisibility() == VISIBLE;
    // When both icons already match, nothing happens, not even clearing animations.
    if (primary != showingPrimary || secondary != showingSecondary) {
      secondaryIcon.setVisibility(secondary ? VISIBLE : INVISIBLE);
      primaryIcon.setVisibility(primary ? VISIBLE : INVISIBLE);
      // Cancels any fade still running from an earlier call before a new one may start.
      secondaryIcon.clearAnimation();
      primaryIcon.clearAnimation();
  
      if (animated) {        
        if (showingPrimary != primary) {
          Animation anim;
          anim = new AlphaAnimation(showingPrimary ? 1 : 0, primary ? 1 : 0);
          anim.setDuration(primary ? 0 :500);
          primaryIcon.startAnimation(anim);
        }
        
        if (showingSecondary != secondary) {
          Animation anim;
          anim = new AlphaAnimation(showingSecondary ? 1 : 0, secondary ? 1 : 0);
          anim.setDuration(secondary ? 0 : 500);
          secondaryIcon.startAnimation(anim);
        }
      }
    }
  }

  public View getPrimaryIcon() {
    return primaryIcon;
  }
  
  /**
   * Sets the background mode: 1 while navigating, 2 otherwise, any other
   * value clears the backgrounds.
   */
  public void setMode(int m) {
    if (m != mode) {
      mode = m;
      switch (m) {
      case 1:
        secondRow.setBackgroundResource(R.drawable.bar_driving_translucent);
        firstRow.setBackgroundResource(R.drawable.bar_driving_top);
        // When firstRowBackground is firstRow itself, clearing it would undo the background just
        // set.
        if (firstRow != firstRowBackground) {
          firstRowBackground.setBackgroundDrawable(null);
        }
        break;
      case 2:
        secondRow.setBackgroundResource(R.drawable.bar_translucent);
        firstRow.setBackgroundResource(R.drawable.bar_top);
        if (firstRow != firstRowBackground) {
          firstRowBackground.setBackgroundDrawable(null);
        }
        break;
      default:
        secondRow.setBackgroundDrawable(null);
        firstRow.setBackgroundDrawable(null);
        firstRowBackground.setBackgroundDrawable(null);
      }
    }
  }

  /**
   * Toggling compact needs a full update because it switches between the two layouts in
   * updateContent.
   */
  public void setCompact(boolean c) {
    if (c != compact) {
      compact = c;
      updateContent(false);
    }
  }

  /**
   * Only a GONE view is animated in, and both animations wait startDelay ms. The second row slides
   * in only outside compact mode. Earlier row and label animations are cleared even when the view
   * is already visible.
   */
  public void show(int startDelay) {
    secondRow.clearAnimation();
    labelsLayout.clearAnimation();
    if (getVisibility() == GONE) {
      setVisibility(VISIBLE);
      if (!compact) {
        Animation fade = AnimationUtils.loadAnimation(getContext(), R.anim.bar_slide_in);
        fade.setStartOffset(startDelay);
        secondRow.startAnimation(fade);
      }
      Animation sqeeze = AnimationUtils.loadAnimation(getContext(), R.anim.text_squeeze_in);
      sqeeze.setStartOffset(startDelay);
      labelsLayout.startAnimation(sqeeze);
    }
  }

  /**
   * Judged by the second row, which the compact layout sets GONE.
   */
  public boolean isLabelVisible() {
    return secondRow.getVisibility() == VISIBLE;
  }

  /**
   * Acts only on a VISIBLE view, so an INVISIBLE view is left alone by both show and hide.
   * Visibility is not changed here; the squeeze-out animation carries a HideOnAnimationEnd
   * listener built with this view.
   */
  public void hide() {
    secondRow.clearAnimation();
    labelsLayout.clearAnimation();
    if (getVisibility() == VISIBLE) {
      if (!compact) {
        Animation fade = AnimationUtils.loadAnimation(getContext(), R.anim.bar_fade_out);
        secondRow.startAnimation(fade);
      }
      Animation sqeeze = AnimationUtils.loadAnimation(getContext(), R.anim.text_squeeze_out);
      sqeeze.setAnimationListener(new HideOnAnimationEnd(this));
      labelsLayout.startAnimation(sqeeze);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Only width changes post a StepHideRunnable; height-only changes do nothing.
    if (w != oldw) {
      post(new StepHideRunnable(this));
    }
  }
}
