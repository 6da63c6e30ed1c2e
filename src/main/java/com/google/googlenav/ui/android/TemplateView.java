package com.google.googlenav.ui.android;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.directions.StringLookup;
import app.map.ItemHolder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;

import platform.BitmapImage;

import model.ChangeHandler;
import model.ItemAction;
import model.ActionSpec;

import util.StringUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * A customized <code>LinearLayout</code> view with optional left and top
 * <code>ImageView</code>s and <code>TextView</code>s.
 *
 */
public class TemplateView extends LinearLayout {

  /**
   * Marks which layout a child was inflated from. obtainTextView compares these by identity before
   * reusing a child.
   */
  private static final Object tagPrimary = new Object();
  private static final Object tagSecondary = new Object();
  private static final Object tagChart = new Object();

  protected ViewGroup container;
  protected TextLabel template;
  private ImageView primaryImage;
  private ImageView secondaryImage;
  // Top margins given by the layout, restored before each bind.
  private int primaryTopMargin;
  private int secondaryTopMargin;
  /**
   * The image a subclass highlights (GridTemplateView sets it from its layout); null otherwise.
   */
  protected ImageView imageView;

  // Used in rebinding to avoid allocating a new array each time.
  private final StyledString[] singleRun = new StyledString[1];

  protected final LayoutInflater inflater;
  protected final SpannableStringBuilder builder;
  protected final Paint paint;

  public TemplateView(Context context) {
    this(context, null);
  }

  public TemplateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    builder = new SpannableStringBuilder();
    paint = new Paint();
  }

  private static void restoreTopMargin(ImageView image, int margin) {
    if (image != null) {
      ((LayoutParams) image.getLayoutParams()).topMargin = margin;
    }
  }

  private static void configureImage(int minWidth, ImageView image) {
    image.setMinimumWidth(minWidth);
    image.setScaleType(ImageView.ScaleType.CENTER);
  }

  private void bindImage(ImageView image, ItemHolder holder) {
    // Does nothing without a template, a view, or a holder with a spacing source.
    if (template != null && image != null && holder != null && holder.iconProvider != null) {
      BitmapImage decoded = (BitmapImage) holder.iconProvider.getIcon(holder.source);
      image.setImageBitmap(decoded.getBitmap());
      // A height of -1 means no minimum width is applied.
      if (template.height != -1) {
        configureImage(template.height, image);
      }
    }
  }

  /**
   * 'items' must hold exactly five comma-separated integers. Any other count leaves the chart as
   * it was, and a value that is not numeric makes Integer.parseInt throw. The short labels are "1"
   * to "5".
   */
  private void bindPieLine(PieLineView chart, CharSequence items) {
    String[] values = StringUtil.split(items.toString(), ',');
    if (values.length == 5) {
      ArrayList slices = new ArrayList();
      for (int i = 0; i < values.length; i++) {
        String label = String.valueOf(i + 1);
        String fullLabel = (i == 0
            ? StringLookup.lookup(640)
            : StringUtil.format(StringLookup.lookup(633), label));
        slices.add(new RenderContext(Integer.parseInt(values[i]), label, fullLabel));
      }
      chart.setSlices(slices);
    }
  }

  /**
   * Returns true only when the image is shown and its bitmap must still be loaded from
   * holder.source by updateImages.
   */
  private static boolean applyImage(ImageView image, TextLabel template, ItemHolder holder,
      int topMargin) {
    boolean toReturn = true;
    if (image == null) {
      toReturn = false;
    } else if (holder == null) {
      // With no holder, a set height keeps a blank image of that width so the text stays aligned.
      // Otherwise the image is hidden.
      if (template.height != -1) {
        image.setVisibility(VISIBLE);
        image.setMinimumWidth(template.height);
        image.setImageBitmap(null);
      } else {
        image.setVisibility(GONE);
      }
      toReturn = false;
    } else {
      ItemClickHandler.bind(image, template.listener, holder.tag);
      LayoutParams lp = (LayoutParams) image.getLayoutParams();
      // Only an unset margin takes the prefix height, so a margin given by the layout is kept.
      if (lp.topMargin == 0) {
        lp.topMargin = topMargin;
      }
      image.setVisibility(VISIBLE);
      if (holder.glyph != null) {
        BitmapImage bitmap = (BitmapImage) holder.glyph;
        image.setImageBitmap(bitmap.getBitmap());
        configureImage(template.height, image);
        toReturn = false;
      } else {
        toReturn = holder.source != null;
      }
    }
    return toReturn;
  }

  /**
   * Reused views keep their old padding, so it is cleared here. It is cleared only when it is
   * nonzero, to avoid a needless setPadding.
   */
  private void applyPadding(TextView target, StyledString subject) {
    if (subject.hasPadding()) {
      target.setPadding(subject.getLeft(), subject.getTop(), subject.getRight(),
          subject.getBottom());
    } else if (target.getPaddingLeft() != 0 || target.getPaddingTop() != 0
        || target.getPaddingRight() != 0 || target.getPaddingBottom() != 0) {
      target.setPadding(0, 0, 0, 0);
    }
  }

  /**
   * Turns the text of 'subject' inside 'target' into a link when the action of
   * 'subject' has code 5 (its payload is the link target).
   */
  private void linkify(TextView target, StyledString subject) {
    if (subject != null && subject.callback != null) {
      ActionSpec action = (ActionSpec) subject.callback;
      if (action.getCode() == 5) {
        String match = (String) action.getPayload();
        // The text is quoted so that it matches literally, even when it holds regex characters.
        Linkify.addLinks(target, Pattern.compile(Pattern.quote(subject.text)), null, null,
            new TemplateLinkFilter(this, match));
      }
    }
  }

  /**
   * Binds the prefix and the <code>primaryText</code> of 'template' to the
   * internal container.
   *
   * @return the height of the bound prefix plus a small margin, or zero if no
   * prefix was bound.
   */
  protected int measureTemplate(TextLabel template, boolean bold) {
    return measureTemplateFrom(template, bold, 0);
  }

  /**
   * Same as <code>measureTemplate</code>, with an offset in the
   * <code>template.primaryText</code> from which to start the measurement.
   */
  protected int measureTemplateFrom(TextLabel template, boolean bold, int row) {
    return measureAndBindRows(template, bold, row, true);
  }

  /**
   * Binds the rows of <code>template.primaryText</code> starting at 'row' to
   * the container and removes the children after the bound ones.
   *
   * @param applyPadding if true, <code>prefix</code> binds into row 0.
   */
  protected int measureAndBindRows(TextLabel template, boolean bold, int row, boolean applyPadding) {
    int heightPadding = 0;
    if (container != null) {
      StyledString item = null;
      builder.clear();

      // The next child slot to bind. When a prefix is bound it takes slot 0.
      int insertionIndex = 0;
      if (applyPadding && template.prefix != null) {
        item = template.prefix;
        AndroidUi.appendStyled(item, builder);

        TextView prefixTextView = obtainTextView(
            builder, false, false, item.style, 0, template.listener, item.callback);

        linkify(prefixTextView, item);
        insertionIndex++;

        // Height of the prefix text plus a small margin.
        String prefixString = item.text;
        Rect bounds = new Rect();
        paint.getTextBounds(prefixString, 0, prefixString.length(), bounds);
        heightPadding = bounds.height() + 3;
      }

      builder.clear();
      // Items are joined into one row until a terminal item closes it. For example, A, B
      // (terminal), C give the rows "AB" and "C".
      for (int i = row; i < template.primaryText.length; i++) {
        item = template.primaryText[i];
        AndroidUi.appendStyled(item, builder);
        if (item.terminal) {
          TextView itemView = obtainTextView(
              builder, template.bold, bold, item.style, insertionIndex,
              template.listener, item.callback);

          linkify(itemView, item);
          applyPadding(itemView, item);
          builder.clear();
          insertionIndex++;
        }
      }

      // A non-terminal tail becomes a last row with no style. It takes its callback from the last
      // item.
      if (builder.length() > 0) {
        TextView leftoverView = obtainTextView(
            builder, template.bold, bold, null, insertionIndex, template.listener, item.callback);

        linkify(leftoverView, item);
        insertionIndex++;
      }

      // Remove stale rows
      container.removeViews(insertionIndex, container.getChildCount() - insertionIndex);
    }
    return heightPadding;
  }

  /**
   * Binds 'text' to the child at index 'assigned', reusing or inflating a view
   * of the kind needed, and makes it clickable when 'listener' and 'action' are
   * given.
   * 
   * @return the bound view.
   */
  protected TextView obtainTextView(CharSequence text, boolean bold, boolean terminal, Tag style,
      int assigned, ChangeHandler listener, ItemAction action) {
    TextView view = null;
    // 'terminal' picks the layout and tag. 'bold' only sets the line mode.
    if (assigned < container.getChildCount()) {
      // The existing child is reused only if its tag marks it as the kind of
      // view needed here.
      view = (TextView) container.getChildAt(assigned);
      boolean match = true;
      if (style == Tag.PIE_LINE) {
        match = view.getTag() == tagChart;
      } else if (terminal) {
        match = view.getTag() == tagSecondary;
      } else {
        match = view.getTag() == tagPrimary;
      }
      if (!match) {
        // The view is of another kind; discard it so a new one is inflated.
        container.removeViewAt(assigned);
        view = null;
      }
    }
    if (view == null) {
      if (style == Tag.PIE_LINE) {
        view = (PieLineView) inflater.inflate(R.layout.pie_line, container, false);
        view.setTag(tagChart);
      } else {
        view = (TextView) inflater.inflate(
            terminal ? R.layout.template_terminal_text : R.layout.template_text, container, false);
        view.setTag(terminal ? tagSecondary : tagPrimary);
        if (style == Tag.TITLE_BAR) {
          view.setBackgroundResource(R.drawable.title_bar_background);
        } else {
          view.setBackgroundDrawable(null);
        }
      }
      container.addView(view, assigned);
    }
    if (style == Tag.PIE_LINE) {
      bindPieLine((PieLineView)view, text);
    } else {
      view.setText(text);
    }
    // Type 5 actions are handled by linkify, so the view as a whole is not made clickable. The
    // click state is reset only when it was set, because reused views keep it.
    if (listener == null || action == null || ((ActionSpec)action).getCode() == 5) {
      if (view.isClickable()) {
        view.setClickable(false);
        view.setFocusable(false);
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        view.setBackgroundResource(0);
      }
    } else {
      ItemClickHandler.bind(view, listener, action);
      view.setBackgroundResource(android.R.drawable.list_selector_background);
      // A disabled template stays clickable but cannot take focus.
      view.setFocusable(!template.isDisabled());
    }
    setSingleLineMode(bold, view);
    return view;
  }

  public void updateImages() {
    // Requires a bound template.
    bindImage(primaryImage, template.leftIcon);
    bindImage(secondaryImage, template.topIcon);
  }

  public void setImageMinWidth(int width) {
    if (primaryImage != null) {
      configureImage(width, primaryImage);
    }
  }

  protected void dispatchAction(int type, int value) {
    if (template.listener != null) {
      template.listener.onChange(new ActionSpec(type, value));
    }
  }

  protected void bindText(TextView view, StyledString text) {
    if (text != null) {
      singleRun[0] = text;
      CharSequence builtin = AndroidUi.toSpannable(singleRun);
      view.setText(builtin);
      view.setVisibility(VISIBLE);
    } else {
      view.setVisibility(GONE);
    }
  }

  /**
   * Binds 'template' to this view.
   */
  public void setTemplate(TextLabel template) {
    bindTemplate(template, false);
  }

  protected void setSingleLineMode(boolean bold, TextView view) {
    if (!bold) {
      view.setSingleLine();
      view.setEllipsize(TextUtils.TruncateAt.END);
    } else {
      view.setSingleLine(false);
      view.setEllipsize(null);
    }
  }

  public TextLabel getTemplate() {
    return template;
  }

  /**
   * Binds <code>template</code> and its images to this view and makes it
   * visible, or hides this view when <code>template</code> is null.
   *
   * @param bold passed to measureTemplate
   */
  public void bindTemplate(TextLabel template, boolean bold) {
    this.template = template;
    if (template != null) {
      // Must run before applyImage, because the prefix height it returns becomes the images' top
      // margin.
      int topMargin = measureTemplate(template, bold);
      restoreTopMargin(primaryImage, primaryTopMargin);
      restoreTopMargin(secondaryImage, secondaryTopMargin);
      boolean refresh = applyImage(primaryImage, template, template.leftIcon, topMargin);
      boolean refreshTopRow = applyImage(secondaryImage, template, template.topIcon, topMargin);
      // Both images are already evaluated, and one updateImages call binds both whenever either
      // needs it.
      if (refresh | refreshTopRow) {
        updateImages();
      }
      setVisibility(VISIBLE);
    } else {
      setVisibility(GONE);
    }
  }

  /**
   * Whether an image is shown highlighted.
   */
  protected enum HighlightState {
    HIGHLIGHTED,
    UNHIGHLIGHTED
  }

  /**
   * Shows the image in the selected drawable state when highlighted, in the normal one otherwise.
   */
  protected static void applyHighlight(ImageView image, HighlightState state) {
    if (image != null) {
      image.setSelected(state == HighlightState.HIGHLIGHTED);
    }
  }

  protected ImageView getPrimaryImage() {
    return primaryImage;
  }

  protected ImageView getSecondaryImage() {
    return secondaryImage;
  }

  /**
   * Finishes binding structural elements.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    container = (ViewGroup) findViewById(R.id.Container);
    primaryImage = (ImageView) findViewById(R.id.Primary);
    secondaryImage = (ImageView) findViewById(R.id.Terminal);
    if (primaryImage != null) {
      primaryTopMargin = ((LayoutParams) primaryImage.getLayoutParams()).topMargin;
    }
    if (secondaryImage != null) {
      secondaryTopMargin = ((LayoutParams) secondaryImage.getLayoutParams()).topMargin;
    }
  }

  /**
   * Dispatches an update to <code>template.target</code> if the backing item
   * is selectable.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A template must be bound before the first measure. The update is sent on every measure pass,
    // so it can repeat.
    if (template.isSelectable() && template.target != null) {
      template.target.isValid(new ActionSpec(template.getColumn(), template.getIndex()));
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
