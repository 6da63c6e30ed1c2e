/*
 * Builds an Android dialog's content from a page model item and keeps it in step with later
 * changes to that item. The item's kind chooses the layout: kind 1 is a list page, 2 a tab host
 * whose tab pages are built lazily, 3 a scrolling set of sections, 4 a place page and 5 a detail
 * page with web content. initContent sets the title and then the content view once, and onChanged
 * later refreshes adapters, title, header templates and summary text on the views already built.
 * The dialog registers itself as the listener for list rows, header templates, action views,
 * buttons and the checkbox. Each click is resolved against the page, which on tabbed pages is the
 * current tab's child, and the matching label goes to handleItem or an event goes to the
 * controller.
 */
package com.google.googlenav.ui.view.android;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.ui.android.AndroidUi;
import com.google.googlenav.ui.android.EditableTemplateView;
import com.google.googlenav.ui.android.TemplateView;

import app.directions.NavSettings;
import app.directions.StringLookup;
import startup.FeatureFlags;
import geo.E6Point;
import platform.BitmapImage;
import server.LocationProviderSet;
import R.Log2;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import model.Attribute;
import model.ChildrenNode;
import model.ContainerItem;
import model.Definition;
import model.Entry2;
import model.GroupItem;
import model.Item;
import model.LabelPair;
import model.LayoutFactory;
import model.ResourceEntry;
import model.StyledNode;
import model.Triple;
import input.Layer;
import app.orientation.OrientationProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Pattern;

import state.TabState;

/**
 * Dialog that renders a page as a list, tabs, sections, a place or a detail view
 */
public class PlaceDetailsView extends BaseMapsDialog
   implements View.OnClickListener, AdapterView.OnItemClickListener,
              AdapterView.OnItemLongClickListener,
              AdapterView.OnItemSelectedListener,
              TabHost.TabContentFactory {
    /**
     * Shared by every instance, and -1 means not yet measured. The first constructor stores a
     * third of the shorter screen side, so a 480x800 display gives 160. It is the pixel offset
     * from the top passed to setSelectionFromTop.
     */
    private static int scrollOffset = -1;
    /**
     * Root view built by initContent. On kind 2 pages it is a TabHost, and several methods cast it
     * to TabHost based only on the page kind.
     */
    protected View contentView;
    /**
     * Becomes true once setContentView has run. After that the title helpers stop calling
     * requestWindowFeature, because the platform only accepts window feature requests before
     * content is set.
     */
    private boolean contentSet;
    /**
     * Row recorded by the last selectItem call; it is null when the list had no adapter.
     */
    private TextLabel selectedItem;
    private CharSequence title;
    /**
     * Tab index saved when the dialog goes inactive and restored when it becomes active again.
     */
    private int savedTabIndex = 0;
    /**
     * When true, onChanged only resets the feature flags and skips every view refresh.
     */
    private boolean recycled = false;
    /**
     * Page model taken from the factory at construction; its kind drives layout, title and click
     * handling throughout.
     */
    protected Item pageData;

    public PlaceDetailsView(BaseMapsActivity activity, MapsDialogFactory factory) {
	this(activity, factory, android.R.style.Theme);
    }

    public PlaceDetailsView(BaseMapsActivity activity, MapsDialogFactory factory, int themeId) {
	super(activity, factory, themeId);
	this.pageData = factory.getItem();
	// Measures the display only once per process, because the offset is static.
	if (scrollOffset == -1) {
	    DisplayMetrics d = new DisplayMetrics();
	    Display dpy =
		this.getWindow().getWindowManager().getDefaultDisplay();
	    dpy.getMetrics(d);
	    scrollOffset = Math.min(d.heightPixels, d.widthPixels) / 3;
	}
    }

    /**
     * Creates a place view
     *
     * @param data Place info
     * @return The view
     */
    private View createPlaceView(ResourceEntry data) {
	// Builds a list whose header holds the title, one rating row per attribute and an optional
	// description. The list body exists only when labelPair is set, and then it is a single link
	// row.
	LayoutInflater inflater = getLayoutInflater();
	LinearLayout screen =
	    (LinearLayout) inflater.inflate(R.layout.content_padded_list, 
					    null);
	ListView list =
	    (ListView) screen.findViewById(R.id.details_list);
	LinearLayout header = 
	    (LinearLayout) inflater.inflate(R.layout.page_desc_details, null);
	setItemById(R.id.page_title, header, data.title);
	if (data.attributes != null) {
	    LinearLayout rating = 
		(LinearLayout) header.findViewById(R.id.page_desc_reviews);
	    for (Attribute a : data.attributes) {
		LinearLayout row = 
		    (LinearLayout) inflater.inflate(R.layout.page_desc_item, 
						    null);
		ProgressBar bar = (ProgressBar) 
		    row.findViewById(R.id.page_ranking_view);
		// The attribute's kind is displayed as a value out of 100 on the bar.
		bar.setProgress(a.kind);
		bar.setMax(100);
		setTextById(R.id.page_ranking_title, row, a.key);
		setTextById(R.id.page_desc_value, row, a.value);
		rating.addView(row);
	    }
	}
	if (data.description != null) {
	    setItemById(R.id.page_subtitle, header, data.description);
	}
	// The header is added before any adapter is set, which older platform versions require. It is
	// not selectable, so taps on it are not treated as row selections.
	list.addHeaderView(header, null, false);
	if (data.labelPair != null) {
	    Vector children = new Vector();
	    StyledString str = StyledString.of(data.labelPair.name,
					       Tag.LINK_TEXT);
	    // Action id 706 marks this row so that onItemClick opens a page built from the maps URL
	    // and the display name instead of calling handleItem.
	    children.addElement(new LayoutBuilder().setPrimaryText(str)
				.setActionId(706)
				.setColumns(4).build());
	    ContainerItem links = new ContainerItem(null, null,
						    children, null);
	    TemplateAdapter adapter = new TemplateAdapter(getContext(),
							  links, controller);
	    list.setAdapter(adapter);
	    list.setOnItemSelectedListener(this);
	    list.setOnItemClickListener(this);
	}
	return screen;
    }


    /**
     * Creates a page sectioned by groups of rows
     *
     * @param sections The entries to render
     * @return The view
     */
    private View createSectionsView(GroupItem sections) {
	// Each entry becomes an optional spannable title followed by one linked text row per pair.
	// Every entry after the first is preceded by an empty TextView that acts as vertical spacing.
	ScrollView content =
	    (ScrollView) getLayoutInflater().inflate(R.layout.page_sections, 
						     null);
	LinearLayout container = 
	    (LinearLayout) content.findViewById(R.id.page_container);
	for (int i = 0; i < sections.entries.length; i++) {
	    if (i != 0) {
		// Spacer
		container.addView(new TextView(activity));
	    }
	    Entry2 e = sections.entries[i];
	    boolean needsTitle = e.labels != null && e.labels.length > 0;
	    if (needsTitle) {
		TextView title = new TextView(activity);
		title.setText(AndroidUi.toSpannable(e.labels));
		container.addView(title);
	    }
	    // Article styling applies only to a first entry with no title and exactly one pair, for
	    // example a lone block of body text. All other entries use plain text.
	    boolean isArticle = i == 0 && !needsTitle 
		&& e.pairs != null && e.pairs.length == 1;
	    Tag tag = isArticle ? Tag.ARTICLE_TEXT : null;
	    if (e.pairs != null && e.pairs.length > 0) {
		for (int j = 0; j < e.pairs.length; j++) {
		    addItemRow(e.pairs[j], container, tag);
		}
	    }
	}
	return content;
    }

    /**
     * Builds a list page with an optional template header, an adapter, a button bar and summary
     * text. Multi-choice data uses single-choice mode with checkedIndex preselected. Other data
     * uses a TemplateAdapter with focusable rows, and text filtering is enabled only on root
     * pages.
     */
    private View createListView(ContainerItem data) {
	LayoutInflater inflater = getLayoutInflater();
	LinearLayout screen =
	    (LinearLayout) inflater.inflate(R.layout.content_padded_list, null);
	ListView list =
	    (ListView) screen.findViewById(R.id.details_list);
	addListHeader(inflater, data, list);
	if (data.multiChoice) {
	    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    CheckedItemAdapter adapter = 
		new CheckedItemAdapter(getContext(), data, controller);
	    list.setAdapter(adapter);
	    list.setItemChecked(data.checkedIndex, true);
	} else {
	    TemplateAdapter adapter = 
		new TemplateAdapter(getContext(), data, controller);
	    list.setAdapter(adapter);
	    list.setItemsCanFocus(true);
	    list.setTextFilterEnabled(data.isRoot());
	}
	if (data.quad != null) {
	    /* Set the visibility only for list pages that have buttons.
	     */
	    ViewGroup buttons =
		(ViewGroup) screen.findViewById(R.id.pages_button_layout);
	    // Each of the three buttons is configured only when its label is present, and its enabled
	    // state comes from that label. onButtonClick maps these button ids back to quad.first,
	    // second and third.
	    TextLabel pb = data.quad.first;
	    if (pb != null) {
		Button btn = (Button) 
		    buttons.findViewById(R.id.pages_primary_button);
		configureButton(btn,
				data.quad.first,
				pb.isEnabled(),
				this);
	    }
	    TextLabel sec = data.quad.second;
	    if (sec != null) {
		Button btn =  (Button) 
		    buttons.findViewById(R.id.pages_secondary_button);
		configureButton(btn, data.quad.second,
				sec.isEnabled(),
				this);
	    }
	    TextLabel ter = data.quad.third;
	    if (ter != null) {
		Button btn = (Button) 
		    buttons.findViewById(R.id.pages_tertiary_button);
		configureButton(btn,
				data.quad.third,
				ter.isEnabled(),
				this);
	    }
	    buttons.setVisibility(View.VISIBLE);
	}
	// The summary is hidden when the spannable text turns out empty. A layout without
	// view_summary_text is skipped.
	if (data.labels != null) {
	    TextView summary = (TextView) 
		screen.findViewById(R.id.view_summary_text);
	    if (summary != null) {
		summary.setText(AndroidUi.toSpannable(data.labels));
		summary.setVisibility((summary.length() > 0)
				      ? View.VISIBLE
				      : View.GONE);
	    }
	}
	// Besides the list callbacks, the dialog is also registered as the data's own listener.
	setListListeners(data, list);
	return screen;
    }

    /**
     * The template header, when present, is inserted at index 0 of details_inner so that it sits
     * above the content that loadWebContent fills in.
     */
    private View createDetailView(StyledNode data) {
	LayoutInflater inflater = getLayoutInflater();
	ViewGroup v = (ViewGroup) 
	    inflater.inflate(R.layout.details_content, null);
	if (data.content.detail != null) {
	    LinearLayout children =
		(LinearLayout) v.findViewById(R.id.details_inner);
	    View header = 
		createTemplateLayout(inflater, 
				     data.content.detail, data.code);
	    children.addView(header, 0);
	}
	loadWebContent(v, data.content, null);
	return v;
    }

    /**
     * Creates a tabbed view
     * @param data The child nodes
     * @return The view
     */
    private TabHost createTabbedView(ChildrenNode data) {
	// setup must run before tabs are added, because this TabHost is inflated rather than created
	// by a tab activity. Every tab draws its content from createTabContent, keyed by the child's
	// label. If two children share a label, that label resolves to the first of them.
	TabHost container = 
	    (TabHost) getLayoutInflater().inflate(R.layout.tabhost, null);

	container.setup();
	for (Item n : data.children) {
	    TabHost.TabSpec spec = container.newTabSpec(n.label);
	    spec.setContent(this);
	    int iconId;
	    // Icon choice, checked in order: kind 1 with code 1 gets the places icon, and kind 3 or 5
	    // with code 1 gets the person icon. Kind 4 with any code, or any kind with code 17, gets
	    // the location icon. For example, kind 2 with code 17 gets the location icon, and kind 1
	    // with code 2 gets no icon.
	    if (n.kind == 1 && n.code == 1) {
		iconId = R.drawable.tab_places;
	    } else if (n.kind == 3 && n.code == 1) {
		iconId = R.drawable.tab_person;
	    } else if (n.kind == 5 && n.code == 1) {
		iconId = R.drawable.tab_person;
	    } else if (n.kind == 4) {
		iconId = R.drawable.tab_mylocation;
	    } else if (n.code == 17) {
		iconId = R.drawable.tab_mylocation;
	    } else {
		iconId = -1;
	    }
	    Drawable d = (iconId == -1)
		    ? null
		    : activity.getResources().getDrawable(iconId);
	    spec.setIndicator(n.label, d);
	    container.addTab(spec);
	}
	// A single tab hides the tab strip; applyTabTitle then uses that child's label as the window
	// title.
	if (data.children.length == 1) {
	    container.getTabWidget().setVisibility(View.GONE);
	}

	return container;
    }


    /**
     * Sets up the distance and heading indicators
     *
     * @param header Header view
     * @param data The location to track
     */
    public static void updateDistanceAndHeading(View header,
						    TextLabel data) {
	// Without a label or an anchor, both indicators receive null providers and a null origin, so
	// updateVisibility can hide them. The provider singletons are fetched only when there is a
	// location. Either view may be missing from the header layout.
	E6Point loc = (data == null) ? null : data.anchor;
	LocationProviderSet lps = (loc != null) 
	        ? LocationProviderSet.getInstance()
	        : null;
	OrientationProvider op = (loc != null)
	    ? OrientationProvider.getInstance()
	    : null;
	
	DistanceView distance = (DistanceView) 
	    header.findViewById(R.id.page_distance);
	if (distance != null) {
	    distance.setLocationSource(lps);
	    distance.updateVisibility(loc);
	    distance.setOrigin(loc);
	}
	HeadingView heading = (HeadingView)
	    header.findViewById(R.id.page_heading);
	if (heading != null) {
	    heading.setOrientationProvider(op);
	    heading.setLocationSource(lps);
	    heading.updateVisibility(loc);
	    heading.setOrigin(loc);
	}
    }

    private void addItemRow(LabelPair row, LinearLayout parent,
			    Tag tag) {
	// A null pair adds nothing; addLinkedText also skips empty text.
	if (row != null) {
	    addLinkedText(row.name, row.value, parent, tag);
	}
    }

    /**
     * Binds the first and second labels to the primary and secondary views. An editable label also
     * gets the controller as its text listener, so its layout must use an EditableTemplateView
     * there. Subtype 1 widens both image slots to at least 30. The optional action view is hidden
     * when there is no third label. Its click is wired only when that label has a listener, and it
     * then reaches onButtonClick through the template_action id.
     */
    private void bindTemplates(Triple templates, int type,
			       TemplateView primary,
			       TemplateView secondary, 
			       TemplateView action) {
	primary.bindTemplate(templates.first, true);
	if (templates.first != null && templates.first.isEditable()) {
	    ((EditableTemplateView) primary).setTextListener(controller);
	}
	secondary.bindTemplate(templates.second, true);
	if (templates.second != null && templates.second.isEditable()) {
	    ((EditableTemplateView) secondary).setTextListener(controller);
	}
	if (type == 1) {
	    primary.setImageMinWidth(30);
	    secondary.setImageMinWidth(30);
	}
	if (action != null) {
	    TextLabel a = templates.third;
	    if (a == null) {
		action.setVisibility(View.GONE);
	    } else {
		action.setVisibility(View.VISIBLE);
		action.bindTemplate(a, false);
		if (a.listener != null) {
		    action.setClickable(true);
		    action.setOnClickListener(this);
		}
	    }
	}
   }

    private void addLinkedText(String str, String url, LinearLayout parent,
			       Tag tag) {
	// Null or empty text adds no view at all.
	if (str == null || str.length() == 0) return;
	
	TextView text = 
	    (TextView) getLayoutInflater().inflate(R.layout.page_description, 
						   null);

	if (tag == null) {
	    text.setText(str);
	} else {
	    StyledString ss = StyledString.of(str, tag);
	    StyledString[] arr = new StyledString[] {
		ss
		};

	    text.setText(AndroidUi.toSpannable(arr));
	}

	String validUrl = url;
	boolean validMalformed = false;
	try {
	    new URL(url);
	    validMalformed = true;
	} catch (MalformedURLException e) {
	    // Retry without a scheme
	    if (url != null && url.indexOf(':') < 0) {
		validUrl = "http://" + url;
		try {
		    new URL(validUrl);
		    validMalformed = true;
		} catch (MalformedURLException ex) {
		    Log2.logError("UI", ex);
		}
	    }
	}
	if (validMalformed) {
	    // The pattern is the whole display text, quoted, so the literal label becomes the link.
	    // LinkUrlFilter supplies the validated URL in place of the matched text.
	    Linkify.addLinks(text, 
			     Pattern.compile(Pattern.quote(str)), null, null, 
			     new LinkUrlFilter(this, validUrl));
	}

	parent.addView(text);
    }

    /**
     * A null label has no action. A label counts as actionable when it is clickable or editable.
     */
    private boolean hasAction(TextLabel label) {
	return (label == null)
	    ? false
	    : label.isClickable() || label.isEditable();
    }

    /**
     * Fills one header action view from a label, or hides it when the label is null. Icons are
     * optional, and the text is hidden when it is empty. Enabled and focusable both follow
     * isClickable. Clicks go to onButtonClick, which maps the four action ids to extra.first
     * through extra.fourth.
     */
    private void bindActionView(View action, TextLabel label) {
	if (action == null) return;
	if (label == null) {
	    action.setVisibility(View.GONE);
	} else {
	    if (label.hasLeftIcon()) {
		Bitmap b = ((BitmapImage) label.leftIcon.glyph).getBitmap();
		ImageView iv = (ImageView)
		    action.findViewById(R.id.action_image);
		iv.setImageBitmap(b);
	    }
	    if (label.hasTopIcon()) {
		Bitmap b = ((BitmapImage) label.topIcon.glyph).getBitmap();
		ImageView iv = (ImageView)
		    action.findViewById(R.id.action_image_down);
		iv.setImageBitmap(b);
	    }

	    TextView textView = 
		(TextView) action.findViewById(R.id.action_text);
	    textView.setText(AndroidUi.toSpannable(label.primaryText));
	    textView.setVisibility((textView.length() > 0)
				   ? View.VISIBLE
				   : View.GONE);

	    Drawable bg = 
		getContext().getResources().getDrawable(R.drawable.btn_blue);
	    bg.setDither(true);
	    action.setBackgroundDrawable(bg);
	    action.setVisibility(View.VISIBLE);
	    action.setOnClickListener(this);
	    action.setEnabled(label.isClickable());
	    action.setContentDescription(label.label);
	    action.setFocusable(label.isClickable());
	}
    }

    /**
     * The title switch runs before any content is set, because requestWindowFeature is only
     * accepted before setContentView. Pages other than kinds 1 and 2 take their title directly
     * from their label, or lose the title bar when the label is null.
     */
    @Override
    protected void initContent() {
	switch (pageData.kind) {
	case 1:
	    applyListTitle();
	    break;
	case 2:
	    applyTabTitle();
	    break;
	default:
	    if (pageData.label == null) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    } else {
		setTitle(pageData.label);
	    }
	}
	switch (pageData.kind) {
	case 1:
	    contentView = createPageView(pageData);
	    break;
	case 2:
	    contentView = createTabbedView((ChildrenNode) pageData);
	    break;
	case 3:
	    contentView = createSectionsView((GroupItem) pageData);
	    break;
	case 4:
	    contentView = createPlaceView((ResourceEntry) pageData);
	    break;
	case 5:
	    contentView = createDetailView((StyledNode) pageData);
	    break;

        case 13:
            contentView = createPageView(pageData);
            break;
	}
	setContentView(contentView);
        // From here on the title helpers only change the title text and never request window
        // features.
        contentSet = true;
    }

    /**
     * Adds the template header only when the list data has a triple. The action bar is revealed
     * only if at least one of the four extras is clickable or editable, and then all four are
     * bound. For example, if only extra.first is clickable, the bar shows action a, and b to d are
     * hidden. Returns null when there is no triple.
     */
    protected View addListHeader(LayoutInflater inflater, ContainerItem data,
                                 ListView list) {
 	View header = null;
	if (data.triple != null) {
	    header = createTemplateLayout(inflater, 
					  data.triple,
					  data.code);
	    // Action buttons for the header
	    if (data.extra != null) {
		ViewGroup btnView =
		    (ViewGroup) 
		    header.findViewById(R.id.template_actions);
		if (btnView != null) {
		    if (hasAction(data.extra.first)
			|| hasAction(data.extra.second)
			|| hasAction(data.extra.third)
			|| hasAction(data.extra.fourth)) {
			bindActionView(btnView.findViewById(R.id.pages_action_a),
				       data.extra.first);
			bindActionView(btnView.findViewById(R.id.pages_action_b),
				       data.extra.second);
			bindActionView(btnView.findViewById(R.id.pages_action_c),
				       data.extra.third);
			bindActionView(btnView.findViewById(R.id.pages_action_d),
				       data.extra.fourth);
			btnView.setVisibility(View.VISIBLE);
		    }
		}
	    }
	    TextLabel label = data.triple.first;
	    // Only subtypes 1 and 14 show the checkbox, so their layouts must contain
	    // template_checkbox. templates.first must be non-null here.
	    if (data.code == 1
		|| data.code == 14) {
		/* Show the check box when the label allows it */
		CheckBox box = (CheckBox) header.findViewById(R.id.template_checkbox);
		// expandable decides whether the box is shown, and dismissible sets its checked state.
		// onButtonClick dispatches event 1400 when the box ends up checked and 1401 when
		// unchecked.
		if (label.expandable) {
		    box.setVisibility(View.VISIBLE);
		    box.setChecked(label.dismissible);
		    box.setOnClickListener(this);
		    box.setContentDescription(label.label);
		} else {
		    box.setVisibility(View.GONE);
		}
	    }
	    // A code 17 header routes its clicks to onButtonClick as well.
	    if (data.code == 17) {
		/* Make the header clickable */
		header.setOnClickListener(this);
	    }
	    // Distance and heading track the first label if it is anchored, otherwise the second. The
	    // second may be null, in which case the indicators are hidden.
	    TextLabel p = (label.anchor != null) 
		? label : data.triple.second;
	    updateDistanceAndHeading(header, p);
	    // The first label becomes the header's data, which is what adapter.getItem returns for
	    // this position in selectItem.
	    list.addHeaderView(header, label, false);
	}
	return header;
    }

    /**
     * The subtype picks the header layout, and any subtype not listed uses the default.
     * bindTemplates uses the primary and secondary views unconditionally, so every layout must
     * contain them, while the action view may be absent.
     */
    protected View createTemplateLayout(LayoutInflater inflater, 
					Triple templates,
					int subtype) {
	int layout = R.layout.template_default;
	switch (subtype) {
	case 1:
	    layout = R.layout.template_subtype_1;
	    break;
	    case 5:
		layout = R.layout.template_subtype_5;
		break;
	    case 14:
		layout = R.layout.template_subtype_14;
		break;
	    case 15:
		layout = R.layout.template_subtype_15;
		break;
	    case 17:
		layout = R.layout.template_subtype_17;
		break;

	}
	LinearLayout templateView =
	    (LinearLayout) inflater.inflate(layout, null);
    TemplateView t1 = (TemplateView) 
	templateView.findViewById(R.id.template_primary);
	TemplateView t2 =
	    (TemplateView) templateView.findViewById(R.id.template_secondary);
	TemplateView t3 =
	    (TemplateView) templateView.findViewById(R.id.template_action);

	bindTemplates(templates, subtype, t1, t2, t3);
	
	return templateView;
    }

    /**
     * Kind 2 and any other unlisted kind yield null, so a tab page cannot itself be tabbed.
     */
    protected View createPageView(Item data) {
	View page;
	switch (data.kind) {
	case 1:
	    page = createListView((ContainerItem) data);
	    break;
	case 3:
	    page = createSectionsView((GroupItem) data);
	    break;
	case 4:
	    page = createPlaceView((ResourceEntry) data);
	    break;
	case 5:
	    page = createDetailView((StyledNode) data);
	    break;
	default:
	    page = null;
	    break;
	}
	return page;
    }

    /**
     * Only list and place pages inflate details_list, and any other kind gives null. The search
     * runs on the current tab's view, so the page passed in must be the current tab's page.
     */
    protected ListView findTabListView(Item page, TabHost tabs) {
	ListView list;
	switch (page.kind) {
	case 1:
	case 4:
	    list = (ListView) tabs.getCurrentView().findViewById(R.id.details_list);
	    break;
	default:
	    list = null;
	}
	return list;
    }

    /**
     * Tabs are added in the order of the children, so the current tab index selects the matching
     * child. contentView must be the TabHost.
     */
    protected Item getCurrentTabPage(Item[] tabs) {
	TabHost container = (TabHost) contentView;
	return tabs[container.getCurrentTab()];
    }

    /**
     * The checkbox sends a controller event. Any other view is resolved against the page, which on
     * tabbed pages is the current tab's child, and only list children are handled there. The view
     * id then picks the label: action ids map to extra, button ids to quad, and the primary and
     * action templates to triple.first and triple.third.
     */
    @Override
    protected void onButtonClick(View v) {
	if (v.getId() == R.id.template_checkbox) {
 	    CheckBox cb = (CheckBox) v;
 	    if (cb.isChecked()) {
 		controller.dispatchEvent(1400, 0, null);
 	    } else {
 		controller.dispatchEvent(1401, 0, null);
 	    }
	} else {
 	    Item page = pageData;
 	    if (pageData.kind == 2) {
 		Item[] tabs = ((ChildrenNode) pageData).children;
 		page = getCurrentTabPage(tabs);
 		if (page.kind != 1) return;
 	    }
	    ContainerItem container = (ContainerItem) page;
            if (v.getId() == R.id.pages_action_a){
                handleItem(container.extra.first);
            } else if (v.getId() == R.id.pages_action_b) {
                handleItem(container.extra.second);
            } else if (v.getId() == R.id.pages_action_c) {
                handleItem(container.extra.third);
            } else if (v.getId() == R.id.pages_action_d) {
                handleItem(container.extra.fourth);
            } else if (v.getId() == R.id.pages_primary_button) {
                handleItem(container.quad.first);
            } else if (v.getId() == R.id.pages_secondary_button) {
                handleItem(container.quad.second);
            } else if (v.getId() == R.id.pages_tertiary_button) {
                handleItem(container.quad.third);
            } else if (v.getId() == R.id.template_primary) {
 		handleItem(container.triple.first);
 	    } else if (v.getId() == R.id.template_action) {
 		handleItem(container.triple.third);
 	    }
	}
    }

    /**
     * Records the item at the given position as the selected one
     * @param view The view
     * @param position Selected item index
     */
    protected void selectItem(AdapterView view, int position) {
	// On tabbed pages the position is saved per tab in selectedIds. Positions count header views,
	// and a header position yields the header's data label. The marker name prefers the label's
	// fontName and falls back to its joined primary text descriptions. The controller is told the
	// position even when the name stays null.
	ListAdapter adapter = (ListAdapter) view.getAdapter();
	if (pageData.kind == 2) {
	    TabHost tabs = (TabHost) contentView;
	    selectedIds[tabs.getCurrentTab()] = position;
	}
	String markerName = null;
	if (adapter != null) {
	    selectedItem = (TextLabel) adapter.getItem(position);
	    if (selectedItem instanceof TextLabel) {
		TextLabel item = (TextLabel) selectedItem;
		markerName = (item.fontName != null)
		    ? item.fontName
		    : UIHelper.joinDescriptions(item.primaryText);
	    }
	} else {
	    selectedItem = null;
	}
        controller.setDialogInfo(position, markerName);
    }

    /**
     * Hooks selection, click and long click to this dialog, and registers it on the data as well.
     */
    protected void setListListeners(ContainerItem data, ListView list) {
	list.setOnItemSelectedListener(this);
	list.setOnItemClickListener(this);
	list.setOnItemLongClickListener(this);
	data.setListener(this);
    }

    /**
     * Saves the current tab when the dialog goes inactive and restores it on activation, which
     * matters only for tabbed pages.
     */
    @Override
    protected void onActiveChanged(boolean active) {
	if (pageData.kind == 2) {
	    TabHost container = (TabHost) contentView;
	    if (active) {
		container.setCurrentTab(savedTabIndex);
	    } else {
		savedTabIndex = container.getCurrentTab();
	    }
	}
    }

    /**
     * Copies selectedIds into ids, which must be at least as long. The entry for the current tab
     * is then replaced by its list's first visible position, so the visible tab reports scroll
     * position instead of selection.
     */
    @Override
    public void onIdsChanged(int[] ids) {
	if (contentView instanceof TabHost) {
	    for (int i = 0; i < selectedIds.length; i++) {
		ids[i] = selectedIds[i];
	    }
	    TabHost tabs = (TabHost) contentView;
	    Item page = getCurrentTabPage(((ChildrenNode) pageData).children);
	    ListView list = findTabListView(page, tabs);
	    if (list != null) {
		ids[tabs.getCurrentTab()] = list.getFirstVisiblePosition();
	    }
	}
    }

    /**
     * Only list pages scroll: the row at id is placed scrollOffset pixels below the top of the
     * list.
     */
    @Override
    protected void onSelected(int id) {
	ListView list = getActiveListView();
	if (pageData.kind == 1 && list != null) {
	    list.setSelectionFromTop(id, scrollOffset);
	}
    }

    /**
     * Uses the current tab's menu when the page is tabbed
     * @return The menu
     */
    @Override
    protected Layer[] getMenuItems() {
	Layer[] menu;

	// Tabbed pages use the options of the current tab's child instead of the dialog's own menu.
	if (controller.getItem().kind == 2) {
	    TabHost tabs = (TabHost) contentView;
	    int tabId = tabs.getCurrentTab();
	    ChildrenNode state = (ChildrenNode) controller.getItem();
	    menu = state.children[tabId].getOptions();
	} else {
	    menu = super.getMenuItems();
	}
	return menu;
    }

    /**
     * The TabHost calls this the first time a tab's tag is shown. The first child whose label
     * equals the tag is built, and its index is stored in TabState.currentTab. A saved selection
     * is reapplied when the result is a ListView, and an unmatched tag returns null.
     */
    @Override
    public View createTabContent(String tag) {
	Item[] choices = ((ChildrenNode) pageData).children;
	int i = 0;
	View content = null;
	while (i < choices.length) {
	    Item n = choices[i];
	    if (n.label.equals(tag)) {
		TabState.currentTab = i;
		content = createPageView(n);
		if (selectedIds != null &&
		    content instanceof ListView) {
		    ((ListView) content).setSelectionFromTop(selectedIds[i],
							     scrollOffset);
		}
		break;
	    }
	    i++;
	}
	return content;
    }

    /**
     * Nothing is refreshed before initContent has set the content view. Header wrappers are peeled
     * off to reach the real adapter. A TemplateAdapter rebuilds its items before the change
     * notice, so the list redraws the new items. Afterwards the title is reapplied, and list pages
     * also rebind their header and summary.
     */
    @Override
    public void onChanged() {
	if (recycled) {
	    FeatureFlags.reset();
	    return;
        }
	if (contentView == null) {
	    return;
	}
	View v = contentView.findViewById(R.id.details_list);
	if (v != null && v instanceof ListView) {
	    ListView list = (ListView) v;
	    ListAdapter adapter = list.getAdapter();
	    while (adapter instanceof HeaderViewListAdapter) {
		adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	    }
	    if (adapter != null && adapter instanceof BaseAdapter) {
		if (adapter instanceof TemplateAdapter) {
		    ((TemplateAdapter) adapter).refreshItems();
		}
		((BaseAdapter) adapter).notifyDataSetChanged();
	    }
	}
	updateTitle();
	if (pageData.kind == 1) {
	    updateTemplates();
	    updateSummaryText();
	}
    }

    /**
     * The state value is used directly as a tab index, and pages that are not tabbed ignore it.
     */
    @Override
    public void onStateChanged(int state) {
	if (contentView instanceof TabHost) {
	    ((TabHost) contentView).setCurrentTab(state);
	}
    }

    /**
     * Tabbed pages report the current tab, and all others defer to the base dialog.
     */
    @Override
    public int getDefaultIndex() {
	return (contentView instanceof TabHost)
	    ? ((TabHost) contentView).getCurrentTab()
	    : super.getDefaultIndex();
    }

    /**
     * Rebinds the triple onto the header views already present in contentView instead of inflating
     * new ones. It uses the page's code, the same value that chose the header layout, so the
     * subtype 1 image width is kept.
     */
    protected void updateTemplates() {
	ContainerItem data = (ContainerItem) pageData;
	if (data.triple != null) {
	    TemplateView t1 =
		(TemplateView) 
	    contentView.findViewById(R.id.template_primary);
	    TemplateView t2 = 
		(TemplateView) 
	    contentView.findViewById(R.id.template_secondary);
	    TemplateView action =
		(TemplateView)
	    	    contentView.findViewById(R.id.template_action);
	    bindTemplates(data.triple, pageData.code, t1, t2, action);
	}
    }

    /**
     * Called when page data changes
     */
    protected void updateSummaryText() {
	// Uses the same rule as createListView, so the summary hides again if the new text is empty.
	ContainerItem data = (ContainerItem) pageData;
	if (data.labels != null) {
	    TextView summary = (TextView) 
		contentView.findViewById(R.id.view_summary_text);
	    if (summary != null) {
		summary.setText(AndroidUi.toSpannable(data.labels));
		summary.setVisibility((summary.length() > 0)
				      ? View.VISIBLE
				      : View.GONE);
	    }
	}
    }

    /**
     * Returns the content's list view
     * @return The active list view
     */
    protected ListView getActiveListView() {
        // A null contentView gives null. Pages without details_list, such as sections or detail
        // pages, also give null.
        ListView list;

        if (contentView == null || contentView instanceof ListView) {
            list = (ListView) contentView;
        } else {
            list = (ListView) contentView.findViewById(R.id.details_list);
        }

        return list;
    }

    /**
     * Called when the user presses and releases an item in the list
     * Handles the menu item
     * @param parent The adapter view
     * @param view The item view
     * @param position Item index
     * @param id Row id
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
	// Selection is recorded before acting, so selectedItem refers to the tapped row. A 706 row
	// opens a new styled page from the maps URL plus the display name, together with the page
	// header and two looked-up strings. Any other row is handled only if clickable, and
	// onAfterClick runs in every case.
	selectItem(parent, position);
	if (selectedItem != null) {
	    if (selectedItem.getActionId() == 706) {
		// Opens a page for the selected item's URL
		String url = NavSettings.getInstance().getMapsUrl() + getDisplayName();
		Definition definition = Definition.create(url,
							  getPageHeader(),
							  StringLookup.lookup(991),
							  StringLookup.lookup(612),
							  2,
							  false);
		StyledNode node = new StyledNode(null, 1, definition, null);
		LayoutFactory.getInstance().createStyled(node).setSelection(-1);
	    } else if (selectedItem.isClickable()) {
		handleItem(selectedItem);
	    }
	}
	onAfterClick();
    }
      
    /**
     * Consumes the long press only when the row is long-pressable and canHandleItem accepts it. A
     * false return leaves the platform's default long-press handling in place.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
	selectItem(parent, position);
	boolean handled =
	    (selectedItem != null && selectedItem.isLongPressable())
	    ? canHandleItem(selectedItem)
	    : false;
	onAfterClick();
	return handled;
    }

    @Override
    public void onItemSelected(AdapterView parent, 
                               View view, int position, long id) {
	selectItem(parent, position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {}

    /**
     * Uses the selected label's fontName when there is one. Otherwise it reads labelPair.value of
     * the current place page.
     */
    private String getDisplayName() {
	if (selectedItem instanceof TextLabel) {
	    return ((TextLabel) selectedItem).fontName;
	} else {
	    ResourceEntry page = getCurrentPage();
	    return page.labelPair.value;
	}
    }
    
    /**
     * List pages supply their own triple. Other pages use the current place page's triple, or null
     * when there is none.
     */
    private Triple getPageHeader() {
	Triple templates = null;
	if (pageData instanceof ContainerItem) {
	    templates = ((ContainerItem) pageData).triple;
	} else {
	    ResourceEntry page = getCurrentPage();
	    templates = (page == null) ? null : page.triple;
	}
	return templates;
    }

    /**
     * On tabbed pages the current tab's child is cast to a place entry. A place page returns
     * itself, and any other page gives null.
     */
    private ResourceEntry getCurrentPage() {
	ResourceEntry page;
	if (pageData instanceof ChildrenNode) {
	    ChildrenNode tabs = (ChildrenNode) pageData;
	    page = (ResourceEntry) getCurrentTabPage(tabs.children);
	} else {
	    page = (pageData instanceof ResourceEntry)
		? (ResourceEntry) pageData
		: null;
	}
	return page;
    }

    /**
     * Also keeps a copy of the title text on this dialog.
     */
    @Override
    public void setTitle(CharSequence title) {
	super.setTitle(title);
	this.title = title;
    }

    /**
     * Only list and tabbed pages recompute their title when data changes.
     */
    protected void updateTitle() {
	switch (pageData.kind) {
	    case 1:
        applyListTitle();
		break;
	case 2:
        applyTabTitle();
		break;
	default:
	    break;
	}
    }

    /**
     * Without a label, the title bar is removed only before content is set. After that, the
     * previous title simply stays.
     */
    private void applyListTitle() {
        ContainerItem data = (ContainerItem) pageData;
        if (data.label != null) {
		      setTitle(data.label);
        } else {
            if (!contentSet) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        }
    }

    /**
     * A lone tab lends its label to the title. With more tabs the title bar is removed, but only
     * before content is set.
     */
    private void applyTabTitle() {
        ChildrenNode data = (ChildrenNode) pageData;
        if (data.children.length == 1) {
            setTitle(data.children[0].label);
        } else {
            if (!contentSet) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        }
    }
}
