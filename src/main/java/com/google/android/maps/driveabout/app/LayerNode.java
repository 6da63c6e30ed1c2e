/*
 * A named, keyed node in a tree of layers, whose child list is created on the first addChild.
 * Lookups walk the tree depth-first in insertion order and return the first match: findByName
 * compares names exactly, while findByKey ignores case. Children change only through the static
 * addChild and clearChildren helpers, which forward to private methods.
 */
package com.google.android.maps.driveabout.app;

import java.util.ArrayList;
import java.util.Iterator;

public class LayerNode
{
  private final String key;
  private String name;
  private ArrayList children;
  
  LayerNode(String paramString1, String paramString2)
  {
    this.name = paramString1;
    this.key = paramString2;
  }
  
  static void addChild(LayerNode paramLayerNode1, LayerNode paramLayerNode2)
  {
    paramLayerNode1.addChild(paramLayerNode2);
  }
  
  static void clearChildren(LayerNode paramLayerNode)
  {
    paramLayerNode.clearChildren();
  }
  
  private void addChild(LayerNode paramLayerNode)
  {
    if (this.children == null) {
      this.children = new ArrayList();
    }
    this.children.add(paramLayerNode);
  }
  
  private void clearChildren()
  {
    if (this.children != null) {
      this.children.clear();
    }
  }
  
  public int getChildCount()
  {
    if (this.children == null) {
      return 0;
    }
    return this.children.size();
  }
  
  public LayerNode getChild(int paramInt)
  {
    if (this.children == null) {
      // With no list yet, every index is out of range, the same outcome as an empty list.
      throw new IndexOutOfBoundsException();
    }
    return (LayerNode)this.children.get(paramInt);
  }
  
  protected void setName(String paramString)
  {
    if (paramString != null) {
      this.name = paramString;
    }
  }
  
  public LayerNode findByName(String paramString)
  {
    // This node is checked before its children, so a parent wins over a child with the same name.
    // A null argument throws NullPointerException.
    if (paramString.equals(this.name)) {
      return this;
    }
    if (this.children != null)
    {
      Iterator localIterator = this.children.iterator();
      while (localIterator.hasNext())
      {
        LayerNode localLayerNode = ((LayerNode)localIterator.next()).findByName(paramString);
        if (localLayerNode != null) {
          return localLayerNode;
        }
      }
    }
    return null;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public LayerNode findByKey(String paramString)
  {
    // A node without a key never matches. The length check skips the lowercasing when the lengths
    // already differ.
    if ((this.key != null) && (paramString.length() == this.key.length()) && (paramString.toLowerCase().equals(this.key.toLowerCase()))) {
      return this;
    }
    if (this.children != null)
    {
      Iterator localIterator = this.children.iterator();
      while (localIterator.hasNext())
      {
        LayerNode localLayerNode = ((LayerNode)localIterator.next()).findByKey(paramString);
        if (localLayerNode != null) {
          return localLayerNode;
        }
      }
    }
    return null;
  }
  
  public String getKey()
  {
    return this.key;
  }
  
  @Override
  public String toString()
  {
    return this.key;
  }
}
