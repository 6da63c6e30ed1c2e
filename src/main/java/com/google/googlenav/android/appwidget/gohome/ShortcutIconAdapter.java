/*
 * Supplies the icon gallery with a fixed set of drawable icons and, while one is set, a custom
 * bitmap added after them. Any position past the built-in array maps to the custom icon, so the
 * count is one higher only while a custom icon is present. The contact click listener sets or
 * clears that icon and selects the last position.
 */
package com.google.googlenav.android.appwidget.gohome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import brut.googlemaps.R;

/**
 * Provides the list of icons and the ability to add an icon that is not
 * one of the set ones (i.e. a contact icon).
 */
public class ShortcutIconAdapter extends BaseAdapter {

  private int[] iconResIds = { R.drawable.gohome_shortcut_ball,
                               R.drawable.gohome_shortcut_laptop,
                               R.drawable.gohome_shortcut_home,
                               R.drawable.gohome_shortcut_default,
                               R.drawable.gohome_shortcut_cup,
                               R.drawable.gohome_shortcut_pizza,
                               R.drawable.gohome_shortcut_heart,
                             };

  private Bitmap customIcon;
  private Context context;
  public ShortcutIconAdapter(Context context) {
    this.context = context;
    this.customIcon = null;
  }

  /**
   * Searches the array for the default drawable and returns 0 if it is missing; with the array as
   * it stands, it is found at index 3.
   */
  public int getDefaultIconIndex() {
    for (int i = 0; i < this.iconResIds.length; i++) {
      if (this.iconResIds[i] == R.drawable.gohome_shortcut_default) {
        return i;
      }
    }

    return 0;
  }

  public void setCustomIcon(Bitmap customIcon) {
    this.customIcon = customIcon;
  }

  public void clearCustomIcon() {
    this.customIcon = null;
  }

  @Override
  public int getCount() {
    // For example, seven built-in icons plus a custom icon give a count of 8, and index 7 is the
    // custom one.
    return customIcon != null ? iconResIds.length + 1 : iconResIds.length;
  }

  @Override
  public Object getItem(int position) {
    if (position >= iconResIds.length) {
      return customIcon;
    } else {
      // The resource is decoded into a new bitmap on every call; nothing is cached.
      return BitmapFactory.decodeResource(context.getResources(),
          iconResIds[position]);
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new ImageView is built on every call, and convertView is never reused.
    ImageView imageView = new ImageView(context);
    if (position >= iconResIds.length) {
      imageView.setImageBitmap(customIcon);
    } else {
      imageView.setImageResource(iconResIds[position]);
    }
    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    imageView.setBackgroundResource(R.drawable.gallery_item);
    return imageView;
  }
}
