/*
 * Rich search result row that sorts a label's secondary text lines by style tag into a title, two
 * detail lines, a multi-line body, left text and right text, then lets the base template measure
 * the rest. setTemplate shows a photo when the label's tag is an ItemHolder and hides it
 * otherwise. The view lookups in onFinishInflate must have run before either method.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.ItemHolder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;

import platform.BitmapImage;

import java.util.Vector;

public class TemplateViewWithRichSearchResult extends TemplateView {
  private TextView titleText;
  private TextView firstLineText;
  private TextView secondLineText;
  private TextView bodyText;
  private TextView leftText;
  private TextView rightText;
  private ImageView photoView;

  public TemplateViewWithRichSearchResult(Context context) {
    super(context);
  }

  public TemplateViewWithRichSearchResult(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int measureTemplate(TextLabel template, boolean bubble) {
    Vector bodyMain = new Vector();
    int lineCount = 1;
    // Lines with unmatched tags are dropped, and body lines of both body tags are gathered in
    // input order.
    for (int i = 0; i < template.secondaryText.length; ++i) {
      StyledString line = template.secondaryText[i];
      if (line.style == Tag.TAG_92) {
        bindText(titleText, line);
      } else if (line.style == Tag.TAG_93) {
        // lineCount starts at 1, so the first TAG_93 line fills the first line and every later one
        // overwrites the second. With three such lines the third stays shown and lineCount ends at
        // 4.
        if (lineCount == 1) {
          bindText(firstLineText, line);
        } else {
          bindText(secondLineText, line);
        }
        lineCount++;
      } else if (line.style == Tag.TAG_94 || line.style == Tag.TAG_95) {
        bodyMain.addElement(line);
      } else if (line.style == Tag.TAG_96) {
        bindText(leftText, line);
      } else if (line.style == Tag.TAG_97) {
        bindText(rightText, line);
      }
    }

    // If no line was bound, clear the first line.
    if (lineCount <= 1) {
      bindText(firstLineText, StyledString.of("", Tag.TAG_93));
    }

    // If fewer than two lines were bound, clear the second line.
    if (lineCount <= 2) {
      bindText(secondLineText, StyledString.of("", Tag.TAG_93));
    }

    // The inherited builder is emptied before the body lines are appended, so earlier content does
    // not carry over.
    builder.clear();
    int count = bodyMain.size();
    for (int i = 0; i < count; ++i) {
      AndroidUi.appendStyled((StyledString) bodyMain.elementAt(i), builder);
    }
    // An empty body is set to GONE so it takes no space; a non-empty one wraps freely without an
    // ellipsis.
    if (builder.length() > 0) {
      bodyText.setText(builder);
      bodyText.setSingleLine(false);
      bodyText.setEllipsize(null);
      bodyText.setVisibility(View.VISIBLE);
    } else {
      bodyText.setVisibility(View.GONE);
    }
    
    return super.measureTemplate(template, bubble);
  }

  @Override
  public void setTemplate(TextLabel template) {
    if (template.tag != null && template.tag instanceof ItemHolder) {
      ItemHolder itemHolder = (ItemHolder) template.tag;
      // The icon is fetched from the holder's provider by its source and cast to BitmapImage.
      BitmapImage photo = (BitmapImage) itemHolder.iconProvider.getIcon(itemHolder.source);
      photoView.setImageBitmap(photo.getBitmap());
      photoView.setVisibility(View.VISIBLE);
    } else {
      photoView.setImageDrawable(null);
      photoView.setVisibility(View.GONE);
    }
    super.setTemplate(template);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    titleText = (TextView) findViewById(R.id.title);
    firstLineText = (TextView) findViewById(R.id.first_line);
    secondLineText = (TextView) findViewById(R.id.second_line);
    bodyText = (TextView) findViewById(R.id.body);
    leftText = (TextView) findViewById(R.id.left);
    rightText = (TextView) findViewById(R.id.right);
    photoView = (ImageView) findViewById(R.id.photo);
  }
}
