package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;


import java.lang.reflect.Field;

/**
 * Static view helpers; the class cannot be instantiated.
 */
public class ViewUtils {

  /*
   * Don't allow instantiation of this class.
   */
  private ViewUtils() {}

  /**
   * Prefix of names that refer to ids in android.R.id.
   */
  private static final String ANDROID_R_REF = "android:";

  /**
   * Returns the id named by the given string, or -1 if there is none.
   */
  private static int lookupResourceId(String s) {
    // Names starting with "android:" are looked up by reflection in android.R.id, and all others
    // in R.id. For example, "android:content" resolves to android.R.id.content. A missing or
    // inaccessible field yields -1.
    Class<?> clazz;
    String refName;
    int refId = -1;
    if (s.startsWith(ANDROID_R_REF)) {
      clazz = android.R.id.class;
      refName = s.substring(ANDROID_R_REF.length());
    } else {
      clazz = R.id.class;
      refName = s;
    }

    try {
      Field field = clazz.getField(refName);
      refId = field.getInt(null);
    } catch (IllegalAccessException e) {
    } catch (NoSuchFieldException e) {
    }

    return refId;
  }

  /**
   * Really simple utility that finds child views using an xpath-like
   * addressing scheme.
   * 
   * @param activity
   *          The activity object.
   * @param path
   *          A path like android:content/up/input where each element names
   *          an id field in R.id, or in android.R.id when it starts
   *          with android:.
   * @return The found view object, or null if not found.
   */
  public static View findViewByPath(Activity activity, String path) {
    // "/".split("/") gives an empty array and "" gives one empty element, so only paths made of
    // nothing but slashes reach this return.
    String[] components = path.split("/");
    if (components.length == 0) {
      return null;
    }
    // An unknown first name passes -1 to findViewById.
    View root = activity.findViewById(lookupResourceId(components[0]));
    return findChildView(root, components, 1);
  }

  public static View findViewByPath(Dialog dialog, String path) {
    String[] components = path.split("/");
    if (components.length == 0) {
      return null;
    }
    View root = dialog.findViewById(lookupResourceId(components[0]));
    return findChildView(root, components, 1);
  }

  /**
   * Each name is searched for inside the view found for the previous name. The walk stops at the
   * first null.
   */
  private static View findChildView(View view, String[] components, int index) {
    while (index < components.length && view != null) {
      view = view.findViewById(lookupResourceId(components[index]));
      index++;
    }
    return view;
  }

  /**
   * Hide a view. Also sets the view's clickable state to reflect its new
   * visibility.
   * 
   * @param view
   *          the view
   * @param animatorResId
   *          the animation to use in hiding the view
   */
  public static void hideView(View view, int animatorResId) {
    // The view loses clickability even if it is already hidden. StepDescriptionView handles its
    // own hiding.
    view.setClickable(false);
    if (view instanceof StepDescriptionView) {
      ((StepDescriptionView) view).hide();
    } else {
      view.clearAnimation();
      if (view.getVisibility() == View.VISIBLE) {
        // A resource id of 0 or less hides the view at once, without animation.
        if (animatorResId <= 0) {
          view.setVisibility(View.GONE);
        } else {
          Context context = view.getContext();
          Animation hideAnimation = AnimationUtils.loadAnimation(context, animatorResId);
          hideAnimation.setAnimationListener(new HideOnAnimationEnd(view));
          view.startAnimation(hideAnimation);
        }
      }
    }
  }

  /**
   * Show a view. Also sets the view's clickable state to the given value.
   * 
   * @param view
   *          the view
   * @param animatorResId
   *          the animation to use in showing the view
   */
  public static void setViewVisibility(View view, int animatorResId, boolean isVisible) {
    // The view is always made visible; isVisible only sets whether it is clickable.
    view.setClickable(isVisible);
    if (view instanceof StepDescriptionView) {
      ((StepDescriptionView) view).show(500);
      return;
    }
    view.clearAnimation();
    // Already visible views are left alone, so repeated calls do not restart the animation.
    if (view.getVisibility() != View.VISIBLE) {
      view.setVisibility(View.VISIBLE);
      if (animatorResId > 0) {
        Context context = view.getContext();
        Animation animShowIn = AnimationUtils.loadAnimation(context, animatorResId);
        view.startAnimation(animShowIn);
      }
    }
  }

  /**
   * Compare two Spanned text objects for equality.
   * 
   * {@link #textEquals(CharSequence, CharSequence)} will call into this if
   * both of the CharSequences are Spanned.
   */
  private static boolean spansEqual(Spanned lhs, Spanned rhs) {
    // Spans are compared pairwise in the order getSpans returns them, by class, start and end.
    // Only ReplacementSpans are also compared with equals.
    Object[] lhsSpans = lhs.getSpans(0, lhs.length(), Object.class);
    Object[] rhsSpans = rhs.getSpans(0, rhs.length(), Object.class);

    if (lhsSpans.length != rhsSpans.length) {
      return false;
    }

    for (int i = 0; i < lhsSpans.length; ++i) {
      if (!lhsSpans[i].getClass().equals(rhsSpans[i].getClass())
          || lhs.getSpanStart(lhsSpans[i]) != rhs.getSpanStart(rhsSpans[i])
          || lhs.getSpanEnd(lhsSpans[i]) != rhs.getSpanEnd(rhsSpans[i])) {
        return false;
      }

      if (lhsSpans[i] instanceof ReplacementSpan) {
        if (!lhsSpans[i].equals(rhsSpans[i])) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Sets the view's text, but only if it is different from its value.
   * 
   * @param view
   *          the view to update
   * @param text
   *          the new text
   * @return true, if the text was changed.
   */
  public static boolean setTextIfChanged(TextView view, CharSequence text) {
    // Skips setText when the text is unchanged.
    if (textEquals(view.getText(), text)) {
      return false;
    }
    view.setText(text);
    return true;
  }

  /**
   * @return true, if the two CharSequences are equal.
   */
  public static boolean textEquals(CharSequence lhs, CharSequence rhs) {
    // Two nulls are equal. Text with the same characters is unequal when only one side is Spanned.
    if (lhs == rhs) {
      return true;
    }

    if (lhs == null || rhs == null) {
      return false;
    }

    if (lhs.toString().equals(rhs.toString())) {
      boolean lhsIsSpanned = lhs instanceof Spanned;
      boolean rhsIsSpanned = rhs instanceof Spanned;
      if (lhsIsSpanned && rhsIsSpanned) {
        return spansEqual((Spanned) lhs, (Spanned) rhs);
      }

      if (!lhsIsSpanned && !rhsIsSpanned) {
        return true;
      }
    }

    return false;
  }

  public static void showView(View view, int animatorResId) {
    setViewVisibility(view, animatorResId, true);
  }

  /**
   * Set the top margins of the view's layout params, but only if different
   * than current margin.
   * 
   * @param view
   *          the view
   * @param margin
   *          the new top margin, in pixels.
   */
  public static void setTopMargin(View view, int margin) {
    // Throws ClassCastException if the layout params are not MarginLayoutParams. setLayoutParams
    // is called only when the margin changes.
    MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
    if (lp.topMargin != margin) {
      lp.topMargin = margin;
      view.setLayoutParams(lp);
    }
  }

  /**
   * Set the bottom margins of the view's layout params, but only if
   * different than current margin.
   * 
   * @param view
   *          the view
   * @param margin
   *          the new bottom margin, in pixels.
   */
  public static void setBottomMargin(View view, int margin) {
    MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
    if (lp.bottomMargin != margin) {
      lp.bottomMargin = margin;
      view.setLayoutParams(lp);
    }
  }

  /**
   * Set the right margins of the view's layout params, but only if
   * different than current margin.
   *
   * @param view
   *          the view
   * @param margin
   *          the new right margin, in pixels.
   */
  public static void setRightMargin(View view, int margin) {
    MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
    if (lp.rightMargin != margin) {
      lp.rightMargin = margin;
      view.setLayoutParams(lp);
    }
  }
}
