/*
 * Binds the tuner screen's main_container layout to typed fields, one per view with an id, plus a
 * nested binding for the included tuning selector. Control runs from either inflate overload,
 * which produces the root view, into bind, which looks up every required view under that root in a
 * fixed order. bind then passes them all to the private constructor. All fields are final and set
 * once, so a binding always describes exactly one inflated tree. If any lookup returns null, bind
 * skips construction and throws NullPointerException naming the missing id. Callers reach child
 * views through the fields instead of repeated findViewById calls.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.t4a.guitartuner.R;
import com.t4a.guitartuner.ui.tuner.ChromaticView;
import com.t4a.guitartuner.ui.tuner.FrequencyView;
import com.t4a.guitartuner.ui.tuner.ModernBackgroundView;
import com.t4a.guitartuner.ui.tuner.ModernForegroundView;

/**
 * Instances come only from bind, so every public field is non-null once a caller sees the object.
 */
public final class MainContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ChromaticView chromaticView;

  @NonNull
  public final View dummyView;

  @NonNull
  public final Guideline guidelineH60;

  @NonNull
  public final Guideline guidelineV10;

  @NonNull
  public final Guideline guidelineV90;

  @NonNull
  public final Toolbar header;

  /**
   * Declared as a plain View, unlike the three Guideline fields, so a view of any class with this
   * id satisfies the lookup.
   */
  @NonNull
  public final View instrumentGuidelineV50;

  @NonNull
  public final AppCompatImageView instrumentNeckView;

  @NonNull
  public final AppCompatImageView instrumentView;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final FrequencyView masterFrequencyView;

  @NonNull
  public final ModernBackgroundView modernBackgroundView;

  @NonNull
  public final View modernBackgroundViewConstraints;

  @NonNull
  public final ModernForegroundView modernForegroundView;

  @NonNull
  public final ToggleButton playStringButton;

  @NonNull
  public final AppCompatImageView removeAdsBannerView;

  @NonNull
  public final MaterialButton removeAdsButtonTop;

  @NonNull
  public final AppCompatImageButton settingsBtn;

  @NonNull
  public final AppCompatImageButton stringDetectionButton;

  @NonNull
  public final View topViewGuide;

  @NonNull
  public final View tunerBackground;

  /**
   * A nested binding rather than a View: the selector's own child views are reached through this
   * object, whose root is the view found under R.id.tuningSelector.
   */
  @NonNull
  public final TuningSelectorLayoutBinding tuningSelector;

  @NonNull
  public final AppCompatButton tuningSelectorButton;

  /**
   * Private so that the only path to a binding goes through bind, which guarantees every argument
   * was found; parameter order must match the argument order at the single call site in bind.
   */
  private MainContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ChromaticView chromaticView,
      @NonNull View dummyView, @NonNull Guideline guidelineH60, @NonNull Guideline guidelineV10,
      @NonNull Guideline guidelineV90, @NonNull Toolbar header,
      @NonNull View instrumentGuidelineV50, @NonNull AppCompatImageView instrumentNeckView,
      @NonNull AppCompatImageView instrumentView, @NonNull ConstraintLayout mainContainer,
      @NonNull FrequencyView masterFrequencyView, @NonNull ModernBackgroundView modernBackgroundView,
      @NonNull View modernBackgroundViewConstraints,
      @NonNull ModernForegroundView modernForegroundView, @NonNull ToggleButton playStringButton,
      @NonNull AppCompatImageView removeAdsBannerView, @NonNull MaterialButton removeAdsButtonTop,
      @NonNull AppCompatImageButton settingsBtn,
      @NonNull AppCompatImageButton stringDetectionButton, @NonNull View topViewGuide,
      @NonNull View tunerBackground, @NonNull TuningSelectorLayoutBinding tuningSelector,
      @NonNull AppCompatButton tuningSelectorButton) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.chromaticView = chromaticView;
    this.dummyView = dummyView;
    this.guidelineH60 = guidelineH60;
    this.guidelineV10 = guidelineV10;
    this.guidelineV90 = guidelineV90;
    this.header = header;
    this.instrumentGuidelineV50 = instrumentGuidelineV50;
    this.instrumentNeckView = instrumentNeckView;
    this.instrumentView = instrumentView;
    this.mainContainer = mainContainer;
    this.masterFrequencyView = masterFrequencyView;
    this.modernBackgroundView = modernBackgroundView;
    this.modernBackgroundViewConstraints = modernBackgroundViewConstraints;
    this.modernForegroundView = modernForegroundView;
    this.playStringButton = playStringButton;
    this.removeAdsBannerView = removeAdsBannerView;
    this.removeAdsButtonTop = removeAdsButtonTop;
    this.settingsBtn = settingsBtn;
    this.stringDetectionButton = stringDetectionButton;
    this.topViewGuide = topViewGuide;
    this.tunerBackground = tunerBackground;
    this.tuningSelector = tuningSelector;
    this.tuningSelectorButton = tuningSelectorButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is returned detached, and the caller is responsible for
    // adding it to a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so this call returns the main_container root itself, which
    // bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.main_container, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation; a true flag with a null parent throws
      // NullPointerException here despite the @Nullable annotation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id in the shared id variable, so a break carries the id of the
    // view that failed. For example, if adViewContainer is found but chromaticView is not, id
    // equals R.id.chromaticView when the block exits, and later lookups never run.
    missingId: {
      id = R.id.adViewContainer;
      // findChildViewById searches the tree under rootView and returns the match typed by the
      // variable it is assigned to, so the declared type here fixes the expected view class.
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.chromaticView;
      ChromaticView chromaticView = ViewBindings.findChildViewById(rootView, id);
      if (chromaticView == null) {
        break missingId;
      }

      id = R.id.dummyView;
      View dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      id = R.id.guidelineH60;
      Guideline guidelineH60 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH60 == null) {
        break missingId;
      }

      id = R.id.guidelineV10;
      Guideline guidelineV10 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV10 == null) {
        break missingId;
      }

      id = R.id.guidelineV90;
      Guideline guidelineV90 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV90 == null) {
        break missingId;
      }

      id = R.id.header;
      Toolbar header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.instrumentGuidelineV50;
      View instrumentGuidelineV50 = ViewBindings.findChildViewById(rootView, id);
      if (instrumentGuidelineV50 == null) {
        break missingId;
      }

      id = R.id.instrumentNeckView;
      AppCompatImageView instrumentNeckView = ViewBindings.findChildViewById(rootView, id);
      if (instrumentNeckView == null) {
        break missingId;
      }

      id = R.id.instrumentView;
      AppCompatImageView instrumentView = ViewBindings.findChildViewById(rootView, id);
      if (instrumentView == null) {
        break missingId;
      }

      // mainContainer is the root itself, cast rather than looked up, so it and getRoot() return
      // the same object; a root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      id = R.id.masterFrequencyView;
      FrequencyView masterFrequencyView = ViewBindings.findChildViewById(rootView, id);
      if (masterFrequencyView == null) {
        break missingId;
      }

      id = R.id.modernBackgroundView;
      ModernBackgroundView modernBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (modernBackgroundView == null) {
        break missingId;
      }

      id = R.id.modernBackgroundViewConstraints;
      View modernBackgroundViewConstraints = ViewBindings.findChildViewById(rootView, id);
      if (modernBackgroundViewConstraints == null) {
        break missingId;
      }

      id = R.id.modernForegroundView;
      ModernForegroundView modernForegroundView = ViewBindings.findChildViewById(rootView, id);
      if (modernForegroundView == null) {
        break missingId;
      }

      id = R.id.playStringButton;
      ToggleButton playStringButton = ViewBindings.findChildViewById(rootView, id);
      if (playStringButton == null) {
        break missingId;
      }

      id = R.id.removeAdsBannerView;
      AppCompatImageView removeAdsBannerView = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsBannerView == null) {
        break missingId;
      }

      id = R.id.removeAdsButtonTop;
      MaterialButton removeAdsButtonTop = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButtonTop == null) {
        break missingId;
      }

      id = R.id.settingsBtn;
      AppCompatImageButton settingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtn == null) {
        break missingId;
      }

      id = R.id.stringDetectionButton;
      AppCompatImageButton stringDetectionButton = ViewBindings.findChildViewById(rootView, id);
      if (stringDetectionButton == null) {
        break missingId;
      }

      id = R.id.topViewGuide;
      View topViewGuide = ViewBindings.findChildViewById(rootView, id);
      if (topViewGuide == null) {
        break missingId;
      }

      id = R.id.tunerBackground;
      View tunerBackground = ViewBindings.findChildViewById(rootView, id);
      if (tunerBackground == null) {
        break missingId;
      }

      id = R.id.tuningSelector;
      // Typed as a plain View because only the included layout's root is needed here; its children
      // are bound in the next step.
      View tuningSelector = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelector == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before tuningSelectorButton is
      // checked, so it is created and then discarded if that last lookup fails.
      TuningSelectorLayoutBinding binding_tuningSelector = TuningSelectorLayoutBinding.bind(tuningSelector);

      id = R.id.tuningSelectorButton;
      AppCompatButton tuningSelectorButton = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelectorButton == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed; rootView is passed twice, as the binding root
      // and as mainContainer, and the tuning selector goes in as its nested binding rather than
      // the raw View.
      return new MainContainerBinding((ConstraintLayout) rootView, adViewContainer, chromaticView,
          dummyView, guidelineH60, guidelineV10, guidelineV90, header, instrumentGuidelineV50,
          instrumentNeckView, instrumentView, mainContainer, masterFrequencyView,
          modernBackgroundView, modernBackgroundViewConstraints, modernForegroundView,
          playStringButton, removeAdsBannerView, removeAdsButtonTop, settingsBtn,
          stringDetectionButton, topViewGuide, tunerBackground, binding_tuningSelector,
          tuningSelectorButton);
    }
    // Control reaches here only through a break, so id still holds the failed lookup's id, and
    // getResourceName converts it to a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the non-null contract of every field; the message
    // names only the first missing view, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
