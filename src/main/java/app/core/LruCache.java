package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Least-recently-used cache. head is the oldest entry and tail the newest. map and the list hold
 * the same nodes.
 */
public class LruCache
{
  private LruNode head;
  private final HashMap map;
  protected final int maxSize;
  private LruNode tail;

  public LruCache(int paramInt)
  {
    this.map = new HashMap();
    this.maxSize = paramInt;
  }

  private void addLast(LruNode paramLruNode)
  {
    if (this.tail == null)
    {
      this.tail = paramLruNode;
      this.head = paramLruNode;
      return;
    }
    paramLruNode.prev = this.tail;
    this.tail.next = paramLruNode;
    this.tail = paramLruNode;
  }

  private void unlink(LruNode paramLruNode)
  {
    LruNode localLruNode1 = paramLruNode.prev;
    LruNode localLruNode2 = paramLruNode.next;
    if (localLruNode1 != null)
      localLruNode1.next = localLruNode2;
    if (localLruNode2 != null)
      localLruNode2.prev = localLruNode1;
    paramLruNode.next = null;
    paramLruNode.prev = null;
    if (this.head == paramLruNode)
      this.head = localLruNode2;
    if (this.tail == paramLruNode)
      this.tail = localLruNode1;
  }

  /**
   * A hit moves the node to the tail, which marks it as most recently used.
   */
  public Object get(Object paramObject)
  {
    LruNode localLruNode = (LruNode)this.map.get(paramObject);
    if (localLruNode == null)
      return null;
    unlink(localLruNode);
    addLast(localLruNode);
    return localLruNode.value;
  }

  public final void evictAll()
  {
    trimToSize(0);
  }

  /**
   * Drops entries from the head (oldest first) until at most paramInt remain, so 0 empties the
   * cache. Each dropped entry fires onEntryEvicted and then onEntryRemoved.
   */
  public void trimToSize(int paramInt)
  {
    while (this.map.size() > paramInt)
      onEntryRemoved(this.head.key, remove(this.head.key));
  }

  protected void onEntryEvicted(Object paramObject1, Object paramObject2)
  {
  }

  public final int size()
  {
    return this.map.size();
  }

  /**
   * An absent key returns null and calls no hook.
   */
  public Object remove(Object paramObject)
  {
    LruNode localLruNode = (LruNode)this.map.remove(paramObject);
    if (localLruNode == null)
      return null;
    unlink(localLruNode);
    onEntryEvicted(paramObject, localLruNode.value);
    return localLruNode.value;
  }

  protected void onEntryRemoved(Object paramObject1, Object paramObject2)
  {
  }

  /**
   * Removes the tail, which is the most recently used entry.
   */
  public Object removeLast()
  {
    if (this.tail == null)
      return null;
    return remove(this.tail.key);
  }

  /**
   * A new key first trims to maxSize - 1, so the insert leaves at most maxSize entries. For
   * example, with maxSize 3 and 3 entries, the oldest one goes. Replacing an existing key trims
   * nothing and fires both hooks for the old value.
   */
  public final void put(Object paramObject1, Object paramObject2)
  {
    LruNode localLruNode1 = (LruNode)this.map.get(paramObject1);
    if (localLruNode1 == null)
      trimToSize(-1 + this.maxSize);
    LruNode localLruNode2 = new LruNode();
    localLruNode2.value = paramObject2;
    localLruNode2.key = paramObject1;
    if (localLruNode1 != null)
    {
      unlink(localLruNode1);
      onEntryEvicted(paramObject1, localLruNode1.value);
      onEntryRemoved(paramObject1, localLruNode1.value);
    }
    this.map.put(localLruNode2.key, localLruNode2);
    addLast(localLruNode2);
  }

  public final Collection values()
  {
    // Walks from head to tail, so values come oldest first.
    ArrayList localArrayList = new ArrayList(size());
    for (LruNode localLruNode = this.head; localLruNode != null; localLruNode = localLruNode.next)
      localArrayList.add(localLruNode.value);
    return localArrayList;
  }
}
