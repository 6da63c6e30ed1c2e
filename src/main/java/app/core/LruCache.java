/*
 * A least-recently-used cache: a HashMap maps each key to a node in a doubly linked list ordered
 * from head (least recent) to tail (most recent). get and put place the entry at the tail. put
 * trims from the head first, so a new key never takes the size past maxSize. Subclasses can
 * override onEntryEvicted and onEntryRemoved.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class LruCache
{
  private LruNode head;
  private final HashMap map;
  protected final int maxSize;
  private LruNode tail;

  public LruCache(int maxSize)
  {
    this.map = new HashMap();
    this.maxSize = maxSize;
  }

  /**
   * Expects the node's links to be null, either because it is new or because unlink just cleared
   * them.
   */
  private void addLast(LruNode node)
  {
    if (this.tail == null)
    {
      this.tail = node;
      this.head = node;
      return;
    }
    node.prev = this.tail;
    this.tail.next = node;
    this.tail = node;
  }

  /**
   * Moves head or tail inward when the node sits at either end, so an emptied list ends with both
   * null.
   */
  private void unlink(LruNode node)
  {
    LruNode prev = node.prev;
    LruNode next = node.next;
    if (prev != null)
      prev.next = next;
    if (next != null)
      next.prev = prev;
    node.next = null;
    node.prev = null;
    if (this.head == node)
      this.head = next;
    if (this.tail == node)
      this.tail = prev;
  }

  public Object get(Object key)
  {
    LruNode node = (LruNode)this.map.get(key);
    if (node == null)
      return null;
    // A hit moves the entry to the tail as most recent; a miss returns null, which cannot be told
    // apart from a stored null value.
    unlink(node);
    addLast(node);
    return node.value;
  }

  public final void evictAll()
  {
    trimToSize(0);
  }

  /**
   * Drops entries from the head (oldest first) until at most limit remain, so 0 empties the
   * cache. Each dropped entry fires onEntryEvicted and then onEntryRemoved.
   */
  public void trimToSize(int limit)
  {
    while (this.map.size() > limit)
      onEntryRemoved(this.head.key, remove(this.head.key));
  }

  protected void onEntryEvicted(Object key, Object value)
  {
  }

  public final int size()
  {
    return this.map.size();
  }

  /**
   * Fires only onEntryEvicted; onEntryRemoved also fires when the removal comes from trimToSize or
   * from put replacing a key.
   */
  public Object remove(Object key)
  {
    LruNode node = (LruNode)this.map.remove(key);
    if (node == null)
      return null;
    unlink(node);
    onEntryEvicted(key, node.value);
    return node.value;
  }

  protected void onEntryRemoved(Object key, Object value)
  {
  }

  /**
   * Removes the tail, which is the most recently used entry, not the oldest.
   */
  public Object removeLast()
  {
    if (this.tail == null)
      return null;
    return remove(this.tail.key);
  }

  public final void put(Object key, Object value)
  {
    LruNode oldNode = (LruNode)this.map.get(key);
    // New keys trim to maxSize - 1 first, so with maxSize 3 and 3 entries the head is dropped and
    // the new entry brings the size back to 3; replacing a key skips this step.
    if (oldNode == null)
      trimToSize(-1 + this.maxSize);
    LruNode node = new LruNode();
    node.value = value;
    node.key = key;
    if (oldNode != null)
    {
      unlink(oldNode);
      onEntryEvicted(key, oldNode.value);
      onEntryRemoved(key, oldNode.value);
    }
    // Overwrites any old map entry, and the fresh node goes to the tail.
    this.map.put(node.key, node);
    addLast(node);
  }

  public final Collection values()
  {
    ArrayList values = new ArrayList(size());
    // Walks from head to tail, so values come out oldest first.
    for (LruNode node = this.head; node != null; node = node.next)
      values.add(node.value);
    return values;
  }
}
