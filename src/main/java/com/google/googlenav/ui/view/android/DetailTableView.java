/*
 * Shows a dialog's items as rows of a table. showItems walks the state's items in order: an item
 * with font size 6 and a left icon does not become a row but supplies the separate table image,
 * while every other item becomes an inflated row holding its styled text and, when it has one, its
 * left icon. initContent runs the parent's setup first and then centers the list container.
 */
package com.google.googlenav.ui.view.android;

import app.map.StyledString;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.ui.android.AndroidUi;

import platform.BitmapImage;
import app.map.TextLabel;
import app.map.ItemHolder;
import app.map.UIHelper;
import model.PlaceDialogState;

/**
 * Dialog that shows its items as rows of a table.
 */
public class DetailTableView extends ListDialog
    implements View.OnClickListener, AdapterView.OnItemClickListener
{
  public DetailTableView(BaseMapsActivity activity,
      MapsDialogFactory host) {
    super(activity, host, R.style.android_fullscreen_with_title_and_menu);
  }

  @Override
  protected void initContent() {
    super.initContent();
    // The new params are copied from the current ones, so the list keeps its width and height and
    // only gains center gravity.
    LinearLayout list = (LinearLayout) findViewById(R.id.list);
    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
        list.getLayoutParams());
    layout.gravity = Gravity.CENTER;
    list.setLayoutParams(layout);
  }

  @Override
  protected void showItems(PlaceDialogState state) {
    TableLayout table = (TableLayout) findViewById(R.id.table);

    for (int i = 0, count = state.getCount(); i < count; i++) {
      TextLabel item = state.getItemAt(i);
      // If several items have font size 6 and an icon, each sets the same image view, so the last
      // one's bitmap is the one shown.
      if (item.fontSize == 6 && item.leftIcon != null) {
        ImageView image = (ImageView) findViewById(R.id.table_image);
        Bitmap bitmap = ((BitmapImage) item.leftIcon.glyph).getBitmap();
        image.setImageDrawable(new BitmapDrawable(bitmap));
        continue;
      }

      // Inflate a row from XML
      TableRow row = (TableRow) getLayoutInflater().
        inflate(R.layout.template_table, null);
      
      LinearLayout names = (LinearLayout) row.findViewById(R.id.table_left_wrap);

      // An item with no text parts still gets a row, which then shows at most its icon.
      if (item.primaryText.length > 0) {
        TextView label = new TextView(getContext());
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (StyledString part : item.primaryText) {
          AndroidUi.appendStyled(part, text);
        }
        label.setText(text);
        label.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        names.addView(label);
      }

      ItemHolder itemIcon = item.leftIcon;
      if (itemIcon != null && itemIcon.glyph != null) {
        ImageView image = (ImageView) row.findViewById(R.id.table_row_left_icon);
        image.setImageBitmap(((BitmapImage) itemIcon.glyph).getBitmap());
        image.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams p =
            (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        // The top margin is 6 on large screens and 4 otherwise; the other margins stay as the
        // layout defines them.
        int margin = UIHelper.isLargeScreen() ?
            6 : 4;
        p.topMargin = margin;
        image.setLayoutParams(p);
      }

      table.addView(row);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.table_layout;
  }
}
