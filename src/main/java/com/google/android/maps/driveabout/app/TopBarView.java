/*
 * Frame layout that shows one of four children at a time in the navigation top bar: the step
 * description, the route selector, the destination buttons or a message text. The public show
 * methods set up the chosen child and call showView, which squeezes the current child out and the
 * new one in; currentView records which child is shown. For the step view it also drives two texts
 * supplied through setTextViews, a maneuver image of the completed step and a left or right route
 * status message. Each of the two texts is tracked by a flag, so its scale animation runs only on
 * a real change.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.navigation.ManeuverIcons;
import app.navigation.RouteStep;
import app.navigation.Trip;

/**
 * The top bar that appears when navigating.
 */
public class TopBarView extends FrameLayout {

  /**
   * These names are compared with == in showView, so only these same interned strings select a
   * view. Any other text, even if equal, is shown as a message.
   */
  private static final String STEP_VIEW = "__step_description";
  private static final String OVERVIEW_VIEW = "__route_overview";
  private static final String DESTINATION_BUTTONS_VIEW = "__destination_buttons";

  private StepDescriptionView stepView;
  private RouteSelectorView routeSelector;
  private TextView messageView;
  private TextView stepText;
  private TextView statusText;
  private boolean showingStatusIcon;
  private boolean showingStepImage;
  private ViewGroup destinationButtons;
  private Button primaryButton;
  private Button secondaryButton;
  private Button cancelButton;
  /**
   * Starts as messageView and always holds one of the four children.
   */
  private View currentView;

  public TopBarView(Context context) {
    super(context);
    initViews(context);
  }

  public TopBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }
  
  private void initViews(Context c) {
    LayoutInflater inflater = (LayoutInflater) c.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.activeroute_top_bar, this, true);
    stepView = (StepDescriptionView) findViewById(R.id.activeroute_top_step);
    stepView.setMode(2);
    routeSelector = (RouteSelectorView) findViewById(R.id.activeroute_top_overview);
    messageView = (TextView) findViewById(R.id.activeroute_top_message);
    destinationButtons = (ViewGroup) findViewById(R.id.destination_buttons);
    primaryButton = (Button) findViewById(R.id.primary_button);
    secondaryButton = (Button) findViewById(R.id.secondary_button);
    cancelButton = (Button) findViewById(R.id.cancel_button);
    // Must come after the cancelButton lookup, since it sets that button's text.
    setCloseButtonText();
    currentView = messageView;
  }
  
  /**
   * Switching to any view other than the step view also hides the step image and status text; the
   * step view leaves them to showStep. Message text is updated even when the message view is
   * already shown.
   */
  private void showView(CharSequence viewName) {
    if (viewName == STEP_VIEW) {
      if (currentView != stepView) {
        ViewUtils.hideView(currentView, R.anim.text_squeeze_out);
        currentView = stepView;
        ViewUtils.setViewVisibility(currentView, R.anim.text_squeeze_in, false);
      }
    } else if (viewName == OVERVIEW_VIEW) {
      if (currentView != routeSelector) {
        hideStepImage();
        hideStatusIcon();
        ViewUtils.hideView(currentView, R.anim.text_squeeze_out);
        currentView = routeSelector;
        ViewUtils.setViewVisibility(currentView, R.anim.text_squeeze_in, false);
      }
    } else if (viewName == DESTINATION_BUTTONS_VIEW) {
      if (currentView != destinationButtons) {
        hideStepImage();
        hideStatusIcon();
        ViewUtils.hideView(currentView, R.anim.text_squeeze_out);
        currentView = destinationButtons;
        ViewUtils.setViewVisibility(currentView, R.anim.text_squeeze_in, false);
      }
    } else {
      if (currentView != messageView) {
        hideStepImage();
        hideStatusIcon();
        ViewUtils.hideView(currentView, R.anim.text_squeeze_out);
        currentView = messageView;
        ViewUtils.setViewVisibility(currentView, R.anim.text_squeeze_in, false);
      }
      ViewUtils.setTextIfChanged(messageView, viewName);
    }
  }

  /**
   * Sets the step image in the top bar label.
   */
  private void setStepImage(RouteStep step) {
    // Requires stepText from setTextViews. The template is formatted with "<image>" as its
    // argument and must contain it. The maneuver icon covers that placeholder at img_spn_size
    // square; with no drawable, the placeholder text shows as is.
    String stepTemplate = getContext().getString(R.string.image_template, 
        "<image>");

    SpannableStringBuilder s = new SpannableStringBuilder();
    s.append(stepTemplate);
    int placeholderIndex = stepTemplate.indexOf("<image>");

    Drawable d = ManeuverIcons.getDrawable(getContext(), step);
    if (d != null) {
      float size = getContext().getResources().getDimension(R.dimen.img_spn_size);
      s.setSpan(new ImageLineSpan(d, size, size), placeholderIndex, 
          placeholderIndex + "<image>".length(), 
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Show the template with the maneuver icon in place of the placeholder.
    ViewUtils.setTextIfChanged(stepText, s);
  }

  /**
   * Sets the status text for the given side; returns whether any was set.
   */
  private boolean showRouteStatus(int routeStatus) {
    boolean ret = false;
    // Side 1 selects the left message and 2 the right. Any other value leaves the text unchanged
    // and returns false.
    if (routeStatus == 1
        || routeStatus == 2) {
      if (routeStatus == 1) {
        String instructionTemplate = getContext().getString(R.string.left_route_message);
        ViewUtils.setTextIfChanged(statusText, instructionTemplate);
      } else {
        String instructionTemplate = getContext().getString(R.string.right_route_message);
        ViewUtils.setTextIfChanged(statusText, instructionTemplate);
      }
      ret = true;
    }
    return ret;
  }

  /**
   * Returns true if a step image should be shown for the given step.
   * 
   * @param previousStep a completed step.
   */
  static boolean shouldShowStepImage(Context ctxt, RouteStep previousStep) {
    boolean ret = false;
    if (previousStep == null) {
      ret = false;
    } else if (!(previousStep.getDurationSeconds() > 60 &&
        previousStep.getEndIndex() > 500) &&
        previousStep.getType() != 17) {
      // Reached only when the completed step is not both over 60 s and ending past index 500, and
      // is not type 17. For example, a 90 s step ending at 400 gets here; one ending at 600 does
      // not.
      ret = ManeuverIcons.hasIcon(previousStep);
    }
    return ret;
  }

  private void updateStatus(DriverState driverState) {
    RouteStep currentStep = driverState.getCurrentStep();
    RouteStep previousStep = currentStep == null ? null : currentStep.getPreviousStep();
    // A type 16 step shows the route status text in place of the step image, and hides the status
    // text too when the side is neither 1 nor 2.
    if (currentStep != null && currentStep.getType() == 16) {
      hideStepImage();
      if (showRouteStatus(currentStep.getSide())) {
        showStatusIcon();
      } else {
        hideStatusIcon();
      }
    } else {
      hideStatusIcon();
      // The completed step's image shows only within 4900 of the current step, as given by
      // getDistanceToStep, and when shouldShowStepImage allows it.
      if (TopBarView.shouldShowStepImage(getContext(), previousStep) &&
          driverState.getDistanceToStep() <= 4900) {
        setStepImage(previousStep);
        showStepImage();
      } else {
        hideStepImage();
      }
    }
  }

  private void showStepImage() {
    // The flag keeps repeated calls from restarting the scale animation; the same pattern guards
    // the three helpers below.
    if (!showingStepImage) {
      ViewUtils.showView(stepText, R.anim.bar_scale_in);
      showingStepImage = true;
    }
  }

  private void hideStepImage() {
    if (showingStepImage) {
      ViewUtils.hideView(stepText, R.anim.bar_scale_out);
      showingStepImage = false;
    }
  }

  private void showStatusIcon() {
    if (!showingStatusIcon) {
      ViewUtils.showView(statusText, R.anim.bar_scale_in);
      showingStatusIcon = true;
    }
  }

  private void hideStatusIcon() {
    if (showingStatusIcon) {
      ViewUtils.hideView(statusText, R.anim.bar_scale_out);
      showingStatusIcon = false;
    }
  }

  private void setCloseButtonText() {
    String template = getContext().getString(R.string.close_navigation_prompt_format);
    String buttonName = getContext().getString(R.string.close_navigation_button_text);
    // Fill in the button name, then put the close icon over the "%1$s" placeholder.
    template = template.replace("%2$s", buttonName);
    int placeholderIndex = template.indexOf("%1$s");

    SpannableString s = new SpannableString(template);
    Drawable d = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
    // The span length 4 is the length of "%1$s", which the template must contain for the span to
    // be placed.
    s.setSpan(new ImageLineSpan(d, 1.3F), placeholderIndex,
        placeholderIndex + 4,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    cancelButton.setText(s);
  }
  
  public View getStepIcon() {
    return stepView.getPrimaryIcon();
  }
  
  /**
   * Must be called before any step status update, since updateStatus and the show and hide helpers
   * use these views.
   */
  public void setTextViews(TextView stepText, TextView statusText) {
    this.stepText = stepText;
    this.stepText.setDrawingCacheEnabled(true);
    this.statusText = statusText;
    this.statusText.setDrawingCacheEnabled(true);
  }
  
  public void showRouteOverview(DriverState driverState) {
    setClickable(false);
    // Offers the current route as the only choice.
    routeSelector.setRoutes(
        driverState.getCurrentRoute(), new Trip[] { driverState.getCurrentRoute() });
    int segment = driverState.getCurrentStep() == null ?
        0 : driverState.getCurrentStep().getIndex();
    // When remaining time or segment index is negative, the route's total duration and cost are
    // passed instead. For example, a remaining time of -1 uses getDuration and getCost. The
    // segment falls back to 0 when there is no current step.
    if (driverState.getRemainingTime() < 0 || driverState.getSegmentIndex() < 0) {
      routeSelector.updateSelection(segment, 
          driverState.getCurrentRoute().getDuration(), 
          driverState.getCurrentRoute().getCost());
    } else {
      routeSelector.updateSelection(segment, 
          driverState.getRemainingTime(), driverState.getSegmentIndex());
    }
    showView(OVERVIEW_VIEW);
  }

  public void showStep(DriverState driverState, RouteStep step, boolean miniStepOnly, boolean showingStatus) {
    StepDescriptionView sv = stepView;
    // Set first, so the setters below refresh content for the new step.
    sv.setStep(step);
    setClickable(true);
    // Only the driver's current step gets navigating mode, distance, units and compact mode. Any
    // other step shows in mode 2, without distance and never compact.
    if (driverState.getCurrentStep() == step) {
      if (driverState.isNavigating()) {
        sv.setMode(1);
        sv.setShowDistance(true);
        sv.setDistance(driverState.getDistanceToStep());
        sv.setUnits(driverState.getCurrentRoute().getDepartureType());
      } else {
        sv.setMode(2);
        sv.setShowDistance(false);
      }
      sv.setCompact(miniStepOnly);
      
      // The side texts update only when status is wanted and the step is not shown in compact
      // form.
      if (!showingStatus || miniStepOnly) {
        hideStepImage();
        hideStatusIcon();
      } else {
        updateStatus(driverState);
      }
    } else {
      sv.setMode(2);
      sv.setShowDistance(false);
      sv.setCompact(false);
      
      hideStepImage();
      hideStatusIcon();
    }
    showView(STEP_VIEW);
  }

  public void showMessage(String message, boolean clickable) {
    // A message equal to one of the view name constants selects that view instead of showing text.
    setClickable(clickable);
    showView(message);
  }

  public void showRoutes(Trip selectedRoute, Trip[] routes) {
    setClickable(false);
    routeSelector.setRoutes(selectedRoute, routes);
    showView(OVERVIEW_VIEW);
  }

  public void showDestinationButtons(boolean enabled) {
    setClickable(false);
    showView(DESTINATION_BUTTONS_VIEW);
    // Enabled only after the switch, so the button state holds whether or not the view changed.
    primaryButton.setEnabled(enabled);
  }

  public void setIconVisibility(boolean primary, boolean secondary, boolean animated) {
    stepView.setIconVisibility(primary, secondary, animated);
  }

  public View getStepDescriptionIcon() {
    return stepView.getSecondaryIcon();
  }

  public RouteSelectorView getRouteSelector() {
    return routeSelector;
  }

  public Button getPrimaryButton() {
    return primaryButton;
  }
  
  public Button getSecondaryButton() {
    return secondaryButton;
  }
  
  public Button getCancelButton() {
    return cancelButton;
  }

  public boolean isStepShowing() {
    // Requires the step view to be current and its second row visible; the compact layout hides
    // that row, so this is false in compact mode.
    return currentView == stepView && stepView.isLabelVisible();
  }
}
