package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;

public class GridTemplateView extends TemplateView {

  
  private TextView titleView;
  private TextView subtitleView;

  // AttributeSet needs to be used to instantiate this class with a user defined layout xml. 
  // Having 2 constructors here.
  public GridTemplateView(Context context) {
    this(context, null);
  }

  public GridTemplateView(Context context, AttributeSet attributes) {
    super(context, attributes);
  }

  @Override
  protected void onFinishInflate() {
    // Image and subtitle are looked up inside the grid_template layout. The title is found
    // anywhere under this view.
    RelativeLayout templateView = (RelativeLayout) findViewById(R.id.grid_template);
    // imageView is inherited, not declared here, and setHighlighted works on it.
    this.imageView = (ImageView) templateView.findViewById(R.id.grid_image);
    this.subtitleView = (TextView) templateView.findViewById(R.id.grid_subtitle_item);
    this.titleView = (TextView) findViewById(R.id.grid_title_item);
  }

  /**
   * Highlights or unhighlights the image view of this element.
   * 
   * @param highlighted {@code true} if highlighted, {@code false} otherwise
   */
  public void setHighlighted(boolean highlighted) {
    if (highlighted) {
      applyHighlight(this.imageView, HighlightState.HIGHLIGHTED);
    } else {
      applyHighlight(this.imageView, HighlightState.UNHIGHLIGHTED);
    }
  }

  @Override
  protected int measureTemplate(TextLabel templateData, boolean bold) {
    // The subtitle starts hidden and shows only if a SUBTITLE secondary element exists. If there
    // are several, the last one applied stays.
    this.subtitleView.setVisibility(GONE);
    // Needs at least one primary element, because an empty array throws here.
    bindText(this.titleView, templateData.primaryText[0]);
    this.titleView.setVisibility(VISIBLE);
    for (int i = 0; i < templateData.secondaryText.length; i++) {
      StyledString e = templateData.secondaryText[i];
      if (e.style == Tag.SUBTITLE) {
        bindText(this.subtitleView, e);
        this.subtitleView.setVisibility(VISIBLE);
      }
    }
    
    return 0;
  }
}
