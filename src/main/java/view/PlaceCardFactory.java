/*
 * Builds the rows and cards of a place details list from a Panorama's fields and proto messages.
 * Most public methods append one built item to the Vector they are given, such as a LayoutBuilder
 * product, a TextLabelFactory label or a ViewWrapper, and add nothing when the place lacks the
 * data that item needs. A few return strings or StyledString vectors that the card builders reuse,
 * above all buildTitleRow's heading-plus-arrow and buildStyledText's bold-split description. Text
 * is made of StyledString runs styled by Tags. The question-and-answer card keeps a FlagSet per
 * place in the Hashtable it is passed, so its output depends on expand state stored by earlier
 * builds.
 */
package view;

import app.directions.ActivitySummary;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.SessionToken;
import app.directions.Snippet;
import app.directions.StepList;
import app.directions.StoryItem;
import app.directions.StringLookup;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.TextLabelFactory;
import app.map.UIHelper;
import app.map.ViewWrapper;
import R.Log2;
import graphics.Image;
import model.ChangeHandler;
import model.ActionSpec;
import proto.ProtoCodec;
import proto.ProtoMessage;
import util.StringUtil;

import java.util.Hashtable;
import java.util.Vector;

public class PlaceCardFactory {
    /**
     * Opening marker that buildStyledText splits description text on; public and non-final, so
     * reassigning it changes how every later description is segmented.
     */
    public static String boldOpen;
    /**
     * Closing marker; the text before it in a segment is the bold run.
     */
    public static String boldClose;
    
    /**
     * Private so the class is used only through its static methods.
     */
    private PlaceCardFactory() {
    }
    
    /**
     * Concatenates the latitude, longitude and timestamp into a relative path, e.g. coordinates
     * that print as 10 and 20 with timestamp 7 give "/reviews.html?cid=10,20,7". It calls
     * getLatLng() without a null check, so the place needs coordinates.
     */
    public static String reviewsPath(final Panorama panorama) {
        return "/reviews.html?cid=" + panorama.getLatLng().getLatitude() + "," + panorama.getLatLng().getLongitude() + "," +
                panorama.getTimestamp();
    }
    
    /**
     * Reads getChildren()[0], so at least one child is required; b only chooses which of two
     * format strings is used.
     */
    public static String buildNavLabel(final Panorama panorama, final boolean b) {
        final String title = panorama.getChildren()[0].getTitle();
        String format;
        if (b) {
            format = StringLookup.lookup(545);
        }
        else {
            format = StringLookup.lookup(547);
        }
        String label = title;
        // With one child the plain title is returned; with 3 children the format receives the
        // title and "2", the count of the others.
        if (panorama.childCount() > 1) {
            label = StringUtil.format(format, title, Integer.toString(panorama.childCount() - 1));
        }
        return label;
    }
    
    /**
     * Returns null rather than an empty vector when there is no description, and addRatingCard
     * checks for that null.
     */
    public static Vector buildStyledText(final Panorama panorama, final Tag tag, final Tag tag2) {
        final String descriptionText = getDescriptionText(panorama);
        Vector<StyledString> vector;
        if (descriptionText == null) {
            vector = null;
        }
        else {
            vector = new Vector<StyledString>();
            // Text between boldOpen and boldClose gets the second style.
            final String[] segments = StringUtil.split(descriptionText, PlaceCardFactory.boldOpen);
            // E.g. "a<b>x</b>y" splits on the open marker into "a" and "x</b>y"; "a" becomes a run
            // in tag, and "x</b>y" becomes "x" in tag2 followed by "y" in tag.
            for (int i = 0; i < segments.length; ++i) {
                final String[] parts = StringUtil.split(segments[i], PlaceCardFactory.boldClose);
                // A segment holding two or more close markers yields more than two parts and
                // matches neither branch, so it adds no runs.
                if (parts.length == 1) {
                    vector.addElement(StyledString.of(parts[0], tag));
                }
                else if (parts.length == 2) {
                    vector.addElement(StyledString.of(parts[0], tag2));
                    vector.addElement(StyledString.of(parts[1], tag));
                }
            }
        }
        return vector;
    }
    
    /**
     * Every result starts with exactly these two runs; addServicesRow relies on a size of 2
     * meaning that nothing else was added.
     */
    public static Vector buildTitleRow(final String s) {
        final Vector<StyledString> vector = new Vector<StyledString>();
        vector.addElement(StyledString.of(s, Tag.TAG_18));
        vector.addElement(StyledString.ofTerminal(" \u00bb", Tag.TAG_18));
        return vector;
    }
    
    /**
     * For type-three places that have an owner URL, that URL replaces the title on the first line;
     * the other three lines are added without null checks.
     */
    public static TextLabel buildHeaderCard(final Panorama panorama, final int n, final String s) {
        final Vector<StyledString> vector = new Vector<StyledString>();
        vector.addElement(StyledString.ofTerminal((panorama.isTypeThree() && panorama.getOwnerUrl() != null) ? panorama.getOwnerUrl() : panorama.getTitle(), Tag.TAG_26));
        vector.addElement(StyledString.ofTerminal(panorama.getOwnerPhoto(), Tag.TAG_27));
        vector.addElement(StyledString.ofTerminal(panorama.getOwnerProfile(), Tag.TAG_27));
        vector.addElement(StyledString.ofTerminal(panorama.getSourceUrl(), Tag.TAG_27));
        // The card is not selectable and always carries action 700 and the given index; the footer
        // is set only when s is non-null.
        final LayoutBuilder builder = new LayoutBuilder().setItems(vector).setStyle(1).setType(27);
        builder.setAction(700);
        builder.setIndex(n).setSelectable(false);
        if (s != null) {
            builder.setFooter(StyledString.ofTerminal(s, Tag.TAG_57));
        }
        return builder.build();
    }
    
    /**
     * Builds a type-26 card with a fixed lookup heading, action 700, the given index and the
     * change listener, and it is not selectable.
     */
    public static TextLabel buildAddressCard(final Panorama panorama, final int n, final Image image, final ChangeHandler changeHandler) {
        final Vector<StyledString> vector = new Vector<StyledString>();
        ItemHolder ofGlyph;
        // The glyph icon is attached only when the place has coordinates; otherwise the card gets
        // a null icon.
        if (panorama.getLatLng() != null) {
            ofGlyph = ItemHolder.ofGlyph(image);
        }
        else {
            ofGlyph = null;
        }
        String s;
        // The owner URL, when present, stands in for the title, the same rule buildHeaderCard
        // applies for type-three places.
        if (panorama.getOwnerUrl() != null) {
            s = panorama.getOwnerUrl();
        }
        else {
            s = panorama.getTitle();
        }
        vector.addElement(StyledString.of(s, Tag.TAG_65));
        // The second run shows the display field, or the source URL when that field is empty;
        // either one gets a " - " prefix.
        if (!StringUtil.isEmpty(panorama.getDisplayField())) {
            vector.addElement(StyledString.of(" - " + panorama.getDisplayField(), Tag.TAG_66));
        }
        else {
            vector.addElement(StyledString.of(" - " + panorama.getSourceUrl(), Tag.TAG_66));
        }
        return new LayoutBuilder().setHeader(StyledString.ofTerminal(StringLookup.lookup(11), Tag.TAG_65)).setItems(vector).setType(26).setAction(700).setIndex(n).setSelectable(false).setIcon(ofGlyph).setListener(changeHandler).build();
    }
    
    /**
     * Reads the payload as follows: string 1 of message field 1 is the heading, repeated field 2
     * holds the primary entries, string 1 of field 4 is the toggle text, and repeated field 3
     * holds the secondary entries. A null payload adds no card.
     */
    private static void addQaCard(final Panorama panorama, final StoryItem storyItem, final Vector vector, final ChangeHandler changeHandler, final Hashtable hashtable) {
        final Vector<StyledString> vector2 = new Vector<StyledString>();
        final ProtoMessage payload = storyItem.getPayload();
        if (payload != null) {
            final String heading = ProtoCodec.getString(ProtoCodec.getMessage(payload, 1), 1);
            if (!StringUtil.isEmpty(heading)) {
                vector2.addElement(StyledString.ofTerminal(heading, Tag.TAG_18));
            }
            final int i = payload.getCount(2);
            final int j = payload.getCount(3);
            // The FlagSet for a place is created once with the primary and secondary counts and
            // reused whenever the same table is passed again, so expand and toggle state survives
            // rebuilding the card.
            FlagSet value;
            if ((value = (FlagSet)hashtable.get(panorama)) == null) {
                value = new FlagSet(i, j);
                hashtable.put(panorama, value);
            }
            for (int k = 0; k < i; ++k) {
                // Primary entries use their loop index as the action value and take their expand
                // state from isVisible.
                addReviewEntry(vector2, payload.getMessage(2, k), k, false, value.isVisible(k));
            }
            final String moreText = ProtoCodec.getString(ProtoCodec.getMessage(payload, 4), 1);
            if (!StringUtil.isEmpty(moreText)) {
                final boolean enabled = value.isEnabled();
                final StringBuffer sb = new StringBuffer();
                // The toggle's glyph shows whether the FlagSet is enabled, using the same pair of
                // glyphs that addReviewEntry uses for expanded and collapsed entries.
                if (enabled) {
                    sb.append(UIHelper.prefixGlyph(UIHelper.glyph137));
                }
                else {
                    sb.append(UIHelper.prefixGlyph(UIHelper.glyph136));
                }
                // The toggle carries action 2302 with value -1 and no payload, so it is the only
                // run here whose action has no entry index.
                final StyledString ofFull = StyledString.ofFull(sb.append(moreText).toString(), Tag.TAG_89, true, false, new ActionSpec(2302, -1, null));
                ofFull.setPadding(0, 3, 0, 3);
                vector2.addElement(ofFull);
                if (enabled) {
                    // Secondary entries are emitted only while the toggle is enabled, and they
                    // take their expand state from isSelected.
                    for (int l = 0; l < j; ++l) {
                        addReviewEntry(vector2, payload.getMessage(3, l), l, true, value.isSelected(l));
                    }
                }
            }
            // The card is added even when no heading or entries were collected, since only a null
            // payload skips it.
            vector.addElement(new LayoutBuilder().setItems(vector2).setType(19).setListener(changeHandler).build());
        }
    }
    
    /**
     * Needs a timestamp other than -1, like the map, share and place-link rows. E.g. five snippets
     * whose first three come from sources A, B and A give three snippet runs, then "A, " and "B".
     */
    public static void addReviewSnippets(final Panorama panorama, final Vector vector) {
        if (panorama.getTimestamp() != -1L) {
            final Snippet[] snippets = panorama.getSnippets();
            if (snippets.length > 0) {
                int count;
                // Only the first three snippets are shown, however many there are.
                if (snippets.length > 3) {
                    count = 3;
                }
                else {
                    count = snippets.length;
                }
                final Vector<StyledString> vector2 = new Vector<StyledString>();
                final Vector<String> sources = new Vector<String>();
                // Snippets are separated by " ... ", and the last one is followed by a newline
                // that puts the source list on its own line.
                for (int i = 0; i < count; ++i) {
                    final Snippet snippet = snippets[i];
                    vector2.addElement(StyledString.of(StringUtil.format(StringLookup.lookup(670), snippet.getText()), Tag.TAG_19));
                    if (i < count - 1) {
                        vector2.addElement(StyledString.of(" ... ", Tag.TAG_19));
                    }
                    else {
                        vector2.addElement(StyledString.of("\n", Tag.TAG_19));
                    }
                    // Duplicates are checked after normalization, so the same source is listed
                    // once under its normalized form.
                    final String source = StringUtil.normalize(snippet.getSource(), true, true, false);
                    if (!sources.contains(source)) {
                        sources.addElement(source);
                    }
                }
                // Every source except the last gets a ", " suffix.
                final int size = sources.size();
                for (int i = 0; i < size; ++i) {
                    String source = sources.elementAt(i);
                    if (i < size - 1) {
                        source = source + ", ";
                    }
                    vector2.addElement(StyledString.of(source, Tag.TAG_22));
                }
                // The card opens placeUrl with action 5, the same action the link runs in
                // addReviewEntry use.
                vector.addElement(new LayoutBuilder().setItems(vector2).setUrl(placeUrl(panorama)).setAction(5).build());
            }
        }
    }
    
    /**
     * Walks the neighbors in order.
     */
    public static void addAttributeCards(final Panorama panorama, final Vector vector, final NavigationLayer navigationLayer, final ChangeHandler changeHandler) {
        final StoryItem[] neighbors = panorama.getNeighbors();
        for (int i = 0; i < neighbors.length; ++i) {
            final StoryItem storyItem = neighbors[i];
            // Stops at the first neighbor without a payload, so later neighbors are neither
            // rendered nor logged.
            if (storyItem.getPayload() == null) {
                break;
            }
            final int type = storyItem.getType();
            // Only type 10 produces a card; every type is logged.
            switch (type) {
                case 10: {
                    addQaCard(panorama, storyItem, vector, changeHandler, navigationLayer.getCheckedItems());
                    break;
                }
            }
            // Logging happens after the switch, for types that produce no card as well.
            Log2.log((short)84, "a", type + "");
        }
    }
    
    /**
     * Makes one type-19 card linked to reviewsPath with action 706: the heading and arrow, the
     * stars run when there is a tag level, the distribution counts, then the description runs.
     */
    public static void addRatingCard(final Panorama panorama, final Vector vector, final ChangeHandler changeHandler) {
        final Vector buildTitleRow = buildTitleRow(StringLookup.lookup(744));
        addNameRow(panorama, buildTitleRow);
        addRatingDistribution(panorama, buildTitleRow);
        final Vector buildStyledText = buildStyledText(panorama, Tag.TAG_19, Tag.TAG_20);
        // buildStyledText returns null when there is no description, so without this check the
        // loop would fail; with it the card keeps only the heading and ratings.
        if (buildStyledText != null) {
            for (int i = 0; i < buildStyledText.size(); ++i) {
                buildTitleRow.addElement(buildStyledText.elementAt(i));
            }
        }
        vector.addElement(new LayoutBuilder().setItems(buildTitleRow).setAction(706).setUrl(reviewsPath(panorama)).setType(19).setListener(changeHandler).build());
    }
    
    /**
     * Added only when navigation is enabled in settings and the timestamp is not -1.
     */
    public static void addPlaceLink(final Panorama panorama, final Vector vector, final boolean b) {
        if (NavSettings.getInstance().isNavEnabled()) {
            if (panorama.getTimestamp() != -1L) {
                vector.addElement(TextLabelFactory.createLabel(StringLookup.lookup(79), 606, b));
            }
        }
    }
    
    /**
     * Needs geometry and at least one child; otherwise nothing is added.
     */
    public static void addDirectionsRow(final Panorama panorama, final Vector vector, final boolean b, final boolean b2) {
        if (panorama.getGeometryRef() != null && panorama.hasChildren()) {
            int n;
            // One child selects action 1201 and several select 1200, and the icon glyph below is
            // derived from the same code.
            if (panorama.childCount() == 1) {
                n = 1201;
            }
            else {
                n = 1200;
            }
            String s;
            // b2 picks the heading string and is also passed on to buildNavLabel, so the heading
            // and the label format change together.
            if (b2) {
                s = StringLookup.lookup(546);
            }
            else {
                s = StringLookup.lookup(548);
            }
            Vector<StyledString> vector2;
            // With b the heading gets buildTitleRow's arrow; without it the heading is a plain
            // TAG_15 run and an icon is added below.
            if (b) {
                vector2 = buildTitleRow(s);
            }
            else {
                vector2 = new Vector<StyledString>();
                vector2.addElement(StyledString.ofTerminal(s, Tag.TAG_15));
            }
            vector2.addElement(StyledString.ofTerminal(buildNavLabel(panorama, b2), Tag.TAG_75));
            final LayoutBuilder builder = new LayoutBuilder().setItems(vector2).setType(4);
            builder.setAction(n);
            // Only rows without the arrow get the action icon.
            if (!b) {
                builder.setIcon(ItemHolder.ofText(String.valueOf(UIHelper.glyphForCode(n)), UIHelper.getInstance().getActionIcons()));
            }
            vector.addElement(builder.build());
        }
    }
    
    /**
     * Wraps a step list that is non-null and non-empty; a null or empty list adds nothing.
     */
    public static void addAttributionRow(final StepList list, final Vector vector) {
        if (list != null) {
            if (list.size() > 0) {
                vector.addElement(new ViewWrapper(list, -1, -1));
            }
        }
    }
    
    /**
     * Emits a title run with an expand glyph and a value run, both carrying the same action. When
     * expanded it then adds an optional header and label/link pairs from repeated field 3. Nothing
     * at all is added when the title or the value is empty.
     */
    private static void addReviewEntry(final Vector vector, final ProtoMessage message, final int index, final boolean secondary, final boolean expanded) {
        final ProtoMessage details = message.getMessage(2);
        final String title = ProtoCodec.getString(message, 1);
        final String value = String.valueOf(ProtoCodec.getValue(details, 1));
        if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(value)) {
            ActionSpec action;
            // An index of -1 gives no action; otherwise the action is 2301 for secondary entries
            // or 2300 for primary ones, with the index as its value.
            if (index != -1) {
                final int type = secondary ? 2301 : 2300;
                action = new ActionSpec(type, index, null);
            }
            else {
                action = null;
            }
            final StringBuffer sb = new StringBuffer();
            // The glyph reflects only the expanded flag, which callers take from the place's
            // FlagSet.
            if (expanded) {
                sb.append(UIHelper.prefixGlyph(UIHelper.glyph137));
            }
            else {
                sb.append(UIHelper.prefixGlyph(UIHelper.glyph136));
            }
            vector.addElement(StyledString.ofFull(sb.append(title).toString(), Tag.TAG_89, false, false, action));
            final StyledString valueText = StyledString.ofFull(value, Tag.TAG_88, true, false, action);
            valueText.setPadding(0, 3, 0, 3);
            vector.addElement(valueText);
            // A collapsed entry keeps its title and value, but its count is forced to 0, which
            // skips both the header and the loop.
            int count = message.getCount(3);
            if (count != 0) {
                if (!expanded) {
                    count = 0;
                }
                // Nested rows are indented by the width of the expanded glyph, the glyph that
                // starts the title run.
                final int indent = UIHelper.getInstance().getFont().charWidth(UIHelper.glyph137);
                if (count > 0) {
                    final String header = ProtoCodec.getString(details, 2);
                    if (!StringUtil.isEmpty(header)) {
                        final StyledString headerText = StyledString.ofTerminal(header, Tag.TAG_21);
                        headerText.setPadding(indent, 0, 0, 0);
                        vector.addElement(headerText);
                    }
                }
                for (int i = 0; i < count; ++i) {
                    final ProtoMessage entry = message.getMessage(3, i);
                    final String label = ProtoCodec.getString(entry, 1);
                    final ProtoMessage link = ProtoCodec.getMessage(entry, 4);
                    final String linkText = ProtoCodec.getString(link, 2);
                    String url = ProtoCodec.getString(link, 1);
                    // A URL the helper reports it cannot open is blanked, so the emptiness test
                    // below treats it like a missing one.
                    if (!UIHelper.getInstance().canOpen(url)) {
                        url = "";
                    }
                    // An entry with a missing or unsupported link ends the list.
                    if (StringUtil.isEmpty(label) || StringUtil.isEmpty(linkText) || StringUtil.isEmpty(url)) {
                        // Runs added for earlier entries stay in the vector; only the rest are
                        // dropped.
                        return;
                    }
                    final StyledString labelText = StyledString.ofTerminal(label, Tag.TAG_90);
                    labelText.setPadding(indent, 8, 0, 0);
                    vector.addElement(labelText);
                    // Each link run carries action 5 with its URL as the payload.
                    final StyledString linkStyled = StyledString.ofFull(linkText, Tag.TAG_22, true, false, new ActionSpec(5, -1, url));
                    linkStyled.setPadding(indent, 0, 0, 0);
                    vector.addElement(linkStyled);
                }
            }
        }
    }
    
    /**
     * b selects TAG_17 instead of TAG_16 and also suppresses the action-glyph icon.
     */
    public static void addWriteReviewRow(final Vector vector, final boolean b) {
        final LayoutBuilder builder = new LayoutBuilder().setItem(StyledString.ofTerminal(StringLookup.lookup(124), b ? Tag.TAG_17 : Tag.TAG_16)).setType(4);
        if (!b) {
            builder.setIcon(ItemHolder.ofText(String.valueOf(UIHelper.actionGlyph), UIHelper.getInstance().getActionIcons()));
        }
        vector.addElement(builder.build());
    }
    
    /**
     * b2 picks one of two lookup strings, and the label gets action 4 with b passed to the
     * factory.
     */
    public static void addFlagRow(final Vector vector, final boolean b, final boolean b2) {
        vector.addElement(TextLabelFactory.createLabel(StringLookup.lookup(b2 ? 804 : 803), 4, b));
    }
    
    /**
     * Builds an absolute place URL from the timestamp alone; the callers in this class check that
     * the timestamp is not -1 before using it.
     */
    public static String placeUrl(final Panorama panorama) {
        return "http://www.google.com/m/place?cid=" + panorama.getTimestamp();
    }
    
    /**
     * Casts the panorama to ActivitySummary, so any other Panorama type throws ClassCastException.
     * An empty note falls back to a lookup string, and the row uses action 14 with index 1, while
     * the services row uses index 2.
     */
    public static void addDescriptionRow(final Panorama panorama, final Vector vector) {
        final String note = ((ActivitySummary)panorama).getNote();
        String lookup;
        if (StringUtil.isEmpty(note)) {
            lookup = StringLookup.lookup(157);
        }
        else {
            lookup = note;
        }
        vector.addElement(new LayoutBuilder().setAction(14).setIndex(1).setItems(buildTitleRow(lookup)).setType(4).build());
    }
    
    /**
     * Type-three places get no row.
     */
    public static void addPhoneRow(final Panorama panorama, final Vector vector, final boolean b) {
        if (!panorama.isTypeThree()) {
            // The action-704 label needs the call setting, photo type zero and flag three; when
            // those fail, b alone produces the label with action 1500 instead.
            if (NavSettings.getInstance().isPlaceCallEnabled() && panorama.isPhotoTypeZero() && panorama.hasFlagThree()) {
                vector.addElement(TextLabelFactory.createLabelOrPlain(StringLookup.lookup(705), 704));
            }
            else if (b) {
                vector.addElement(TextLabelFactory.createLabelOrPlain(StringLookup.lookup(705), 1500));
            }
        }
    }
    
    /**
     * Uses the same lookup string as addFlagRow's false case, styled by b, and sets no action.
     */
    public static void addReviewsRow(final Vector vector, final boolean b) {
        vector.addElement(new LayoutBuilder().setItem(StyledString.ofTerminal(StringLookup.lookup(803), b ? Tag.TAG_17 : Tag.TAG_16)).setType(4).build());
    }
    
    /**
     * Same as placeUrl with an added image-mode parameter.
     */
    public static String placeImageUrl(final Panorama panorama) {
        return "http://www.google.com/m/place?ppmode=image&cid=" + panorama.getTimestamp();
    }
    
    /**
     * Needs a type-three place whose alternate URL and source URL are both non-empty. The owner
     * fields come first, then the source URL, and the type-8 card opens the alternate URL with
     * action 5.
     */
    public static void addOwnerRow(final Panorama panorama, final Vector vector) {
        if (panorama.isTypeThree()) {
            if (!StringUtil.isEmpty(panorama.getSourceAltUrl())) {
                if (!StringUtil.isEmpty(panorama.getSourceUrl())) {
                    final Vector<StyledString> vector2 = new Vector<StyledString>();
                    addOwnerFields(panorama, vector2);
                    vector2.addElement(StyledString.of(panorama.getSourceUrl(), Tag.TAG_56));
                    vector.addElement(new LayoutBuilder().setItems(vector2).setUrl(panorama.getSourceAltUrl()).setType(8).setAction(5).build());
                }
            }
        }
    }
    
    /**
     * Returns null unless proto message 118 exists and has field 6; the text is wrapped in format
     * 670, the same pattern placed around each review snippet.
     */
    public static String getDescriptionText(final Panorama panorama) {
        String lookup = null;
        final ProtoMessage details = panorama.getProtoRef().getMessage(118);
        if (details != null) {
            if (details.has(6)) {
                lookup = StringUtil.format(StringLookup.lookup(670), details.getString(6));
            }
        }
        return lookup;
    }
    
    /**
     * The heading is followed by any extra name/value pairs.
     */
    public static void addServicesRow(final Panorama panorama, final Vector vector) {
        final Vector buildTitleRow = buildTitleRow(StringLookup.lookup(158));
        addExtraFields(panorama, buildTitleRow);
        // With no extra fields the vector holds only the two title-row runs and the row becomes a
        // plain type 4; any pair makes it a type-19 card.
        final LayoutBuilder builder = new LayoutBuilder().setItems(buildTitleRow).setAction(14).setIndex(2).setType((buildTitleRow.size() == 2) ? 4 : 19);
        vector.addElement(builder.build());
    }
    
    /**
     * Joins string 2 of each auxiliary message: with parts A, B and C the result is A followed by
     * format(144, B) and format(144, C). No auxiliaries give an empty string.
     */
    public static String buildAddressLine(final Panorama panorama) {
        final int auxiliaryCount = panorama.getAuxiliaryCount();
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < auxiliaryCount; ++i) {
            final ProtoMessage item = panorama.getAuxiliary(i);
            // The test is on the buffer length, so if the first parts are empty strings the next
            // non-empty part is appended without the format.
            if (sb.length() == 0) {
                sb.append(item.getString(2));
            }
            else {
                sb.append(StringUtil.format(StringLookup.lookup(144), item.getString(2)));
            }
        }
        return sb.toString();
    }
    
    /**
     * A null or empty sub-item array adds nothing; otherwise the card holds a heading, then each
     * non-null label in TAG_19 and each non-null value in TAG_21.
     */
    public static void addMoreInfoRows(final Panorama panorama, final Vector vector) {
        final SessionToken[] subItems = panorama.getSubItems();
        if (subItems != null) {
            if (subItems.length != 0) {
                final Vector<StyledString> vector2 = new Vector<StyledString>();
                vector2.addElement(StyledString.ofTerminal(StringLookup.lookup(699), Tag.TAG_18));
                for (int i = 0; i < subItems.length; ++i) {
                    final SessionToken sessionToken = subItems[i];
                    final String label = sessionToken.getLabel();
                    final String value = sessionToken.getValue();
                    if (label != null) {
                        vector2.addElement(StyledString.ofTerminal(label, Tag.TAG_19));
                    }
                    if (value != null) {
                        vector2.addElement(StyledString.ofTerminal(value, Tag.TAG_21));
                    }
                }
                vector.addElement(new LayoutBuilder().setItems(vector2).setType(19).build());
            }
        }
    }
    
    /**
     * Adds the stars run only when the place has a tag level; in restricted mode the run carries a
     * 1700 action whose payload is the panorama itself.
     */
    public static void addNameRow(final Panorama panorama, final Vector vector) {
        if (panorama.hasTagLevel()) {
            ActionSpec ofPopup = null;
            if (NavSettings.getInstance().isRestricted()) {
                ofPopup = new ActionSpec(1700, -1, panorama);
            }
            vector.addElement(StyledString.ofFull(panorama.getStarsText(), Tag.TAG_35, true, false, ofPopup));
        }
    }
    
    /**
     * Like addNameRow, but the status string, when present, is added in TAG_91 even without a tag
     * level.
     */
    public static void addNameAndStatusRow(final Panorama panorama, final Vector vector) {
        final String emptyString = panorama.getEmptyString();
        // The first boolean given to ofFull for the stars run is true only when there is no status
        // string to follow it.
        if (panorama.hasTagLevel()) {
            boolean b = true;
            if (!StringUtil.isEmpty(emptyString)) {
                b = false;
            }
            ActionSpec ofPopup = null;
            if (NavSettings.getInstance().isRestricted()) {
                ofPopup = new ActionSpec(1700, -1, panorama);
            }
            vector.addElement(StyledString.ofFull(panorama.getStarsText(), Tag.TAG_35, b, false, ofPopup));
        }
        if (!StringUtil.isEmpty(emptyString)) {
            vector.addElement(StyledString.ofTerminal(emptyString, Tag.TAG_91));
        }
    }
    
    /**
     * Puts buildAddressLine's text under the heading in a type-19 card with action 1900.
     */
    public static void addSummaryRow(final Panorama panorama, final Vector vector) {
        final Vector buildTitleRow = buildTitleRow(StringLookup.lookup(143));
        buildTitleRow.addElement(StyledString.ofTerminal(buildAddressLine(panorama), Tag.TAG_19));
        vector.addElement(new LayoutBuilder().setItems(buildTitleRow).setAction(1900).setType(19).build());
    }
    
    /**
     * Needs restricted mode and a timestamp other than -1.
     */
    public static void addRankRow(final Panorama panorama, final Vector vector) {
        if (NavSettings.getInstance().isRestricted() && panorama.getTimestamp() != -1L) {
            String s;
            if (panorama.getCount() <= 0) {
                s = StringLookup.lookup(683);
            }
            else {
                s = StringLookup.lookup(675);
            }
            // A count of zero or less selects one heading and a positive count another; the count
            // is also stored on the type-25 row.
            vector.addElement(new LayoutBuilder().setAction(1700).setItems(buildTitleRow(s)).setType(25).setData(null).setCount(panorama.getCount()).build());
        }
    }
    
    /**
     * Adds the action-707 label only when the place has a caption.
     */
    public static void addVerifiedRow(final Panorama panorama, final Vector vector) {
        if (panorama.hasCaption()) {
            vector.addElement(TextLabelFactory.createLabelOrPlain(StringLookup.lookup(576), 707));
        }
    }
    
    /**
     * All five conditions must hold: geometry present, not photo type zero, not type three, not
     * user or owner, and isLayerItem false.
     */
    public static void addMenuRow(final Panorama panorama, final Vector vector) {
        if (panorama.getGeometryRef() != null) {
            if (!panorama.isPhotoTypeZero()) {
                if (!panorama.isTypeThree()) {
                    if (!panorama.isUserOrOwner()) {
                        if (!panorama.isLayerItem()) {
                            vector.addElement(TextLabelFactory.createLabelOrPlain(StringLookup.lookup(764), 602));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Only type-two places with a non-empty primary name get this row. E.g. rating 3 with an empty
     * place id formats lookup 497 with "3", while a rating of 0 or less uses the formats without a
     * rating, 498 or 496.
     */
    public static void addPriceLevelRow(final Panorama panorama, final Vector vector) {
        if (panorama.isTypeTwo() && !StringUtil.isEmpty(panorama.getPrimaryName())) {
            final String placeId = panorama.getPlaceId();
            final int rating = panorama.getRating();
            // A rating of exactly 1 adds nothing.
            if (rating != 1) {
                if (rating > 0) {
                    final String string = "" + rating;
                    if (StringUtil.isEmpty(placeId)) {
                        vector.addElement(TextLabelFactory.createLabelOrPlain(StringUtil.format(StringLookup.lookup(497), string), 705));
                    }
                    else {
                        vector.addElement(TextLabelFactory.createLabelOrPlain(StringUtil.format(StringLookup.lookup(495), placeId, string), 705));
                    }
                }
                else if (StringUtil.isEmpty(placeId)) {
                    vector.addElement(TextLabelFactory.createLabelOrPlain(StringLookup.lookup(498), 705));
                }
                else {
                    vector.addElement(TextLabelFactory.createLabelOrPlain(StringUtil.format(StringLookup.lookup(496), placeId), 705));
                }
            }
        }
    }
    
    /**
     * Needs legacy mode, photo type zero or type one, and either a non-empty label text or a
     * non-empty display field.
     */
    public static void addRatingHintRow(final Panorama panorama, final Vector vector) {
        if (NavSettings.getInstance().isLegacy()) {
            if (panorama.isPhotoTypeZero() || panorama.isTypeOne()) {
                if (!StringUtil.isEmpty(panorama.getLabelText()) || !StringUtil.isEmpty(panorama.getDisplayField())) {
                    vector.addElement(TextLabelFactory.createLabelOrPlain(StringLookup.lookup(8), 703));
                }
            }
        }
    }
    
    /**
     * Opens placeUrl with action 5 and is added only for a timestamp other than -1.
     */
    public static void addMapRow(final Panorama panorama, final Vector vector) {
        if (panorama.getTimestamp() != -1L) {
            vector.addElement(new LayoutBuilder().setItems(buildTitleRow(StringLookup.lookup(769))).setType(4).setUrl(placeUrl(panorama)).setAction(5).build());
        }
    }
    
    /**
     * Uses action 2100 with no URL and needs the same timestamp check as the map row.
     */
    public static void addShareRow(final Panorama panorama, final Vector vector) {
        if (panorama.getTimestamp() != -1L) {
            vector.addElement(new LayoutBuilder().setItems(buildTitleRow(StringLookup.lookup(513))).setType(4).setAction(2100).build());
        }
    }
    
    /**
     * Only for type-three places: the owner URL in TAG_40 when it is non-null, then the photo and
     * profile in TAG_29 with no null check.
     */
    private static void addOwnerFields(final Panorama panorama, final Vector vector) {
        if (panorama.isTypeThree()) {
            final String ownerUrl = panorama.getOwnerUrl();
            if (ownerUrl != null) {
                vector.addElement(StyledString.ofTerminal(ownerUrl, Tag.TAG_40));
            }
            vector.addElement(StyledString.ofTerminal(panorama.getOwnerPhoto(), Tag.TAG_29));
            vector.addElement(StyledString.ofTerminal(panorama.getOwnerProfile(), Tag.TAG_29));
        }
    }
    
    /**
     * Each entry in repeated field 4 contributes a "name: " run followed by its value, and only
     * when both name and value are non-empty; null entries are skipped.
     */
    private static void addExtraFields(final Panorama panorama, final Vector vector) {
        final ProtoMessage extras = panorama.getExtras();
        if (extras != null) {
            for (int i = extras.getCount(4), j = 0; j < i; ++j) {
                final ProtoMessage entry = extras.getMessage(4, j);
                if (entry != null) {
                    final String name = entry.getString(1);
                    final String value = entry.getString(2);
                    if (!StringUtil.isEmpty(name)) {
                        if (!StringUtil.isEmpty(value)) {
                            vector.addElement(StyledString.of(name + ": ", Tag.TAG_21));
                            vector.addElement(StyledString.ofTerminal(value, Tag.TAG_19));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Reads five ints from repeated field 5 of message 118, e.g. counts 0, 2, 5, 1 and 0 give the
     * run "0,2,5,1,0".
     */
    private static void addRatingDistribution(final Panorama panorama, final Vector vector) {
        final ProtoMessage distribution = panorama.getProtoRef().getMessage(118);
        if (distribution.has(5)) {
            int n = 0;
            for (int n2 = 0; n2 < 5; ++n2) {
                n = Math.max(n, distribution.getInt(5, n2));
            }
            // The maximum is used only to test whether any count is non-zero; when all five are
            // zero no run is added.
            if (n != 0) {
                final StringBuffer sb = new StringBuffer();
                for (int n3 = 0; n3 < 5; ++n3) {
                    final int count = distribution.getInt(5, n3);
                    if (n3 != 0) {
                        sb.append(",");
                    }
                    sb.append(count);
                }
                vector.addElement(StyledString.ofTerminal(sb.toString(), Tag.TAG_55));
            }
        }
    }
    
    static {
        // Sets the bold markers when the class is initialized, before any buildStyledText call can
        // split on them.
        PlaceCardFactory.boldOpen = "<b>";
        PlaceCardFactory.boldClose = "</b>";
    }
}
