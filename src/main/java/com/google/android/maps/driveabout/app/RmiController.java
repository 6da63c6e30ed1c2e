/*
 * Owns the navigation screen's dialogs, one field per kind. Every show method except
 * showFatalDialog returns at once while the fatal dialog exists. All but showProgress close any
 * earlier dialog of their own kind, build a new one and keep it in its field; most use
 * newAlertDialogBuilder, which attaches a SearchKeyListener. The matching dismiss method closes
 * the dialog and clears the field. showFatalDialog first closes the other dialogs, and no method
 * here clears its field, so afterwards the other show methods do nothing.
 */
package com.google.android.maps.driveabout.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.directions.AccountSession;
import app.navigation.LocalizedOptions;
import app.navigation.RouteOption;
import app.navigation.Waypoint;

public class RmiController {
  private final Context mContext;
  ProgressDialog progressDialog;
  private Dialog destinationsDialog;
  private RouteOptionsDialog layersDialog;
  private Dialog helpDialog;
  private Dialog infoDialog;
  private Dialog fatalDialog;
  private Dialog checkboxDialog;
  private CheckBox checkBox;
  AlertDialog recordingDialog;
  RecordingLevelsView levelsView;
  CheckBox mailCheckBox;
  private Dialog confirmDialog;
  private Dialog countdownDialog;
  private Dialog questionDialog;
  private Dialog choiceDialog;
  private DialogInterface.OnCancelListener cancelListener;
  private DialogInterface.OnKeyListener keyListener;

  public RmiController(Context context) {
    this.mContext = context;
  }

  /**
   * Reads the RmiMail flag from the private DriveAbout preferences, falling back to the given
   * default. The caller takes that default from the checkbox's layout state.
   */
  private boolean loadRmiMailPref(boolean defaultValue) {
    SharedPreferences prefs =
        mContext.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE);
    return prefs.getBoolean("RmiMail", defaultValue);
  }

  private boolean isFatalDialogHidden() {
    return fatalDialog == null;
  }

  private AlertDialog.Builder newAlertDialogBuilder() {
    return new AlertDialog.Builder(mContext)
        .setOnKeyListener(new SearchKeyListener());
  }

  /**
   * Requires mailCheckBox, which is only set while a recording dialog built for an authenticated
   * session is open. commit writes synchronously.
   */
  final void saveRmiMailPref() {
    SharedPreferences.Editor editor =
        mContext.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE).edit();
    editor.putBoolean("RmiMail", mailCheckBox.isChecked());
    editor.commit();
  }

  /**
   * Only these four names are looked up, and any other name yields null. A known dialog that is
   * not showing also yields null.
   */
  public Dialog getDialog(String name) {
    if ("loading".equals(name)) {
      return progressDialog;
    } else if ("destinations".equals(name)) {
      return destinationsDialog;
    } else if ("layers".equals(name)) {
      return layersDialog;
    } else if ("fatal".equals(name)) {
      return fatalDialog;
    } else {
      return null;
    }
  }

  /**
   * The fatal dialog is left alone. The recording dialog is canceled rather than dismissed, so its
   * cancel listener runs.
   */
  public void dismissAll() {
    dismissProgress();
    dismissDestinations();
    dismissLayers();
    dismissHelp();
    dismissCheckbox();
    dismissInfo();
    dismissRecordingDialog(true);
    dismissConfirm();
    dismissCountdown();
    dismissQuestion();
    dismissChoice();
  }

  public void showProgress(int messageId) {
    if (!isFatalDialogHidden()) {
      return;
    }
    // An open progress dialog is reused and only its message changes, so listeners given later
    // through setProgressListeners do not reach it.
    Spannable message = DestinationFormatter.format(mContext, messageId);
    if (progressDialog != null) {
      progressDialog.setMessage(message);
      return;
    }
    progressDialog = new ProgressDialog(mContext);
    progressDialog.setMessage(message);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    // Listeners stored by setProgressListeners apply here; without a key listener, the default
    // SearchKeyListener is used.
    if (cancelListener != null) {
      progressDialog.setOnCancelListener(cancelListener);
    }
    if (keyListener != null) {
      progressDialog.setOnKeyListener(keyListener);
    } else {
      progressDialog.setOnKeyListener(new SearchKeyListener());
    }
    progressDialog.setOnDismissListener(new DismissClearListener(this));
    progressDialog.show();
  }

  public void setRecordingLevel(int index, float level) {
    if (levelsView != null) {
      levelsView.setLevel(index, level);
    }
  }

  public void showFatalDialog(int titleId, int messageId, int buttonId,
      boolean showNeutralButton, DialogInterface.OnClickListener positiveListener,
      DialogInterface.OnCancelListener cancelListener) {
    // Only the first fatal dialog is shown; later calls return while it exists.
    if (fatalDialog != null) {
      return;
    }
    dismissAll();
    AlertDialog.Builder builder = newAlertDialogBuilder()
        .setTitle(titleId)
        .setMessage(messageId)
        .setPositiveButton(buttonId, positiveListener);
    // The cancel button appears only when both the flag is set and a cancel listener exists to
    // forward to.
    if (showNeutralButton && cancelListener != null) {
      builder.setNegativeButton(R.string.cancel, new CancelDialogClickListener(this, cancelListener));
    }
    if (cancelListener != null) {
      builder.setOnCancelListener(cancelListener);
    } else {
      // With no cancel listener the dialog cannot be canceled, so only the positive button closes
      // it.
      builder.setCancelable(false);
    }
    fatalDialog = builder.create();
    fatalDialog.show();
  }

  public void showRecordingDialog(int maxLevels,
      DialogInterface.OnClickListener stopListener,
      DialogInterface.OnCancelListener cancelListener) {
    if (!isFatalDialogHidden()) {
      return;
    }
    // Canceling an earlier recording dialog fires its cancel listener and clears levelsView and
    // mailCheckBox before they are reassigned.
    dismissRecordingDialog(true);
    View dialogView = LayoutInflater.from(mContext).inflate(
        R.layout.recording_dialog, null);
    levelsView = (RecordingLevelsView) dialogView.findViewById(R.id.recording_levels);
    levelsView.setMaxLevels(maxLevels);
    // The mail option appears only for an authenticated session. Otherwise mailCheckBox stays null
    // and saveRmiMailPref must not be called.
    if (AccountSession.getInstance().isAuthenticated()) {
      mailCheckBox = (CheckBox) dialogView.findViewById(R.id.recover_log_email);
      mailCheckBox.setChecked(loadRmiMailPref(mailCheckBox.isChecked()));
      mailCheckBox.setVisibility(View.VISIBLE);
    }
    recordingDialog = newAlertDialogBuilder()
        .setTitle(R.string.rmi_record_title)
        .setView(dialogView)
        .setPositiveButton(R.string.rmi_stop,
            stopListener)
        .setNegativeButton(R.string.cancel,
            new CancelDialogListener2(this))
        .setOnCancelListener(cancelListener)
        .create();
    recordingDialog.setOnDismissListener(new DismissHandler(this));
    recordingDialog.show();
  }

  /**
   * Call this before showProgress creates its dialog, because the listeners are read only at
   * creation.
   */
  void setProgressListeners(DialogInterface.OnCancelListener cancelListener,
      DialogInterface.OnKeyListener keyListener) {
    this.cancelListener = cancelListener;
    this.keyListener = keyListener;
  }

  public void showQuestionDialog(DialogInterface.OnClickListener listener) {
    if (!isFatalDialogHidden()) {
      return;
    }
    dismissQuestion();
    AlertDialog.Builder builder = newAlertDialogBuilder()
        .setTitle(R.string.rmi_dialog_title)
        .setMessage(R.string.rmi_dialog_text)
        .setPositiveButton(R.string.rmi_dialog_positive_button,
            listener)
        .setNegativeButton(R.string.rmi_dialog_negative_button,
            new DismissClickListener(this))
        .setOnCancelListener(new CancelDialogListener(this));
    questionDialog = builder.create();
    questionDialog.show();
  }

  public void showCheckboxDialog(DialogInterface.OnClickListener positiveListener,
      DialogInterface.OnCancelListener cancelListener) {
    if (!isFatalDialogHidden()) {
      return;
    }
    dismissCheckbox();
    View dialogView = LayoutInflater.from(mContext).inflate(
        R.layout.checkbox, null);
    checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
    AlertDialog.Builder builder = newAlertDialogBuilder()
        .setView(dialogView)
        .setTitle(R.string.agree_and_share_usage_data)
        .setPositiveButton(R.string.continue_text, positiveListener)
        .setNegativeButton(R.string.stop, new CancelForwarder(this, cancelListener))
        .setOnCancelListener(cancelListener);
    checkboxDialog = builder.create();
    checkboxDialog.show();
  }

  public void showInfoDialog(DialogInterface.OnClickListener okListener,
      DialogInterface.OnCancelListener cancelListener,
      DialogInterface.OnClickListener feedbackListener) {
    if (!isFatalDialogHidden()) {
      return;
    }
    dismissInfo();
    AlertDialog.Builder builder = newAlertDialogBuilder()
        .setMessage(R.string.feedback_info_dialog_message)
        .setTitle(R.string.feedback_info_dialog_title)
        .setPositiveButton(R.string.ok, okListener)
        .setOnCancelListener(cancelListener);
    // feedbackListener is optional; without it the dialog has only the OK button.
    if (feedbackListener != null) {
      builder.setNegativeButton(R.string.rmi_dialog_negative_button, feedbackListener);
    }
    infoDialog = builder.create();
    infoDialog.show();
  }

  public void showLayersDialog(LayerNode viewRoot,
      LayerNode orientationRoot, int mapsApiZoomLevel,
      boolean satelliteEnabled,
      boolean enableTrafficView,
      StateListener listener) {
    if (!isFatalDialogHidden()) {
      return;
    }
    dismissLayers();
    layersDialog = new RouteOptionsDialog(
        mContext, viewRoot, orientationRoot,
        mapsApiZoomLevel, satelliteEnabled, enableTrafficView, listener);
    layersDialog.show();
  }

  public void showCountdownDialog(String s, NavigationStateListener listener) {
    if (!isFatalDialogHidden()) {
      return;
    }
    dismissCountdown();
    LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(
        R.layout.rmi_navigation_countdown_dialog, null);
    TextView message = (TextView) view.findViewById(R.id.navigation_response_text);
    message.setText(s);
    CountDownView progress = (CountDownView) view.findViewById(R.id.countdown_progress);
    // The countdown runs for 4000 ms and is handed a DelegatingCallback wrapping listener.
    progress.start(4000, new DelegatingCallback(this, listener));
    countdownDialog = newAlertDialogBuilder()
        .setView(view)
        .setPositiveButton(R.string.continue_navigation_text,
            new PositiveClickListener(this, listener))
        .setNegativeButton(R.string.cancel,
            new NegativeClickListener(this, listener))
        .create();
    // Gravity.TOP moves the dialog to the top of the screen instead of the center. The window
    // attributes are fetched, changed and set back so the change takes effect.
    WindowManager.LayoutParams params = countdownDialog.getWindow().getAttributes();
    params.gravity = Gravity.TOP;
    countdownDialog.getWindow().setAttributes(params);
    countdownDialog.show();
  }

  /**
   * cancel() also runs the dialog's OnCancelListener, while dismiss() does not. Either way the
   * meter and mail checkbox references are dropped.
   */
  public void dismissRecordingDialog(boolean cancel) {
    if (recordingDialog != null) {
      if (cancel) {
        recordingDialog.cancel();
      } else {
        recordingDialog.dismiss();
      }
      recordingDialog = null;
      levelsView = null;
      mailCheckBox = null;
    }
  }

  public void showMultiChoiceDialog(RouteOption[] choices, RouteListener listener) {
    if (!isFatalDialogHidden()) {
      return;
    }
    dismissChoice();
    LocalizedOptions localized = LocalizedOptions.getInstance();
    // Only the options booleanOnly keeps are shown, and each starts ticked when its second value
    // is 1.
    RouteOption[] filtered = localized.booleanOnly(choices);
    boolean[] checked = new boolean[filtered.length];
    for (int i = 0; i < filtered.length; i++) {
      checked[i] = filtered[i].getSecond() == 1;
    }
    String[] titles = localized.textsFor(filtered);
    // The same checked array goes to the dialog and to both listeners. Since the dialog has no
    // buttons, the cancel listener is the only one handed the options along with that array.
    MultiChoiceListener clickListener = new MultiChoiceListener(this, checked);
    ChoiceCancelListener cancelListener =
        new ChoiceCancelListener(this, listener, filtered, checked);
    AlertDialog.Builder builder = newAlertDialogBuilder()
        .setTitle(R.string.route_options_title)
        .setMultiChoiceItems(titles, checked, clickListener)
        .setOnCancelListener(cancelListener);
    choiceDialog = builder.create();
    choiceDialog.show();
  }

  public void showListChoiceDialog(Waypoint[] destinations, int dialogType,
      RouteEventListener listener) {
    if (!isFatalDialogHidden()) {
      return;
    }
    dismissDestinations();
    AlertDialog.Builder builder = newAlertDialogBuilder();
    // Type 1 builds a two-part title: the heading in the large text style, then the disclaimer on
    // a new line in errorText style.
    if (dialogType == 1) {
      Resources res = mContext.getResources();
      SpannableStringBuilder title = new SpannableStringBuilder(
          res.getString(R.string.reset_or_resume_dialog_title));
      // The first span is applied before anything is appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
      // it from spreading onto the appended text.
      title.setSpan(new TextAppearanceSpan(mContext,
              android.R.style.TextAppearance_Large),
          0, title.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      title.append("\n");
      int start = title.length();
      title.append(res.getString(R.string.reset_or_resume_dialog_disclaimer));
      title.setSpan(new TextAppearanceSpan(mContext, R.style.errorText),
          start,
          title.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.setTitle(title);
    } else {
      builder.setTitle(R.string.directions_settings_choose_destination_dialog_title);
    }
    DestinationListAdapter adapter = new DestinationListAdapter(mContext, destinations,
        destinations.length, false, false);
    builder.setIcon(R.drawable.ic_dialog_map);
    builder.setOnCancelListener(new CancelListener(this, listener));
    builder.setAdapter(adapter, new ChoiceClickListener(this, listener, destinations));
    // Only type 2 gets a cancel button; other types can still be closed by canceling.
    if (dialogType == 2) {
      builder.setNegativeButton(R.string.cancel,
          new RunnableDialogClickListener(this, listener));
    }
    destinationsDialog = builder.create();
    destinationsDialog.show();
  }

  public void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  public void showConfirmDialog(DialogInterface.OnClickListener listener) {
    if (!isFatalDialogHidden()) {
      return;
    }
    dismissConfirm();
    // Calling show() on the builder creates and shows the dialog in one step. The Cancel button
    // has no listener, so it only closes the dialog.
    confirmDialog = newAlertDialogBuilder()
        .setTitle(R.string.guided_nav_dialog_title)
        .setMessage(R.string.guided_nav_dialog_message)
        .setPositiveButton(R.string.ok, listener)
        .setNegativeButton(R.string.cancel, null)
        .show();
  }

  public void dismissCountdown() {
    if (countdownDialog != null) {
      // The layout must contain countdown_progress, as the one built by showCountdownDialog does.
      // The countdown is reset before the dialog closes.
      CountDownView view = (CountDownView) countdownDialog.findViewById(R.id.countdown_progress);
      view.reset();
      countdownDialog.dismiss();
      countdownDialog = null;
    }
  }

  public void dismissDestinations() {
    if (destinationsDialog != null) {
      destinationsDialog.dismiss();
      destinationsDialog = null;
    }
  }

  public void dismissQuestion() {
    if (questionDialog != null) {
      questionDialog.dismiss();
      questionDialog = null;
    }
  }

  public void dismissLayers() {
    if (layersDialog != null) {
      layersDialog.dismiss();
      layersDialog = null;
    }
  }

  public void refreshHelp() {
    if (isFatalDialogHidden()) {
    }
  }

  public void dismissHelp() {
    if (helpDialog != null) {
      helpDialog.dismiss();
      helpDialog = null;
    }
  }

  public void dismissInfo() {
    if (infoDialog != null) {
      infoDialog.dismiss();
      infoDialog = null;
    }
  }

  public void dismissCheckbox() {
    if (checkboxDialog != null) {
      checkboxDialog.dismiss();
      checkboxDialog = null;
      // Clearing checkBox makes isCheckboxChecked return false afterwards, so read the choice
      // before dismissing.
      checkBox = null;
    }
  }

  /**
   * Returns false when no checkbox dialog has been built since the last dismissCheckbox.
   */
  public boolean isCheckboxChecked() {
    return checkBox != null && checkBox.isChecked();
  }

  public void dismissConfirm() {
    if (confirmDialog != null) {
      confirmDialog.dismiss();
      confirmDialog = null;
    }
  }

  public void dismissChoice() {
    if (choiceDialog != null) {
      choiceDialog.dismiss();
      choiceDialog = null;
    }
  }

  /**
   * The disclaimer's checkbox asks not to show it again, so the disclaimer stays on unless it is
   * ticked.
   */
  public boolean getShowDisclaimer() {
    return !isCheckboxChecked();
  }
}
