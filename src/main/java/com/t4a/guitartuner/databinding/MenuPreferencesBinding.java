/*
 * Gives the settings drawer's code one object that holds its ScrollView root, exposed also as
 * leftDrawer, and sixteen views found inside it, each typed as the layout declares it. The inflate
 * overloads create R.layout.menu_preferences and hand the root to bind. bind can also be called
 * directly on a view inflated elsewhere. bind casts the root first and then looks up the sixteen
 * children one at a time in alphabetical id order. It stops at the first one that cannot be found,
 * so a partly filled binding never exists. All fields are final and are set once by the private
 * constructor.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;
import com.xw.repo.BubbleSeekBar;

/**
 * Binds R.layout.menu_preferences, the settings drawer. Its root is leftDrawer, the view handed to
 * DrawerLayout.openDrawer, so it must keep the start gravity where it is included.
 */
public final class MenuPreferencesBinding implements ViewBinding {
  /**
   * This field is private and only reachable through getRoot. bind stores the same cast object
   * here and in leftDrawer, so both always refer to one view.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Same object as the root view.
   */
  @NonNull
  public final ScrollView leftDrawer;

  @NonNull
  public final Button openTutorialButton;

  @NonNull
  public final Button removeAdsButton;

  @NonNull
  public final CheckBox settingsAdditionalInfoCheckbox;

  @NonNull
  public final TextView settingsAdditionalInfoLabel;

  @NonNull
  public final Spinner settingsLanguageSpinner;

  @NonNull
  public final CheckBox settingsLeftHandedCheckbox;

  @NonNull
  public final TextView settingsLeftHandedLabel;

  @NonNull
  public final Button settingsMenuCloseButton;

  @NonNull
  public final Spinner settingsNoteLanguageSpinner;

  /**
   * Both seek bars are typed as BubbleSeekBar. If the layout puts another widget under these ids,
   * the assignment in bind fails with a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final BubbleSeekBar settingsPitchStandardSeekbar;

  @NonNull
  public final Button settingsPrivacyButton;

  @NonNull
  public final Button settingsReferenceFrequencyHelpButton;

  @NonNull
  public final Button settingsSensitivityHelpButton;

  @NonNull
  public final BubbleSeekBar settingsSensitivitySeekbar;

  @NonNull
  public final CheckBox stringDetectionCheckbox;

  @NonNull
  public final TextView stringDetectionLabel;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no argument is null here. The
   * parameters follow the field order: rootView, then leftDrawer, then the rest alphabetically.
   */
  private MenuPreferencesBinding(@NonNull ScrollView rootView, @NonNull ScrollView leftDrawer,
      @NonNull Button openTutorialButton, @NonNull Button removeAdsButton,
      @NonNull CheckBox settingsAdditionalInfoCheckbox,
      @NonNull TextView settingsAdditionalInfoLabel, @NonNull Spinner settingsLanguageSpinner,
      @NonNull CheckBox settingsLeftHandedCheckbox, @NonNull TextView settingsLeftHandedLabel,
      @NonNull Button settingsMenuCloseButton, @NonNull Spinner settingsNoteLanguageSpinner,
      @NonNull BubbleSeekBar settingsPitchStandardSeekbar, @NonNull Button settingsPrivacyButton,
      @NonNull Button settingsReferenceFrequencyHelpButton,
      @NonNull Button settingsSensitivityHelpButton,
      @NonNull BubbleSeekBar settingsSensitivitySeekbar, @NonNull CheckBox stringDetectionCheckbox,
      @NonNull TextView stringDetectionLabel) {
    this.rootView = rootView;
    this.leftDrawer = leftDrawer;
    this.openTutorialButton = openTutorialButton;
    this.removeAdsButton = removeAdsButton;
    this.settingsAdditionalInfoCheckbox = settingsAdditionalInfoCheckbox;
    this.settingsAdditionalInfoLabel = settingsAdditionalInfoLabel;
    this.settingsLanguageSpinner = settingsLanguageSpinner;
    this.settingsLeftHandedCheckbox = settingsLeftHandedCheckbox;
    this.settingsLeftHandedLabel = settingsLeftHandedLabel;
    this.settingsMenuCloseButton = settingsMenuCloseButton;
    this.settingsNoteLanguageSpinner = settingsNoteLanguageSpinner;
    this.settingsPitchStandardSeekbar = settingsPitchStandardSeekbar;
    this.settingsPrivacyButton = settingsPrivacyButton;
    this.settingsReferenceFrequencyHelpButton = settingsReferenceFrequencyHelpButton;
    this.settingsSensitivityHelpButton = settingsSensitivityHelpButton;
    this.settingsSensitivitySeekbar = settingsSensitivitySeekbar;
    this.stringDetectionCheckbox = stringDetectionCheckbox;
    this.stringDetectionLabel = stringDetectionLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no container to be resolved against. Code
   * that needs them must use the three-argument overload with a parent.
   */
  @NonNull
  public static MenuPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the ScrollView itself. When attachToParent is
    // true the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuPreferencesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so a break out of this block leaves id naming
    // the first absent view. The code after the block relies on that.
    missingId: {
      // leftDrawer is the root itself, taken by cast: an <include> that sets its own id renames
      // the root, so looking it up by R.id.leftDrawer would fail there.
      ScrollView leftDrawer = (ScrollView) rootView;

      // findChildViewById searches below the root, not the root itself, and its result is cast to
      // the variable's type on assignment. A view present under this id but of another class
      // throws ClassCastException here.
      id = R.id.openTutorialButton;
      Button openTutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (openTutorialButton == null) {
        break missingId;
      }

      id = R.id.removeAdsButton;
      Button removeAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButton == null) {
        break missingId;
      }

      id = R.id.settingsAdditionalInfoCheckbox;
      CheckBox settingsAdditionalInfoCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsAdditionalInfoCheckbox == null) {
        break missingId;
      }

      id = R.id.settingsAdditionalInfoLabel;
      TextView settingsAdditionalInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsAdditionalInfoLabel == null) {
        break missingId;
      }

      id = R.id.settingsLanguageSpinner;
      Spinner settingsLanguageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (settingsLanguageSpinner == null) {
        break missingId;
      }

      id = R.id.settingsLeftHandedCheckbox;
      CheckBox settingsLeftHandedCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsLeftHandedCheckbox == null) {
        break missingId;
      }

      id = R.id.settingsLeftHandedLabel;
      TextView settingsLeftHandedLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsLeftHandedLabel == null) {
        break missingId;
      }

      id = R.id.settingsMenuCloseButton;
      Button settingsMenuCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsMenuCloseButton == null) {
        break missingId;
      }

      id = R.id.settingsNoteLanguageSpinner;
      Spinner settingsNoteLanguageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (settingsNoteLanguageSpinner == null) {
        break missingId;
      }

      id = R.id.settingsPitchStandardSeekbar;
      BubbleSeekBar settingsPitchStandardSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsPitchStandardSeekbar == null) {
        break missingId;
      }

      id = R.id.settingsPrivacyButton;
      Button settingsPrivacyButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacyButton == null) {
        break missingId;
      }

      id = R.id.settingsReferenceFrequencyHelpButton;
      Button settingsReferenceFrequencyHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsReferenceFrequencyHelpButton == null) {
        break missingId;
      }

      id = R.id.settingsSensitivityHelpButton;
      Button settingsSensitivityHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsSensitivityHelpButton == null) {
        break missingId;
      }

      id = R.id.settingsSensitivitySeekbar;
      BubbleSeekBar settingsSensitivitySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsSensitivitySeekbar == null) {
        break missingId;
      }

      id = R.id.stringDetectionCheckbox;
      CheckBox stringDetectionCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (stringDetectionCheckbox == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all sixteen children were found.
      id = R.id.stringDetectionLabel;
      TextView stringDetectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (stringDetectionLabel == null) {
        break missingId;
      }

      // The cast to ScrollView cannot fail at this point, because the same cast was done for
      // leftDrawer at the top of the block. A root of another type fails there, before any lookup
      // runs.
      return new MenuPreferencesBinding((ScrollView) rootView, leftDrawer, openTutorialButton,
          removeAdsButton, settingsAdditionalInfoCheckbox, settingsAdditionalInfoLabel,
          settingsLanguageSpinner, settingsLeftHandedCheckbox, settingsLeftHandedLabel,
          settingsMenuCloseButton, settingsNoteLanguageSpinner, settingsPitchStandardSeekbar,
          settingsPrivacyButton, settingsReferenceFrequencyHelpButton,
          settingsSensitivityHelpButton, settingsSensitivitySeekbar, stringDetectionCheckbox,
          stringDetectionLabel);
    }
    // The failed id is turned into its resource name, for example one ending in
    // id/removeAdsButton, so the exception names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
