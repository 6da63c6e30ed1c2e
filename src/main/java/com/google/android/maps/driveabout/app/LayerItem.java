/*
 * A layer-tree node that carries display settings for one map layer: tap behaviour, priority,
 * enabled state, an optional icon, a scale range and a per-zoom-level bitmask. Tile data arrives
 * later through applyData, which parses a LayerDefinition from a proto message and may rename and
 * disable the layer. isVisibleAt and getBitmap fall back to that definition when no explicit scale
 * range or icon has been set.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Bitmap;
import com.google.android.maps.driveabout.vector.IconTexture;
import app.diagnostics.MapsLog;
import geo.LayerDefinition;
import proto.ProtoMessage;

public class LayerItem
  extends LayerNode
{
  private final boolean tappable;
  private final int priority;
  private boolean enabled;
  private LayerDefinition layerDefinition;
  private float minScale;
  private float maxScale;
  /**
   * One bit per zoom level. The mask starts as all ones, and since it is a byte, clearZoomLevel
   * can only clear levels 0 to 7.
   */
  private byte zoomMask;
  private Bitmap icon;
  private String customName;
  boolean selected;
  
  protected LayerItem(Context paramContext, String paramString1, String paramString2, boolean paramBoolean1, int paramInt1, boolean paramBoolean2, int paramInt2)
  {
    super(paramString1, paramString2);
    this.layerDefinition = null;
    this.minScale = -1.0F;
    this.maxScale = -1.0F;
    enableAllZoomLevels();
    this.tappable = paramBoolean1;
    this.priority = paramInt1;
    this.enabled = paramBoolean2;
    // A resource id of zero or below means no icon, which leaves getBitmap to use the layer
    // definition's bitmaps.
    if (paramInt2 > 0) {
      this.icon = IconTexture.loadBitmap(paramContext.getResources(), paramInt2);
    }
  }
  
  static void applyData(LayerItem paramLayerItem, ProtoMessage paramProtoMessage)
  {
    paramLayerItem.applyData(paramProtoMessage);
  }
  
  void applyData(ProtoMessage paramProtoMessage)
  {
    this.layerDefinition = new LayerDefinition(paramProtoMessage);
    setName(this.layerDefinition.getName());
    // A definition that carries bitmaps turns the layer off, whatever enabled flag the constructor
    // set.
    if (this.layerDefinition.getBitmaps() != null) {
      this.enabled = false;
    }
    // setName ignores a null name, so a definition without a name keeps the constructor's name.
    MapsLog.logDebug("LayerManager", "Updated layer: " + getName());
  }
  
  public void setScaleRange(float paramFloat1, float paramFloat2)
  {
    this.minScale = paramFloat1;
    this.maxScale = paramFloat2;
  }
  
  public void setIcon(Bitmap paramBitmap)
  {
    this.icon = paramBitmap;
  }
  
  public void setSelected(boolean paramBoolean)
  {
    this.selected = paramBoolean;
  }
  
  public boolean isVisibleAt(float paramFloat)
  {
    // An explicit range from setScaleRange wins when both bounds are non-negative, and its ends
    // are inclusive: a range of 2 to 5 accepts both 2 and 5. Otherwise the tile definition
    // decides, and a layer with neither is never visible.
    if ((this.minScale >= 0.0F) && (this.maxScale >= 0.0F)) {
      return (paramFloat >= this.minScale) && (paramFloat <= this.maxScale);
    }
    if (this.layerDefinition != null) {
      return this.layerDefinition.containsScale(paramFloat);
    }
    return false;
  }
  
  public boolean isZoomEnabled(int paramInt)
  {
    return (this.zoomMask & 1 << paramInt) != 0;
  }
  
  LayerItem clearZoomLevel(int paramInt)
  {
    // Clears a single bit. For level 2 the mask is ANDed with ~0b100, which keeps every other
    // level unchanged.
    this.zoomMask = ((byte)(this.zoomMask & (1 << paramInt ^ 0xFFFFFFFF)));
    return this;
  }
  
  public Bitmap getBitmap(int paramInt)
  {
    if (this.icon != null) {
      return this.icon;
    }
    if (this.layerDefinition == null) {
      return null;
    }
    // A negative index selects the definition's default bitmap. An index past the end of the array
    // returns null instead of throwing.
    if (paramInt < 0) {
      paramInt = this.layerDefinition.getDefaultIndex();
    }
    Bitmap[] arrayOfBitmap = this.layerDefinition.getBitmaps();
    if (arrayOfBitmap == null) {
      return null;
    }
    if (paramInt >= arrayOfBitmap.length) {
      return null;
    }
    return arrayOfBitmap[paramInt];
  }
  
  LayerItem enableAllZoomLevels()
  {
    this.zoomMask = -1;
    return this;
  }
  
  void setCustomName(String paramString)
  {
    this.customName = paramString;
  }
  
  /**
   * The style the layer's labels are drawn in: the layer's id (its node key), which names the
   * layer's tiles.
   */
  public String getStyle()
  {
    return getKey();
  }
  
  /**
   * A tappable layer's labels point at their place with an arrow.
   */
  public boolean hasArrow()
  {
    return this.tappable;
  }
  
  public int getPriority()
  {
    return this.priority;
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  public boolean hasTileData()
  {
    return this.layerDefinition != null;
  }
  
  public boolean isTappable()
  {
    return this.tappable;
  }
  
  /**
   * Only tappable layers have a display name: the custom name if one was set, otherwise the key.
   */
  public String getDisplayName()
  {
    if (isTappable())
    {
      if (this.customName != null) {
        return this.customName;
      }
      return getKey();
    }
    return null;
  }
  
  public boolean isSelected()
  {
    return this.selected;
  }
  
  public LayerDefinition getTileData()
  {
    return this.layerDefinition;
  }
}
