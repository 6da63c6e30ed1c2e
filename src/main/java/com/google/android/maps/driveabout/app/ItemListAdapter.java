/*
 * Abstract list adapter whose rows are NavAction items, each drawn according to its integer type
 * code as a header, icon row, destination row, separator or status line. Subclasses hand in rows
 * through updateItems, which either swaps them in directly or posts them to the handler. setItems
 * replaces the full list and resets the visible list to a copy of it. filterItems builds a
 * narrowed copy from the full list under the adapter's lock, and setVisibleItems installs such a
 * list. getCount, getItem and getView read only the visible list, and static factories pick the
 * concrete subclass.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import geo.GeoPoint;
import util.StringUtil;

import java.util.ArrayList;

public abstract class ItemListAdapter extends BaseAdapter implements Filterable {

  /**
   * Full item list as last set; filtering always starts from this list, never from visibleItems.
   */
  private ArrayList allItems = new ArrayList();
  /**
   * Rows currently shown; getCount, getItem, getView and isEnabled index into this list only.
   */
  private ArrayList visibleItems = new ArrayList();
  /**
   * When false, which is the field default, new lists are handed over through the handler instead
   * of being set on the caller's thread.
   */
  private boolean synchronous;
  protected final Context context;
  protected final Handler handler;


  protected ItemListAdapter(Context context) {
    this.context = context;
    // The no-argument Handler binds to the constructing thread's looper, so posted updates run on
    // that thread.
    this.handler = new Handler();
  }


  /**
   * Reuses the recycled view only when it is a LinearLayout that already holds item_text, so
   * header, separator or status views from other row types are never rebound. Each of the three
   * parts is hidden when its value is null or 0, which also clears stale content left in a
   * recycled row.
   */
  private View bindRowView(View view, String name, String address, int iconId) {
    View layout;
    if (view instanceof LinearLayout && view.findViewById(R.id.item_text) != null) {
      layout = view;
    } else {
      layout = LayoutInflater.from(context).inflate(R.layout.item, null);
    }

    TextView nameView = (TextView) layout.findViewById(R.id.item_text);
    if (name != null) {
      nameView.setText(name);
      nameView.setVisibility(View.VISIBLE);
    } else {
      nameView.setVisibility(View.GONE);
    }
    TextView addressView = (TextView) layout.findViewById(R.id.item_address);
    if (address != null) {
      addressView.setText(address);
      addressView.setVisibility(View.VISIBLE);
    } else {
      addressView.setVisibility(View.GONE);
    }
    ImageView iconView = (ImageView) layout.findViewById(R.id.item_icon);
    if (iconId != 0) {
      iconView.setImageResource(iconId);
      iconView.setVisibility(View.VISIBLE);
    } else {
      iconView.setVisibility(View.GONE);
    }

    return layout;
  }


  /**
   * True when word occurs at the start of s or right after a space character, so it matches word
   * prefixes. For s "main street", word "street" is found at 5 after a space, so the result is
   * true. For "treet", it is found at 6 after 's', the search resumes at 11, finds nothing and
   * returns false.
   */
  static boolean containsWord(String s, String word) {
    int index = 0;
    while (true) {
      index = s.indexOf(word, index);
      if (index < 0) break;
      if (index == 0 || Character.isSpaceChar(s.charAt(index - 1))) {
        return true;
      }
      index += word.length();
    }
    return false;
  }


  /**
   * Moves the calling thread to background priority; if a SecurityException is thrown it is
   * swallowed and the thread keeps its priority.
   */
  static void lowerThreadPriority() {
    try {
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    } catch (SecurityException e) {
      // Suppress.
    }
  }


  public static ItemListAdapter newAdaptive(Context context) {
    // The platform API level decides which contact source class is built.
    if (Build.VERSION.SDK_INT >= 5) {
      return new ContactSuggestionSource(context);
    } else {
      return new ContactsMethodsLoader(context);
    }
  }


  public static ItemListAdapter newInstance(Context context, DestinationHistory history,
      boolean includeContacts) {
    return new SuggestionAdapter(context, history, includeContacts);
  }


  /**
   * Trims the text and, if it spans several lines, trims each line and joins them with the
   * replacement_comma string. For " A St\n B Town " this gives "A St", then the replacement, then
   * "B Town". Null stays null.
   */
  static String normalizeText(Context context, String text) {
    if (text == null) return null;
    text = text.trim();
    if (text.indexOf('\n') >= 0) {
      String replacement = context.getString(R.string.replacement_comma);
      String[] parts = text.split("\n");
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < parts.length; i++) {
        builder.append(parts[i].trim());
        if (i < parts.length - 1) {
          builder.append(replacement);
        }
      }
      text = builder.toString();
    }
    return text;
  }


  public static ItemListAdapter newSimple(Context parent) {
    return new StarredItemsList(parent);
  }


  ArrayList filterItems(CharSequence constraint) {
    // Lower-casing both the query and the item text makes the match case-insensitive; a null or
    // empty query returns a copy of every item.
    String queryText = constraint == null ? null : constraint.toString().toLowerCase();
    // Shares the adapter lock with setItems, so allItems cannot be swapped mid-scan; the result is
    // always a new list the caller may keep.
    synchronized (this) {
      if (StringUtil.isEmpty(queryText)) {
        return new ArrayList(allItems);
      } else {
        ArrayList filteredItems = new ArrayList();
        for (int i = 0; i < allItems.size(); i++) {
          NavAction item = (NavAction) allItems.get(i);
          // Only type 3 rows are tested against the query; every other row, headers included,
          // stays in the result.
          if (item.getType() == 3) {
            if (containsWord(getItemText(item).toLowerCase(), queryText)) {
              filteredItems.add(item);
            }
          } else {
            filteredItems.add(item);
          }
        }
        return filteredItems;
      }
    }
  }


  /**
   * Text used for matching: type 3 formats the step, types 1 and 2 resolve getFirst as a string
   * resource, and any other type gives an empty string.
   */
  private String getItemText(NavAction item) {
    switch (item.getType()) {
      case 3:
        return DestinationFormatter.format(context, item.getStep());

      case 1:
      case 2:
        return context.getString(item.getFirst());

      default:
        return "";
    }
  }


  protected synchronized void setItems(ArrayList newItems) {
    allItems = newItems;
    // visibleItems gets its own copy, so the two fields never refer to the same list object after
    // a reset.
    visibleItems = new ArrayList(newItems);
    notifyDataSetChanged();
  }


  public void onPositionChanged(GeoPoint position) {
    // Do nothing.
  }


  protected void updateItems(ArrayList newItems) {
    // Synchronous mode replaces the items at once; otherwise a SuggestionUpdateTask carrying the
    // list is posted to the handler.
    if (synchronous) {
      setItems(newItems);
    } else {
      handler.post(new SuggestionUpdateTask(this, newItems));
    }
  }


  void setVisibleItems(ArrayList newItems) {
    // Replaces only the visible rows and leaves allItems intact for the next filter pass.
    visibleItems = newItems;
    notifyDataSetChanged();
  }


  @Override
  public int getCount() {
    return visibleItems.size();
  }


  @Override
  public Filter getFilter() {
    return new SuggestionFilter(this);
  }


  @Override
  public Object getItem(int position) {
    // Out-of-range positions give null rather than throwing; getView and isEnabled both check for
    // this null.
    return position < 0 || position >= visibleItems.size() ? null : visibleItems.get(position);
  }


  @Override
  public long getItemId(int position) {
    // Ids are positions, so they change whenever the visible list changes.
    return position;
  }


  @Override
  public View getView(int position, View convert, ViewGroup parent) {
    NavAction item = (NavAction) getItem(position);
    if (item == null) {
      return null;
    }

    // Types 1, 4 and 5 inflate a new view on every call and ignore convert. Types 2 and 3 go
    // through bindRowView: type 2 takes its label from a string resource and its icon from
    // getSecond, and type 3 shows the formatted destination and detail with no icon. Unknown types
    // return null.
    switch (item.getType()) {
      case 1:
        TextView header = (TextView) LayoutInflater.from(context).inflate(R.layout.header, null);
        header.setText(item.getFirst());
        return header;

      case 2:
        return bindRowView(convert, context.getString(item.getFirst()), null, item.getSecond());

      case 3:
        return bindRowView(convert, DestinationFormatter.format(context, item.getStep()),
            DestinationFormatter.formatDetail(context, item.getStep()), 0);

      case 4:
        return LayoutInflater.from(context).inflate(R.layout.separator, null);

      case 5:
        TextView status = (TextView) LayoutInflater.from(context).inflate(R.layout.empty, null);
        status.setText(item.getFirst());
        return status;
    }

    return null;
  }


  @Override
  public boolean isEnabled(int position) {
    NavAction item = (NavAction) getItem(position);
    // Only type 2 and 3 rows are clickable; a missing item maps to -1 and falls through to false.
    switch (item != null ? item.getType() : -1) {
      case 2:
      case 3:
        return true;

      case 1:
      case 4:
      case 5:
      default:
        return false;
    }
  }

}
