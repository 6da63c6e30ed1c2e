/*
 * Builds a home-screen shortcut that opens directions to a typed destination. onCreate wires the
 * layout's text fields, travel-mode radio group, contact autocomplete and icon gallery, and
 * preselects the mode that DirectionsWizard saved. The helper listeners in this package read and
 * change the package-private fields nameField, iconAdapter and iconGallery directly. When the
 * create button is clicked, createShortcut encodes the destination and mode into a view intent,
 * draws an icon from the selected gallery image plus a mode overlay, returns both as the activity
 * result and finishes. getDirectionsMode rereads the radio buttons on every call, so the flag,
 * overlay and navigation choice all follow whichever button is checked at that moment.
 */
package com.google.googlenav.android.appwidget.gohome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import brut.googlemaps.R;

import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.ui.view.android.DirectionsDialog;
import com.google.googlenav.ui.view.android.SuggestionCursorAdapter;

import app.directions.NavSettings;
import app.directions.StringLookup;

import app.ui.DirectionsWizard;

/**
 * Android implementation for the "Create Shortcut" feature.
 */
public class GoHomeCreateShortcutActivity extends Activity {

  /** User text input box for the destination. */
  AutoCompleteTextView destinationField;

  /** User text input box for the shortcut name. */
  TextView nameField;

  /** Adapter for the Gallery of icons. */
  ShortcutIconAdapter iconAdapter;

  /** Gallery of icons. Allows user to configure shortcut icon. */
  Gallery iconGallery;

  /** Checkbox for navigation mode. */
  private CheckBox navigateCheckBox;

  /** The navigation settings object. */
  private NavSettings settings;

  /**
   * Returns the selected mode: 0 driving, 1 public transport, 2 walking,
   * 3 bicycling.
   */
  private int getDirectionsMode() {
    // The buttons are checked in a fixed order, and driving (0) is the fallback, so a group with
    // nothing checked still counts as driving.
    if (((RadioButton) findViewById(R.id.publicTransportMapRadioButton))
        .isChecked()) {
      return 1;
    } else if (((RadioButton) findViewById(R.id.walkingMapRadioButton))
        .isChecked()) {
      return 2;
    } else if (((RadioButton) findViewById(R.id.biciclingMapRadioButton))
        .isChecked()) {
      return 3;
    } else {
      return 0;
    }
  }

  /** Returns the "dirflg" value for the selected mode. */
  private String getDirectionsFlag() {
    // Maps the mode to the one-letter dirflg value put in the shortcut URI; for example, walking
    // (2) gives "w".
    switch (getDirectionsMode()) {
      case 0:
        return "d";
      case 1:
        return "r";
      case 2:
        return "w";
      case 3:
        return "b";
    }
    // Any mode outside 0 to 3 falls back to the driving flag.
    return "d";
  }

  /**
   * Returns the overlay drawn over the shortcut icon for the selected mode.
   */
  private Bitmap getOverlayBitmap() {
    Bitmap result = null;
    // Only driving takes the navigation overlay, and only when isNavigationEnabled holds; driving
    // without navigation uses the generic overlay.
    switch (getDirectionsMode()) {
      case 0:
        if (isNavigationEnabled()) {
          result = BitmapFactory.decodeResource(getResources(),
              R.drawable.overlay_navigate);
        } else {
          result = BitmapFactory.decodeResource(getResources(),
              R.drawable.overlay_generic);
        }
        break;
      case 1:
        result = BitmapFactory.decodeResource(getResources(),
            R.drawable.overlay_transit);
        break;
      case 2:
        result = BitmapFactory.decodeResource(getResources(),
            R.drawable.overlay_walking);
        break;
      case 3:
        result = BitmapFactory.decodeResource(getResources(),
            R.drawable.overlay_bicycle);
        break;
      default:
        result = BitmapFactory.decodeResource(getResources(),
            R.drawable.overlay_generic);
    }
    return result;
  }

  /**
   * Draws the selected gallery image scaled to the platform app icon size, then draws the mode
   * overlay scaled to the same square on top, so both layers fill the whole icon.
   */
  private Bitmap createShortcutIcon() {
    Resources res = getResources();

    // A position past the built-in icons makes the adapter return the custom contact bitmap.
    Bitmap shortcutIcon = (Bitmap) iconAdapter
        .getItem(iconGallery.getSelectedItemPosition());
    
    // The dimension is read in pixels, and ARGB_8888 keeps the alpha channel so transparent parts
    // of the images stay transparent.
    int iconSize = (int) res.getDimension(android.R.dimen.app_icon_size);
    Bitmap iconBitmap = Bitmap.createBitmap(iconSize, iconSize,
        Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(iconBitmap);
    Paint paint = new Paint();
    paint.setDither(true);
    // Dithering and bitmap filtering smooth the scaling whenever a source image is not already
    // iconSize square.
    paint.setFilterBitmap(true);

    Rect subSrc = new Rect(0, 0, shortcutIcon.getWidth(), shortcutIcon
        .getHeight());
    // Both draws use this destination rectangle, so the overlay lines up exactly with the base
    // icon.
    Rect subDst = new Rect(0, 0, iconSize, iconSize);
    canvas.drawBitmap(shortcutIcon, subSrc, subDst, paint);

    Bitmap overlay = getOverlayBitmap();
    if (overlay != null) {
      // subSrc is reused and reset to the overlay's own bounds, because the overlay may differ in
      // size from the base image.
      subSrc.set(0, 0, overlay.getWidth(), overlay.getHeight());
      canvas.drawBitmap(overlay, subSrc, subDst, paint);
    }
    return iconBitmap;
  }

  /**
   * Returns true if the checkbox is checked and navigation is always on in
   * the settings.
   */
  private boolean isNavigationEnabled() {
    // When isAlwaysOn is false, onCreate hides the checkbox and this returns false whatever its
    // checked state.
    return navigateCheckBox.isChecked() && settings.isAlwaysOn();
  }

  /** Returns true if the mode is driving. */
  private boolean isDrivingMode() {
    return (getDirectionsMode() == 0);
  }

  /**
   * Updates the navigation checkbox.
   */
  final void updateNavigationCheckBox() {
    // The checkbox is enabled only in driving mode. Its checked state is left alone, so it can
    // stay checked after another mode is picked; createShortcut therefore checks driving mode on
    // its own.
    navigateCheckBox.setEnabled(isDrivingMode());
  }

  /**
   * Creates the shortcut the device-desktop.
   */
  final void createShortcut() {
    String name = nameField.getText().toString();
    String destination = destinationField.getText().toString();

    String flag = getDirectionsFlag();
    // The destination goes in exactly as typed, and Uri.Builder encodes the query values.
    Uri.Builder builder = Uri.parse("http://maps.google.com/maps").buildUpon()
        .appendQueryParameter("myl", "saddr").appendQueryParameter("daddr",
            destination).appendQueryParameter("dirflg", flag);

    // Both conditions are needed because the checkbox keeps its checked state while disabled. For
    // example, with it checked, always-on set and walking selected, this is false, so no nav=1 is
    // added and the maps activity opens.
    boolean startNavigation = isNavigationEnabled() && isDrivingMode();
    if (startNavigation) {
      builder.appendQueryParameter("nav", "1");
    }
    Uri data = builder.build();

    // The explicit class name decides whether the shortcut opens the navigation screen or the map
    // screen.
    Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, data);
    if (startNavigation) {
      shortcutIntent.setClassName("brut.googlemaps",
          "com.google.android.maps.driveabout.app.NavigationActivity");
    } else {
      shortcutIntent.setClassName("brut.googlemaps",
          "com.google.android.maps.MapsActivity");
    }

    Intent actionIntent = new Intent();
    // These three extras are the platform's shortcut result: the intent to launch, the trimmed
    // name and the icon bitmap.
    actionIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
    actionIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name.trim());
    actionIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, createShortcutIcon());

    // The result must be set before finish so the caller receives the shortcut data.
    setResult(RESULT_OK, actionIntent);
    finish();
  }

  /**
   * Applies the extra intent values to the views.
   *
   * @param intent the intent to apply
   */
  public void applyIntentExtras(Intent intent) {
    // With no intent or no extras the fields stay as they are; each extra is applied only when
    // present, so a name can be given without a destination and the other way round.
    if (intent == null || intent.getExtras() == null) {
      return;
    }
    String name = intent.getExtras().getString("name");
    if (name != null) {
      nameField.setText(name);
    }

    String destination = intent.getExtras().getString("destination");
    if (destination != null) {
      destinationField.setText(destination);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.go_home_create_shortcut_layout);
    // Static state and the server session are set up before any NavSettings or StringLookup call
    // below.
    GmmAppState.initializeStatics(this);
    GmmAppState.createServerSession(this);

    settings = NavSettings.getInstance();

    ((TextView) findViewById(R.id.shortcutDestinationView)).setText(StringLookup
        .lookup(420));
    ((TextView) findViewById(R.id.modeLabel)).setText(StringLookup
        .lookup(938));
    ((TextView) findViewById(R.id.nameView)).setText(StringLookup
        .lookup(421));
    ((TextView) findViewById(R.id.iconView)).setText(StringLookup
        .lookup(418));

    Button createButton = (Button) findViewById(R.id.createShortcutButton);
    createButton.setText(StringLookup.lookup(419));

    nameField = (TextView) findViewById(R.id.nameField);
    destinationField = (AutoCompleteTextView) findViewById(R.id.addressField);
    destinationField.setHint(StringLookup.lookup(417));

    navigateCheckBox = (CheckBox) findViewById(R.id.navigateCheckBox);
    navigateCheckBox.setText(StringLookup
        .lookup(422));
    // The checkbox starts checked, and updateNavigationCheckBox then enables it only if the
    // current mode is driving.
    navigateCheckBox.setChecked(true);
    updateNavigationCheckBox();

    // The checkbox is hidden when navigation is not always on, which matches isNavigationEnabled
    // returning false in that case.
    if (!settings.isAlwaysOn()) {
      navigateCheckBox.setVisibility(View.GONE);
    }

    ((RadioGroup) findViewById(R.id.modeRadioGroup))
        .setOnCheckedChangeListener(new ModeCheckedListener(this));

    // The bicycling option is shown only when the feature is enabled.
    ((RadioButton) findViewById(R.id.biciclingMapRadioButton))
        .setVisibility(NavSettings.isFeatureEnabled() ? View.VISIBLE
            : View.GONE);

    // The extras are applied before the text watcher is added below, so the watcher is not told
    // about this initial text.
    applyIntentExtras(getIntent());
    SuggestionCursorAdapter contactsAdapter =
        SuggestionCursorAdapter.create(this);
    destinationField.setAdapter(contactsAdapter);
    // The saved mode picks the checked button, and any value outside 0 to 3 leaves the layout's
    // default. Checking a button fires ModeCheckedListener, registered above, which updates the
    // checkbox's enabled state.
    switch (DirectionsWizard.loadDirectionsMode()) {
      case 0:
        ((RadioButton) findViewById(R.id.driveMapRadioButton)).setChecked(true);
        break;
      case 3:
        ((RadioButton) findViewById(R.id.biciclingMapRadioButton))
            .setChecked(true);
        break;
      case 1:
        ((RadioButton) findViewById(R.id.publicTransportMapRadioButton))
            .setChecked(true);
        break;
      case 2:
        ((RadioButton) findViewById(R.id.walkingMapRadioButton))
            .setChecked(true);
        break;
    }
    DirectionsDialog.setContentDescriptions(
        findViewById(R.id.modeRadioGroup));
    destinationField.setOnItemClickListener(
        new ContactItemClickListener(this, contactsAdapter));

    ShortcutTextWatcher watcher = new ShortcutTextWatcher(this);
    destinationField.addTextChangedListener(watcher);
    nameField.addTextChangedListener(watcher);

    iconAdapter = new ShortcutIconAdapter(this);
    iconGallery = (Gallery) findViewById(R.id.shortCutIconPicker);
    iconGallery.setAdapter(iconAdapter);
    // The gallery opens on the default icon instead of position 0.
    iconGallery.setSelection(iconAdapter.getDefaultIconIndex());

    // The button starts disabled, so no shortcut can be created until something enables it.
    createButton.setEnabled(false);
    createButton.setOnClickListener(new CreateShortcutClickListener(this));
  }
}
