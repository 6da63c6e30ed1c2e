/*
 * Keeps one set of direction option definitions per language and indexes them by option id. On
 * creation it loads the block last saved for its language. ensureOptions and ensureLoaded queue an
 * AckTask when ids are missing or nothing is loaded, and loadPending blocks repeat requests until
 * setOptions installs a result. Options that do not come from the store are wrapped and written
 * back under a per-language key.
 */
package app.directions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import net.RequestQueue;
import R.AppContext;
import proto.descriptors.MessageDescriptors;
import proto.ProtoMessage;
import store.ByteCache;

public class DirectionsOptionsCache {
  private static DirectionsOptionsCache instance;
  private final String locale;
  private final ByteCache store = AppContext.getInstance().getByteCache();
  ProtoMessage options;
  boolean loadPending = false;
  Hashtable optionsById = new Hashtable(0);

  private DirectionsOptionsCache(String locale) {
    this.locale = locale; 
    loadSaved();
  }
  
  public synchronized static DirectionsOptionsCache getInstance() {
    if (instance == null) {
      create();
    }
    return instance;
  }
  
  private void saveOptions(ProtoMessage block) {
    byte[] bytes;
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      // An IOException while serializing becomes a RuntimeException, which propagates out of
      // setOptions.
      block.writeTo(os);
      bytes = os.toByteArray();
      os.close();
    } catch (IOException ex) {
      throw new RuntimeException("Error saving directions options: " +ex.getMessage());
    }

    String id = storageKey();
    if (store.writeRecord(bytes, id) > 0) {
    }
  }
  
  public synchronized static void create() {
    String l = AppContext.getLanguage();
    // A language change replaces the instance; for example, switching from en to de builds a fresh
    // cache that reads the record OptionDefinitionBlock_de.
    if (instance == null || !l.equals(instance.locale)) {
      instance = new DirectionsOptionsCache(l);
    }
  }

  private void requestLoad() {
    loadPending = true;
    RequestQueue queue = RequestQueue.getInstance();
    AckTask op = new AckTask(this);
    queue.enqueue(op);
  }

  /**
   * Returns true only when a stored block parses and holds field 1. It passes stored as true so
   * the data is not written back to where it came from.
   */
  private boolean loadSaved() {
    ProtoMessage m = readStoredOptions();
    if (m != null && m.has(1)) {
      setOptions(m.getMessage(1), true /*stored*/);
      return true;
    }
    return false;
  }
  
  private ProtoMessage readStoredOptions() {
    byte b[] = store.readRecord(storageKey());
    ProtoMessage m = new ProtoMessage(MessageDescriptors.OPTION_DEFINITIONS);
    try {
      // An absent or empty record, or one that fails to parse, yields null, so loadSaved leaves
      // options unset.
      if (b != null && b.length != 0) {
        m.parse(b);
      } else {
        m = null;
      }
    } catch (IOException ex) {
      m = null;
    }
    return m;
  }
  
  private String storageKey() {
    return "OptionDefinitionBlock_" + locale;
  }
    
  public void setOptions(ProtoMessage newOptions, boolean stored) {
    this.options = newOptions;
    int n = newOptions.getCount(1);
    
    // The index is built on the side and swapped in whole. When two blocks share an id, the later
    // block wins.
    Hashtable oo = new Hashtable(n);
    for (int i = 0; i < n; i++) {
      ProtoMessage optionBlock =
        newOptions.getMessageAt(1, i);
      Integer key = new Integer(optionBlock.getInt(1));
      oo.put(key, optionBlock);
    }
    this.optionsById = oo;
    loadPending = false;
    if (!stored) {
      ProtoMessage localDirectionsOptions = new ProtoMessage(MessageDescriptors.OPTION_DEFINITIONS);
      localDirectionsOptions.addMessage(1, newOptions);
      saveOptions(localDirectionsOptions);
    }
  }
  
  public void ensureOptions(int[] optionIds) {
    if (loadPending) {
      return;
    }

    for (int i = 0; i < optionIds.length; i++) {
      Integer key = new Integer(optionIds[i]);
      // One missing id is enough to request the whole set again.
      if (!optionsById.containsKey(key)) {
        requestLoad();
        return;
      }
    }
  }
  
  public Vector getOptionsFor(int[] optionIds) {
    if (optionIds == null || options == null) {
      return new Vector();
    }

    Vector selection = new Vector(optionIds.length);

    // The result follows the stored order of the options, not the order of optionIds. A block is
    // added once even if its id appears twice in the array.
    int n = options.getCount(1);
    for (int i = 0; i < n; i++) {
      ProtoMessage optionBlock =
        options.getMessageAt(1, i);
      int id = optionBlock.getInt(1);
      for (int j = 0; j < optionIds.length; j++) {
        if (id == optionIds[j]) {
          selection.addElement(optionBlock);
          break;
        }
      }
    }
    
    return selection;
  }
  
  public void ensureLoaded() {
    if (options == null && !loadPending) {
      requestLoad();
    }
  }
}
