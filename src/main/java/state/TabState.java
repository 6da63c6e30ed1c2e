package state;

/**
 * The tab whose page is being built. A tabbed dialog builds a tab's page when the tab host first
 * switches to it; the dialog sets currentTab to that tab's index first, so a page that restores
 * its remembered per-tab selection reads the right entry.
 */
public final class TabState {
  public static int currentTab;

  private TabState() {
  }
}
