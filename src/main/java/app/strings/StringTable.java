package app.strings;

import R.AppContext;

/**
 * The table of message strings sent by the server for the current language (see
 * AppContext.setRemoteStrings). Entries are read by their position in the table.
 */
public class StringTable {
  private StringTable() {}

  /**
   * The entry at this position, or an empty string while no table has arrived or when the table
   * has no such entry.
   */
  public static String get(int index) {
    AppContext context = AppContext.getInstance();
    String[] strings = context == null ? null : context.getRemoteStrings();
    if (strings == null || index < 0 || index >= strings.length || strings[index] == null) {
      return "";
    }
    return strings[index];
  }
}
