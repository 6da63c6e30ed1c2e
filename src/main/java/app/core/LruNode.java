/*
 * A doubly linked list node holding one key and value for LruCache.
 */
package app.core;

class LruNode
{
  public LruNode next;
  public Object key;
  public LruNode prev;
  public Object value;
}
