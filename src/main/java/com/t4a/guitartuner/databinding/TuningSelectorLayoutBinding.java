/*
 * Binds the tuning_selector_layout tree: a root ConstraintLayout holding four Guidelines, a
 * FlexboxLayout, a ScrollView and a LinearLayout. inflate builds the tree and calls bind, which
 * finds the seven children by id. bind throws a NullPointerException naming the first missing
 * child, so every field of a returned binding is non-null.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.t4a.guitartuner.R;

public final class TuningSelectorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  /**
   * Alias of rootView, set by casting the root in bind.
   */
  @NonNull
  public final ConstraintLayout tuningSelector;

  /**
   * FlexboxLayout comes from the com.google.android.flexbox library. The layout's view with this
   * id must be of that class, or bind fails with ClassCastException.
   */
  @NonNull
  public final FlexboxLayout tuningSelectorFamilyButtons;

  @NonNull
  public final LinearLayout tuningSelectorList;

  @NonNull
  public final ScrollView tuningSelectorScrollView;

  private TuningSelectorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull ConstraintLayout tuningSelector,
      @NonNull FlexboxLayout tuningSelectorFamilyButtons, @NonNull LinearLayout tuningSelectorList,
      @NonNull ScrollView tuningSelectorScrollView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.tuningSelector = tuningSelector;
    this.tuningSelectorFamilyButtons = tuningSelectorFamilyButtons;
    this.tuningSelectorList = tuningSelectorList;
    this.tuningSelectorScrollView = tuningSelectorScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuningSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuningSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on every call, so the layout root reaches bind. With attachToParent
    // true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.tuning_selector_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuningSelectorLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is guideline, guideline2, guidelineLeft, guidelineRight, then the flexbox, the
    // list and the scroll view. id is set before each lookup, so a break reports the one that
    // failed.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      // The root cast sits between the guideline lookups and the container lookups, so a wrong
      // root type surfaces only after all four guidelines are found.
      ConstraintLayout tuningSelector = (ConstraintLayout) rootView;

      id = R.id.tuningSelectorFamilyButtons;
      FlexboxLayout tuningSelectorFamilyButtons = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelectorFamilyButtons == null) {
        break missingId;
      }

      id = R.id.tuningSelectorList;
      LinearLayout tuningSelectorList = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelectorList == null) {
        break missingId;
      }

      id = R.id.tuningSelectorScrollView;
      ScrollView tuningSelectorScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelectorScrollView == null) {
        break missingId;
      }

      return new TuningSelectorLayoutBinding((ConstraintLayout) rootView, guideline, guideline2,
          guidelineLeft, guidelineRight, tuningSelector, tuningSelectorFamilyButtons,
          tuningSelectorList, tuningSelectorScrollView);
    }
    // Example: with tuningSelectorList absent, five lookups pass and the sixth breaks. The scroll
    // view is never searched, and the message carries tuningSelectorList's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
