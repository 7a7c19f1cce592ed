/*
 * Binds the tuner_view layout and exposes its root ConstraintLayout. The children include the
 * custom ChromaticView, FrequencyView, ModernBackgroundView and ModernForegroundView, plus two
 * Guidelines, an image, a RelativeLayout and a plain View. The inflate overloads create the tree,
 * and bind resolves nine children by id in a fixed order. It stops at the first absent child with
 * a NullPointerException that names it.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;
import com.t4a.guitartuner.ui.tuner.ChromaticView;
import com.t4a.guitartuner.ui.tuner.FrequencyView;
import com.t4a.guitartuner.ui.tuner.ModernBackgroundView;
import com.t4a.guitartuner.ui.tuner.ModernForegroundView;

public final class TunerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChromaticView chromaticView;

  /**
   * Guideline is a ConstraintLayout helper, yet it is required here like any other child, so a
   * tree lacking guideline45 or guidelineH90 fails bind.
   */
  @NonNull
  public final Guideline guideline45;

  @NonNull
  public final Guideline guidelineH90;

  @NonNull
  public final RelativeLayout instrumentButtonContainer;

  @NonNull
  public final AppCompatImageView instrumentView;

  /**
   * The custom views are typed fields, so the view carrying each id must be of that class. A
   * matching id on another view type fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final FrequencyView masterFrequencyView;

  @NonNull
  public final ModernBackgroundView modernBackgroundView;

  @NonNull
  public final ModernForegroundView modernForegroundView;

  @NonNull
  public final View topViewGuide;

  /**
   * Same object as rootView, cast from the root in bind rather than found among its children.
   */
  @NonNull
  public final ConstraintLayout tunerViewRoot;

  private TunerViewBinding(@NonNull ConstraintLayout rootView, @NonNull ChromaticView chromaticView,
      @NonNull Guideline guideline45, @NonNull Guideline guidelineH90,
      @NonNull RelativeLayout instrumentButtonContainer,
      @NonNull AppCompatImageView instrumentView, @NonNull FrequencyView masterFrequencyView,
      @NonNull ModernBackgroundView modernBackgroundView,
      @NonNull ModernForegroundView modernForegroundView, @NonNull View topViewGuide,
      @NonNull ConstraintLayout tunerViewRoot) {
    this.rootView = rootView;
    this.chromaticView = chromaticView;
    this.guideline45 = guideline45;
    this.guidelineH90 = guidelineH90;
    this.instrumentButtonContainer = instrumentButtonContainer;
    this.instrumentView = instrumentView;
    this.masterFrequencyView = masterFrequencyView;
    this.modernBackgroundView = modernBackgroundView;
    this.modernForegroundView = modernForegroundView;
    this.topViewGuide = topViewGuide;
    this.tunerViewRoot = tunerViewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TunerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TunerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind sees the layout root rather than the parent. addView
    // then attaches only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.tuner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TunerViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it holding the id that was not
    // found. The code after the block turns that id into the exception message.
    missingId: {
      id = R.id.chromaticView;
      ChromaticView chromaticView = ViewBindings.findChildViewById(rootView, id);
      if (chromaticView == null) {
        break missingId;
      }

      id = R.id.guideline45;
      Guideline guideline45 = ViewBindings.findChildViewById(rootView, id);
      if (guideline45 == null) {
        break missingId;
      }

      id = R.id.guidelineH90;
      Guideline guidelineH90 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH90 == null) {
        break missingId;
      }

      id = R.id.instrumentButtonContainer;
      RelativeLayout instrumentButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (instrumentButtonContainer == null) {
        break missingId;
      }

      id = R.id.instrumentView;
      AppCompatImageView instrumentView = ViewBindings.findChildViewById(rootView, id);
      if (instrumentView == null) {
        break missingId;
      }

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

      id = R.id.modernForegroundView;
      ModernForegroundView modernForegroundView = ViewBindings.findChildViewById(rootView, id);
      if (modernForegroundView == null) {
        break missingId;
      }

      id = R.id.topViewGuide;
      View topViewGuide = ViewBindings.findChildViewById(rootView, id);
      if (topViewGuide == null) {
        break missingId;
      }

      // This cast runs after all nine lookups, so missing children are reported before a wrong
      // root type.
      ConstraintLayout tunerViewRoot = (ConstraintLayout) rootView;

      return new TunerViewBinding((ConstraintLayout) rootView, chromaticView, guideline45,
          guidelineH90, instrumentButtonContainer, instrumentView, masterFrequencyView,
          modernBackgroundView, modernForegroundView, topViewGuide, tunerViewRoot);
    }
    // Example: a tree missing only modernForegroundView passes seven lookups and breaks at the
    // eighth. The exception message then ends in the resource name of R.id.modernForegroundView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
