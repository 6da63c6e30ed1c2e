/*
 * Finds a view by path in the activity, or inside a named dialog when "dialog" is given. It then
 * checks the optional visible, enabled and text expectations in that order, stopping at the first
 * mismatch and describing it. An "id" is required.
 */
package app.eventlog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewController;
import com.google.android.maps.driveabout.app.ViewUtils;

import java.util.HashMap;

/**
 * Asserts state of the view hierarchy.
 */
public class ViewValidator implements app.eventlog.EventCommand {

  /**
   * A view counts as visible only if it and every ancestor that is a View are VISIBLE; the walk
   * ends at the first parent that is not a View.
   */
  private boolean isVisibleRecursive(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return false;
    }
    
    if (view.getParent() instanceof View) {
      return isVisibleRecursive((View) view.getParent());
    }
    
    return true;
  }
  
  @Override
  public boolean execute(HashMap params, NavigationEventLog log,
      NavigationActivity activity, NavigationViewController nvc, StringBuilder failureDescription) {
    View v;
    
    if (params.containsKey("dialog")) {
      final String dName = (String) params.get("dialog");
      // An unknown dialog name fails before any view lookup.
      final Dialog d = activity.getDialogController().getDialog(dName);
      if (d == null) {
        failureDescription.append("Dialog did not exist: " + dName);
        return false;
      }
      
      v = ViewUtils.findViewByPath(d, (String) params.get("id"));
    } else {
      v = ViewUtils.findViewByPath(activity, (String) params.get("id"));
    }
    
    if (v == null) {
      failureDescription.append("View not found: " + (String) params.get("id"));
      return false;
    }
    
    // Any value other than "true" means the view is expected to be hidden; for example,
    // visible='false' on a shown view fails.
    if (params.containsKey("visible") && ("true".equals(params.get("visible")) != isVisibleRecursive(v))){
      failureDescription.append("Visibility mismatch");
      return false;
    }
    
    if (params.containsKey("enabled") && ("true".equals(params.get("enabled")) != v.isEnabled())){
      failureDescription.append("Enabled mismatch");
      return false;
    }
    
    if (params.containsKey("text")) {
      if (!(v instanceof TextView)) {
        failureDescription.append("View is not a TextView: " + v.getClass().getName());
        return false;
      }
      
      String currentText = ((TextView) v).getText().toString();
      // The text parameter is a regex that must match the whole text.
      if (!currentText.matches((String) params.get("text"))) {
        failureDescription.append("Actual Text: " + currentText);
        return false;
      }
    }
    
    return true;
  }

  @Override
  public String[] getCommandNames() {
    return new String[] { "id" };
  }

}
