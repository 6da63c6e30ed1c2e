/*
 * List row that shows a contact's name, detail line and avatar, and passes checked state to an
 * inner checkbox so ListView choice mode can check the row. Child views are looked up in
 * onFinishInflate. This means bindContact and the Checkable methods only work on a view inflated
 * from a layout containing those ids.
 */
package com.google.googlenav.android.friend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InviteItemView extends RelativeLayout implements Checkable {

  private TextView nameView;
  private TextView detailView;
  private Checkable checkBox;
  private ImageView avatarView;

  public InviteItemView(Context context) {
    super(context);
  }

  public InviteItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public void bindContact(String name, String detail, Drawable avatar) {
    if (TextUtils.isEmpty(name)) {
      nameView.setText(detail);
      detailView.setText(null);
      detailView.setVisibility(View.GONE);
    } else {
      nameView.setText(name);
      detailView.setText(detail);
      // An empty detail also hides its line, so no blank row remains.
      detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }
    avatarView.setImageDrawable(avatar);
  }

  @Override
  public boolean isChecked() {
    return checkBox.isChecked();
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    nameView = (TextView) findViewById(android.R.id.text1);
    detailView = (TextView) findViewById(android.R.id.text2);
    checkBox = (Checkable) findViewById(R.id.checkbox);
    avatarView = (ImageView) findViewById(R.id.user_icon);
  }

  @Override
  public void setChecked(boolean checked) {
    checkBox.setChecked(checked);
  }

  @Override
  public void toggle() {
    checkBox.toggle();
  }

}
