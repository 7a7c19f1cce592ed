/*
 * Holds the views of one language spinner item, built from the language_spinner_item_layout
 * resource. Either inflate overload turns the layout into a view tree and passes its root to bind.
 * bind looks up the flag image and the language text by id and wraps them, with the root, in an
 * immutable holder. If a required view is missing, bind throws NullPointerException rather than
 * returning a partial binding. The root LinearLayout is exposed twice, through getRoot() and
 * through languageSpinnerItemRoot.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

public final class LanguageSpinnerItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView flagIconView;

  @NonNull
  public final LinearLayout languageSpinnerItemRoot;

  @NonNull
  public final AppCompatTextView languageTextView;

  private LanguageSpinnerItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView flagIconView, @NonNull LinearLayout languageSpinnerItemRoot,
      @NonNull AppCompatTextView languageTextView) {
    this.rootView = rootView;
    this.flagIconView = flagIconView;
    this.languageSpinnerItemRoot = languageSpinnerItemRoot;
    this.languageTextView = languageTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageSpinnerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false yields a detached root, so the caller must add it to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageSpinnerItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout's own root instead of
    // the parent, which is the view bind needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.language_spinner_item_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null even though it is marked @Nullable,
      // otherwise this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageSpinnerItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.flagIconView;
      AppCompatImageView flagIconView = ViewBindings.findChildViewById(rootView, id);
      if (flagIconView == null) {
        break missingId;
      }

      // The root is itself the languageSpinnerItemRoot view, so no id lookup is done; passing a
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout languageSpinnerItemRoot = (LinearLayout) rootView;

      id = R.id.languageTextView;
      AppCompatTextView languageTextView = ViewBindings.findChildViewById(rootView, id);
      if (languageTextView == null) {
        break missingId;
      }

      return new LanguageSpinnerItemLayoutBinding((LinearLayout) rootView, flagIconView,
          languageSpinnerItemRoot, languageTextView);
    }
    // getResourceName turns the numeric id left by the failed lookup into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
