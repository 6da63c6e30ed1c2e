/*
 * Holds the array of available labs and the set of enabled ones, storing enabled ids under the
 * "Labs" key. init must run before getInstance returns anything; the constructor reads the saved
 * ids and re-enables each matching lab with restore true. Each change through enable or disable
 * updates the set, calls the lab's hook, rewrites storage and passes the ids to the request queue.
 */
package labs;

import net.RequestQueue;

import R.AppContext;
import R.ErrorLog;
import R.Log2;

import app.map.MapController;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class LabManager {

  private static LabManager instance;
  /**
   * Used as a set, with each enabled lab mapped to itself; the Hashtable's key order, not the
   * order of enabling, decides the order of the ids saved and shown.
   */
  private final Hashtable enabledLabs = new Hashtable();
  private final MapController host;
  private final Lab[] labs;

  private LabManager(final MapController host, final Lab[] labs) {
    this.host = host;
    this.labs = labs;
    loadEnabled();
  }

  private Lab findById(final int labId) {
    for (int i = 0; i < labs.length; i++) {
      if (labs[i].getId() == labId) {
        return labs[i];
      }
    }
    // Null for an id that no lab in the array has; applyLab ignores null, so such a saved id is
    // dropped.
    return null;
  }

  public static LabManager getInstance() {
    return instance;
  }

  private void applyLab(final Lab lab, final boolean restore) {
    // Skipping a lab that is already enabled means a duplicate saved id enables it only once.
    if (lab == null || lab.isEnabled()) {
      return;
    }
    enabledLabs.put(lab, lab);
    lab.enable(host, restore);
    // Also runs during loadEnabled, so each restored lab rewrites the stored list.
    saveEnabled();
    // Only user-driven enables are logged under code 71 with action "a"; restores are not.
    if (!restore) {
      Log2.log((short) 71, "a", "" + lab.getId());
    }
  }

  /** Sets up the instance. */
  public static void init(final MapController host, final Lab[] labs) {
    instance = new LabManager(host, labs);
  }

  private void loadEnabled() {
    int[] ids = readSavedIds();
    for (int i = 0; i < ids.length; i++) {
      applyLab(findById(ids[i]), true);
    }
  }

  /**
   * Stored format is an int count followed by that many int ids. With nothing stored, or on a read
   * error, no labs are restored; an error also removes the stored entry.
   */
  private static int[] readSavedIds() {
    DataInput in = ErrorLog.load("Labs");
    if (in == null) {
      return new int[0];
    }
    try {
      int size = in.readInt();
      int[] ids = new int[size];
      for (int i = 0; i < size; i++) {
        ids[i] = in.readInt();
      }
      return ids;
    } catch (IOException ex) {
      Log2.logError("FLASH", ex);
      AppContext.current().getStorage().put("Labs", null);
      return new int[0];
    }
  }

  private void saveEnabled() {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bout);
    Lab[] enabled = getEnabledLabs();
    int[] ids = new int[enabled.length];
    try {
      out.writeInt(enabled.length);
      for (int i = 0; i < enabled.length; i++) {
        int id = enabled[i].getId();
        out.writeInt(id);
        ids[i] = id;
      }
      AppContext.current().getStorage().put("Labs", bout.toByteArray());
      // The queue may not exist yet, for example during restores made from the constructor.
      if (RequestQueue.getInstance() != null) {
        RequestQueue.getInstance().setEnabledIds(ids);
      }
    } catch (IOException ex) {
      Log2.logError("FLASH", ex);
      AppContext.current().getStorage().put("Labs", null);
    }
  }

  public void enable(final Lab lab) {
    applyLab(lab, false);
  }

  public void disable(final Lab lab) {
    if (lab == null || !lab.isEnabled()) {
      return;
    }
    enabledLabs.remove(lab);
    lab.disable(host);
    saveEnabled();
    Log2.log((short) 71, "d", "" + lab.getId());
  }

  public Lab[] getLabs() {
    return labs;
  }

  public Lab[] getEnabledLabs() {
    Lab[] enabled = new Lab[enabledLabs.size()];
    int i = 0;
    for (Enumeration e = enabledLabs.keys(); e.hasMoreElements(); i++) {
      enabled[i] = (Lab) e.nextElement();
    }
    return enabled;
  }

  public String getEnabledIdsText() {
    StringBuffer sb = new StringBuffer();
    for (Enumeration e = enabledLabs.keys(); e.hasMoreElements();) {
      Lab lab = (Lab) e.nextElement();
      // Puts ", " between ids, so enabled ids 1 and 3 give "1, 3" (order follows the Hashtable).
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(lab.getId());
    }
    return sb.toString();
  }
}
